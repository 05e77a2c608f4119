/*
 * Exposes widget administration over REST: listing categories, creating, modifying, cloning and
 * deleting widgets, storing and reading widget preferences, and two searches. Each handler
 * forwards its arguments to a widget service, wrapping the service result in success or turning a
 * PortalServiceException into a failure Response. The preference endpoints mirror those in
 * PagePersonalController but pass null instead of a user id.
 */
package iuap.portal.web;

import com.galnovex.iuap.portal.base.web.Response;
import com.galnovex.uap.annotation.LiceControlAuto;

import iuap.portal.annotation.RequestBodyModel;
import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.PortalUserPref;
import iuap.portal.widget.model.SimWidgetPref;
import iuap.portal.widget.model.SimpleWidget;
import iuap.portal.widget.model.SimpleWidgetRequest;
import iuap.portal.widget.service.IPortalWidgetCategoryPubService;
import iuap.portal.widget.service.IPortalWidgetPrefPubService;
import iuap.portal.widget.service.IPortalWidgetPubService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 小部件管理服务
 */
@RestController
@RequestMapping("/widget")
@LiceControlAuto(productCode="000018")
public class WidgetRestController extends BaseController {
	private Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private IPortalWidgetCategoryPubService portalWidgetCategoryPubService;
    @Autowired
    private IPortalWidgetPubService portalWidgetPubService;
    @Autowired
    private IPortalWidgetPrefPubService portalWidgetPrefPubService;

    /**
     * 获取小部件分类信息
     * 
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/catels")
    public Response getWidgetCategory(HttpServletRequest request, HttpServletResponse response) {
        // All categories are returned at once, with no paging or filtering.
        WidgetCategoryVO[] widgets = portalWidgetCategoryPubService.queryAllWidgetCategory();
        return success(null, widgets);
    }

    /**
     * 修改小部件
     * 
     * @param sw
     * @param widgetId
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/save/{widgetId}")
    public Response modifyWidget(@RequestBodyModel SimpleWidget sw, @PathVariable("widgetId") String widgetId)
            throws JSONException {
        try {
            // The widget named in the path is updated from the posted body; the id comes from the
            // URL, not from the body.
            portalWidgetPubService.modifyWidget(sw, widgetId);
            return success(null, null);
        } catch (PortalServiceException e) {
            // Only the message is logged here, without the stack trace, while delWidget and
            // getWidgetPref log the exception as well.
            log.error(e.getMessage());
            return failure(e.getMessage());
        }
    }

    /**
     * 克隆小部件
     * 
     * @param sw
     * @param widgetId
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/clone/{widgetId}")
    public Response cloneWidget(@RequestBodyModel SimpleWidget sw, @PathVariable("widgetId") String widgetId)
            throws JSONException {
        try {
            // The widget with the path id is cloned using the posted fields; the response carries
            // no data, so no id of the copy is returned.
            portalWidgetPubService.cloneWidget(sw, widgetId);
            return success(null, null);
        } catch (PortalServiceException e) {
            log.error(e.getMessage());
            return failure(e.getMessage());
        }
    }

    /**
     * 小部件管理添加小部件
     * 
     * @param wum
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/save")
    public Response addWidget(@Valid @RequestBodyModel SimpleWidget wum) throws JSONException {
        try {
            portalWidgetPubService.createWidget(wum);
            return success(null, null);
        } catch (PortalServiceException e) {
            log.error(e.getMessage());
            return failure(e.getMessage());
        }
    }

    /**
     * 删除小部件
     * 
     * @param widgetId
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/delete/{widgetId}")
    public Response delWidget(@PathVariable("widgetId") String widgetId) {
        try {
            // Deletion is exposed as a GET, so the widget id in the path is its only input.
            portalWidgetPubService.deleteWidget(widgetId);
            return success(null, null);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(), e);
            return failure(e.getMessage());
        }
    }

    /**
     * 保存小部件首选项配置
     * 
     * @param swp
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/pref/save")
    public Response addWidgetPreference(@RequestBodyModel SimWidgetPref swp) {
        if (swp == null)
            return failure("小部件首选项配置不能为空");

        try {
            // A null user id is passed, unlike the same call in PagePersonalController, which
            // passes the current user's id.
            portalWidgetPrefPubService.createWidgetPref(swp, null);
            return success(null, null);
        } catch (PortalServiceException e) {
            // Failures here are returned with no message and are not logged.
            return failure(null);
        }
    }

    /**
     * 根据布局id和小部件id，获取首选项数据
     */
    @RequestMapping(method = RequestMethod.GET, value = "/pref/{widgetId}/{layoutId}")
    public Response getWidgetPref(HttpServletRequest request, HttpServletResponse response,
            @PathVariable("widgetId") String widgetId, @PathVariable("layoutId") String layoutId) {
        try {
            // As with saving, the user argument is null; layoutId is passed before widgetId, the
            // reverse of the path order.
            PortalUserPref[] ups = portalWidgetPrefPubService.queryWidgetUserPref(layoutId, widgetId, null);
            return success(null, ups);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(), e);
            return failure(e.getMessage());
        }
    }

    /**
     * 小部件查询服务
     * 
     * @param request
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/list")
    public Response query(@RequestBody SimpleWidgetRequest request) {
        try {
            // Category, type, keyword and paging values come from the JSON body and are passed on
            // unchanged; the resulting Spring Data Page, holding both the widgets and the paging
            // details, is returned as the data.
            Page<SimpleWidget> page = portalWidgetPubService.queryWidget(request.getCategory(), request.getType(), request.getKey(),
                    request.getPageIndex(), request.getPageSize());
            return success(null, page);
        } catch (PortalServiceException e) {
            return failure(e.getMessage());
        }
    }

    /**
     * 小部件查询服务
     * 
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/query")
    public Response query() {
        // This overload takes no body and reads keyword and category as request parameters
        // instead; it shares the name query with the body-based handler but is mapped to a
        // different path.
        String keyword = getParameter("keyword");
        String category = getParameter("category");
        try {
            return success(null, portalWidgetPubService.querySimWidgets(category, keyword));
        } catch (PortalServiceException e) {
            // Service errors are returned by message only, without logging.
            return failure(e.getMessage());
        }
    }
}
