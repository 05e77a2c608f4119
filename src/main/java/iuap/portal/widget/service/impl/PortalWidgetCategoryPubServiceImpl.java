/*
 * Answers the widget category lookup by handing it straight to the injected IWidgetCategoryService
 * and returning its array as is.
 */
package iuap.portal.widget.service.impl;

import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.service.IWidgetCategoryService;
import iuap.portal.widget.service.IPortalWidgetCategoryPubService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Title:门户UAP接口类(widget分类信息相关)实现</br>
 * 
 */
public class PortalWidgetCategoryPubServiceImpl implements IPortalWidgetCategoryPubService {

	@Autowired
	IWidgetCategoryService widgetCategoryService;
	
	@Override
	public WidgetCategoryVO[] queryAllWidgetCategory() {
		// Whatever the category service returns, including null, reaches the caller unchanged.
		return widgetCategoryService.getWidgetCategory();
	}

}
