/*
 * Declares one lookup that returns all widget categories as an array.
 */
package iuap.portal.service;

import iuap.portal.entity.WidgetCategoryVO;

/**
 * 组件分类服务接口<br/>
 *
 */
public interface IWidgetCategoryService {
	public WidgetCategoryVO[] getWidgetCategory();
}
