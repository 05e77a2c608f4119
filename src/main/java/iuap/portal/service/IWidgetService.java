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
	public WidgetVO[] queryWidgets(String layoutId, String userId) throws PortalServiceException;
	public WidgetVO getByPk(String pk);
	public WidgetVO[] getByPks(String[] pks);
	public WidgetVO[] getWidgetById(String[] ids);
	public WidgetVO getWidgetById(String id) throws PortalServiceException;
	public String add(WidgetVO widgetVo) throws PortalServiceException;
	public void edit(WidgetVO[] modifibilities) throws PortalServiceException;
	public void delete(String id) throws PortalServiceException;
	public void removeById(String id) throws PortalServiceException;
	public WidgetVO registerWidget(SimpleWidget simpleWidget) throws PortalServiceException;
	public WidgetVO editWidget(SimpleWidget simpleWidget, String userName) throws PortalServiceException;
	public String getWidgetXml(String widgetId, String userName) throws PortalServiceException;
	public WidgetVO cloneWidget(SimpleWidget srcWidget, String userName) throws PortalServiceException;
}
