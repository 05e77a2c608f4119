package iuap.portal.widget.service;

import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.SimpleWidget;

import org.springframework.data.domain.Page;

/**
 * Title:门户UAP接口类(widget其他相关)</br>
 *
 */
public interface IPortalWidgetPubService {

	/**
	 * 更新组件
	 * @param sw
	 * @param widgetId
	 * @return
	 * @throws PortalServiceException
	 */
	WidgetVO modifyWidget(SimpleWidget sw, String widgetId) throws PortalServiceException;

	/**
	 * 查询组件
	 * @param categoryid
	 * @param keyword
	 * @return
	 */
	WidgetVO[] queryWidgets(String categoryid, String keyword) throws PortalServiceException;

	/**
	 * 复制组件
	 * @param sw
	 * @param widgetId
	 * @return
	 * @throws PortalServiceException
	 */
	WidgetVO cloneWidget(SimpleWidget sw, String widgetId) throws PortalServiceException;

	/**
	 * 创建组件
	 * @param sw
	 * @return
	 * @throws PortalServiceException
	 */
	WidgetVO createWidget(SimpleWidget sw) throws PortalServiceException;

	/**
	 * 删除组件
	 * @param id
	 * @throws PortalServiceException
	 */
	void deleteWidget(String id) throws PortalServiceException;

	/**
	 * 物理删除组件
	 * @param widgetid
	 * @throws PortalServiceException
	 */
	void removeById(String widgetid) throws PortalServiceException;


	/**
	 * 根据id查询组件
	 * @param pks
	 * @return
	 */
	WidgetVO[] queryWidgetByPks(String[] pks);

	/**
	 * 通过组件id查询组件
	 * @param ids
	 * @return
	 */
	WidgetVO[] getWidgetById(String[] ids);

	/**
	 * 查询组件
	 * @param category
	 * @param type
	 * @param key
	 * @param page
	 * @param size
	 * @return
	 */
	Page<SimpleWidget> queryWidget(String category, String type, String key, int page, int size) throws PortalServiceException;

	/**
	 * 查询组件
	 * @param categoryid
	 * @param keyword
	 * @return
	 */
	SimpleWidget[] querySimWidgets(String categoryid, String keyword) throws PortalServiceException;

}
