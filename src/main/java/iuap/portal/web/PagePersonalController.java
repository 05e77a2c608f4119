/*
 * Handles per-user page personalization: saving a user's widget ordering for a page, and storing
 * and reading widget preferences. Each service call passes the current user's id from getUserId,
 * whereas the matching preference endpoints in WidgetRestController pass null.
 */
package iuap.portal.web;

import com.galnovex.iuap.portal.base.web.Response;

import iuap.portal.annotation.RequestBodyModel;
import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.widget.model.PortalUserPref;
import iuap.portal.widget.model.SimWidgetPref;
import iuap.portal.widget.service.IPortalWidgetPrefPubService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 页面个性化服务
 */

@RestController
@RequestMapping("/page")
public class PagePersonalController extends BaseController {
	private Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private IPortalLayoutPubService portalLayoutPubService;
    @Autowired
    private IPortalWidgetPrefPubService portalWidgetPrefPubService;

    /**
     * 保存页面小部件排序信息
     * 
     * @param dc
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/sort/save")
    public Response save(@RequestBody LayoutDesignContent dc) {
        LayoutVO layout = null;
        try {
            // The personal call receives the submitted design content together with the current
            // user's id and returns the layout it saved, or null.
            layout = portalLayoutPubService.personal(dc, getUserId());
        } catch (LayoutDesignException e) {
            log.error(e.getMessage(), e);
            // A design error is logged with its stack trace and its message is returned to the
            // client.
            return failure(e.getMessage());
        }

        // A null layout gives a failure with no message; otherwise the layout's id is returned
        // under the key viewid, e.g. {"viewid": "L1"}.
        if (layout != null) {
            Map<String, Object> res = new HashMap<String, Object>(1);
            res.put("viewid", layout.getId());
            return success(null, res);
        } else
            return failure(null);
    }

    /**
     * 保存小部件首选项配置
     * 
     * @param swp
     * @return
     */
    @RequestMapping(method = RequestMethod.POST, value = "/pref/save")
    public Response addWidgetPreference(@RequestBodyModel SimWidgetPref swp) {
        // A missing body is rejected with a fixed message before the service is called.
        if (swp == null)
            return failure("小部件首选项配置不能为空");
            try {
                this.portalWidgetPrefPubService.createWidgetPref(swp, getUserId());
            } catch (PortalServiceException e) {
                // The exception is neither logged nor passed on; the client gets a failure with no
                // message.
                return failure(null);
            }
            return success(null, null);
    }

    /**
     * 根据布局id和小部件id，获取首选项数据
     */
    @RequestMapping(method = RequestMethod.GET, value = "/pref/{widgetId}/{layoutId}")
    public Response getWidgetPref(HttpServletRequest request, HttpServletResponse response,
                                  @PathVariable("widgetId") String widgetId,
                                  @PathVariable("layoutId") String layoutId) {
        try {
            // Preferences are looked up by layout id, widget id and the current user; the service
            // takes layoutId first, the reverse of the order in the URL.
            PortalUserPref[] ups = portalWidgetPrefPubService.queryWidgetUserPref(layoutId, widgetId, getUserId());
            return success(null, ups);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(), e);
            return failure(e.getMessage());
        }
    }

}
