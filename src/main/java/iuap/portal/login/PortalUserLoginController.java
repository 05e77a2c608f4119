/*
 * Logout and password-free SSO endpoints. /user/logout sends logout cookies for the current user
 * and token and answers with a script that replaces the page with login.html. /sso/user/appcook
 * returns the app cookies for a user code in the response body. /sso/user/login looks the user up,
 * runs beforeLogin, builds login cookies and runs afterLogin, then returns the cookies in the body
 * instead of setting them.
 */
package iuap.portal.login;

import com.galnovex.iuap.portal.base.web.Response;
import com.galnovex.iuap.utils.CookieUtil;

import iuap.portal.context.Platform;
import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;
import iuap.portal.web.BaseController;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class PortalUserLoginController extends BaseController {

	@Autowired
	IUserManagerService userManagerService;

	@Autowired
	private ILoginService loginService;

	/**
	 * 用户登出
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = { "/user/logout" }, method = { RequestMethod.GET })
	public void logout(HttpServletRequest request, HttpServletResponse response) {
		response.setHeader("Cache-Control", "no-store");
		// 作废令牌并清除登录cookie
		String token = CookieUtil.findCookieValue(request.getCookies(), "token");
		// The token is null when no "token" cookie is present, and is passed on as is.
		addCookies(loginService.getLogoutCookie(getUserId(), token));
		try {
			response.getOutputStream().print("<script>document.location.replace('"+Platform.getCtx()+"/login.html');</script>");
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		}
	}

	/**
	 * 获取用户Cookie
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/sso/user/appcook", method = RequestMethod.GET)
	@ResponseBody
	public Response userCook(HttpServletRequest request) {
		String usercode = getParameter("usercode");
		// Only a missing parameter is rejected; an empty user code goes on to the service.
		if (usercode == null) {
			return failure("用户编码不能为空");
		}
		Cookie[] cookies = loginService.getAppCookies(usercode);
		return success(null,cookies);
	}

	/**
	 * 免密登录
	 * 
	 * @param request
	 */
	@RequestMapping(value = "/sso/user/login", method = RequestMethod.GET)
	@ResponseBody
	public Response ssologin(HttpServletRequest request) {
		String usercode = getParameter("usercode");
		if (usercode == null) {
			return failure("用户编码不能为空");
		}
		User user = userManagerService.getUser(usercode);
		if(user==null){
			return failure("用户"+usercode+"不存在");
		}
		// A LoginException from beforeLogin does not stop this flow, so cookies are still built.
		try{
			loginService.beforeLogin(user);
		}catch(LoginException e){
			
		}

		Cookie[] cookies = loginService.getLoginCookies(user);
		try {
			loginService.afterLogin(user);
		} catch (LoginException e) {
			e.printStackTrace();
		}		
		// The cookies go back in the response body; unlike LoginController.login, none are added
		// to the response.
		return success(null,cookies);
	}

}
