package iuap.portal.widget.service;

import iuap.portal.entity.WidgetCategoryVO;

/**
 * Title:门户UAP接口类(widget分类信息相关)</br>
 * 
 */
public interface IPortalWidgetCategoryPubService {

	/**
	 * 获取widget分类信息
	 * @return
	 */
	WidgetCategoryVO[] queryAllWidgetCategory();

}
