/*
 * Account endpoints under /account. POST login verifies the decoded credentials through
 * ILoginService; on success it runs beforeLogin, sets the login cookies, then runs afterLogin. GET
 * login is always refused. Logout gets logout cookies from the service and redirects to the
 * configured logoutUrl. random.png draws a 4-character verification code and keeps its text in the
 * session under "verifyCode".
 */
package iuap.portal.login;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.portal.base.web.Response;
import com.galnovex.iuap.utils.CookieUtil;

import iuap.portal.context.Platform;
import iuap.portal.context.ViewProcessService;
import iuap.portal.model.User;
import iuap.portal.web.BaseController;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLDecoder;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/account")
public class LoginController extends BaseController {

	private Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private ILoginService loginService;
	
	@Autowired
	private ViewProcessService viewProcessService;


	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public Response login(HttpServletRequest request) throws IOException {
		String uname = getParameter("username");
		String pwd = getParameter("password");
		// Blankness is checked on the raw parameters, before decoding.
		if (StringUtils.isBlank(uname) || StringUtils.isBlank(pwd)) {
			return failure("用户名和密码不能为空");
		}
		// Illegal percent sequences make URLDecoder throw IllegalArgumentException, which this
		// method does not catch.
		String username = URLDecoder.decode(uname,"utf-8");
		String password = URLDecoder.decode(pwd,"utf-8");

		try {
			User user = loginService.verify(username,password);
			// A null user is a failed check without an exception, answered with a failure that has
			// no message.
			if(user!=null){
				// A LoginException from beforeLogin stops the login before any cookie is added;
				// one from afterLogin comes after the cookies were added, yet the response is
				// still a failure.
				loginService.beforeLogin(user);
				Cookie[] cookies = loginService.getLoginCookies(user);
				addCookies(cookies);
				loginService.afterLogin(user);				
			}else{
				return failure(null);
			}
		} catch (LoginException e) {
			log.error(e.getMessage(),e);
			return failure(e.getMessage());
		}
		return success(null,null);
	}

	@RequestMapping(value = "/login", method = RequestMethod.GET)
	public Response loginGet(HttpServletRequest request) throws IOException {
		// 用户名和密码不经地址栏传递(会留在日志、历史和Referer中)
		return failure("请使用POST方式登录");
	}
	

	@RequestMapping(value = "/logout", method = RequestMethod.GET)
	public void logout(HttpServletRequest request, HttpServletResponse response) {
		// Takes the user id from the invocation context and falls back to the controller's
		// getUserId when it is blank.
		String userid = InvocationInfoProxy.getUserid();
		if(StringUtils.isBlank(userid)){
			userid = getUserId();
		}
		String token = CookieUtil.findCookieValue(request.getCookies(),
				"token");
		Cookie[] cookies = loginService.getLogoutCookie(userid, token);
		addCookies(cookies);
		response.setHeader("cache-control", "no-store");
		try{
			response.sendRedirect(Platform.get().getSystemProperty("logoutUrl"));
		}catch(IOException e){
			log.error(e.getMessage(),e);
		}
	}

	@RequestMapping(value = "/random.png")
	public void getVerifyCodeImage(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		// Together with the no-cache headers, makes each request fetch a new image.
		response.setDateHeader("Expires", 0L);

		String verifyCode = VerifyCodeUtil.generateTextCode(VerifyCodeUtil.TYPE_NUM_CHAR, 4, null);

		// Each request replaces the code stored in the session, so only the latest image's code is
		// kept.
		request.getSession().setAttribute("verifyCode", verifyCode);
		response.setContentType("image/png");
		BufferedImage bufferedImage = VerifyCodeUtil.generateImageCode(verifyCode, 90, 30, 3, true, Color.WHITE, Color.BLACK, null);

		ImageIO.write(bufferedImage, "PNG", response.getOutputStream());
	}
	
}
