/*
 * Declares the contract for managing widgets. It covers listing all widgets or filtering by
 * category and keyword, lookup by pk or id (singly or as arrays), and adding, editing, deleting
 * and removing widgets. It also registers, edits and clones widgets from a SimpleWidget, and
 * fetches widget XML by URL and widget id.
 */
package iuap.portal.service;

import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.SimpleWidget;

/**
 * 组件管理接口 <br/>
 *
 */
public interface IWidgetService {
	public WidgetVO[] queryAll();
	public WidgetVO[] queryWidgets(String categoryid, String keyword) throws PortalServiceException;
	public WidgetVO getByPk(String pk);
	public WidgetVO[] getByPks(String[] pks);
	/**
	 * The array overload declares no checked exception, while the single-id form may throw
	 * PortalServiceException.
	 */
	public WidgetVO[] getWidgetById(String[] ids);
	public WidgetVO getWidgetById(String id) throws PortalServiceException;
	public String add(WidgetVO widgetVo) throws PortalServiceException;
	public void edit(WidgetVO[] widgetVos) throws PortalServiceException;
	public void delete(String id) throws PortalServiceException;
	public void removeById(String id) throws PortalServiceException;
	public WidgetVO registerWidget(SimpleWidget simpleWidget) throws PortalServiceException;
	public WidgetVO editWidget(SimpleWidget simpleWidget, String widgetId) throws PortalServiceException;
	public String getWidgetXml(String url, String widgetId) throws PortalServiceException;
	public WidgetVO cloneWidget(SimpleWidget srcWidget, String widgetId) throws PortalServiceException;
}
