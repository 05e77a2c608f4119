/*
 * Serves the /home entry points: a redirect to the current user's frame template URL, and the id
 * of the user's default layout.
 */
package iuap.portal.web;

import iuap.portal.entity.LayoutVO;
import iuap.portal.runtime.service.ILayoutViewService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/home")
public class HomeController extends BaseController{

    @Autowired
    private ILayoutViewService layoutViewService;

    @RequestMapping(method = RequestMethod.GET,value="/index")
    public String index(){
        // The user id resolved by BaseController selects the template, and the returned URL
        // becomes a Spring redirect target.
        return "redirect:"+layoutViewService.getFrameTemplateUrl(getUserId());
    }

    @RequestMapping(method = RequestMethod.GET,value="/default")
    @ResponseBody
    public String getLayoutDefault(){
        LayoutVO pl = layoutViewService.queryUserDefaultLayout(getUserId());
        if(pl!= null){
            return pl.getId();
        }
        // A user without a default layout gets the literal id "home".
        return "home";
    }


}
