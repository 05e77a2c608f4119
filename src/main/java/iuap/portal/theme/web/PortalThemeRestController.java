/*
 * REST endpoints under /theme: GET /list returns every theme, and GET /default/{id} makes the
 * given theme the current user's preference. Both delegate to IPortalThemePubService and wrap
 * their results with the success and failure helpers.
 */
package iuap.portal.theme.web;

import com.galnovex.iuap.portal.base.web.Response;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.theme.service.IPortalThemePubService;
import iuap.portal.theme.vo.ThemeVO;
import iuap.portal.web.BaseController;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/theme")
public class PortalThemeRestController extends BaseController {


    @Autowired
    IPortalThemePubService portalThemePubService;


    @RequestMapping(method = RequestMethod.GET, value = "/list")
    public Response getThemes(HttpServletRequest request, HttpServletResponse response) {
        ThemeVO[] themes=portalThemePubService.queryAllTheme();
        // A null array, which the service returns when the query fails, is reported as failure; an
        // empty array still counts as success.
        if(themes!=null)
            return success(null,themes);
        return failure(null);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/default/{id}")
    public Response setTheme(@PathVariable("id") String id) {
        ThemeVO theme=portalThemePubService.queryThemeById(id);
        // Checking the id first means this endpoint never saves a preference for an unknown theme.
        if(theme==null)
            return failure("主题"+id+"不存在");
        try {
            portalThemePubService.setDefaultTheme(id,getUserId());
            // The _TH_ cookie, with path "/", carries the chosen theme id across the whole site,
            // and it is added only after the preference has been saved.
            Cookie themec = new Cookie("_TH_", id);
            themec.setPath("/");
            // Cookie 有效期以秒计：7 天
            themec.setMaxAge(7 * 24 * 3600);
            addCookies(themec);
            return success(null,null);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
            return failure(e.getMessage());
        }
    }

}
