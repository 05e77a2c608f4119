/*
 * Landing endpoint after CAS authentication. It takes the remote user set by the container and
 * builds a token parameter with that id and a fixed tenant. It then adds the token cookies to the
 * response and redirects to the "r" parameter only when isLocal accepts it, else to "/". isLocal
 * is also used by PortalCasController.
 */
package iuap.portal.login;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/loginWithCas")
public class LoginWithCasController {
	
	@Autowired
	protected ITokenProcessor webTokenProcessor;
    /**
     * CAS模式：由CAS服务器统一进行认证后跳转回来 的登陆地址
     */
	@RequestMapping(method = RequestMethod.GET)
	public String casLogin(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String rURL = request.getParameter("r");
        String userName = request.getRemoteUser();
        request.getUserPrincipal();
        // No remote user means the request was not authenticated; an Error is thrown instead of
        // issuing cookies.
        if(userName == null){
            throw new IllegalAccessError("Invalidate ticket!");
        }

        TokenParameter tp = new TokenParameter();
       
        tp.setUserid(userName);
        tp.getExt().put("tenantid", "test");
        
        Cookie[] cookies = webTokenProcessor.getCookieFromTokenParameter(tp);
        for(Cookie cookie : cookies){
            response.addCookie(cookie);
        }
        // 只跳回本站地址:站内路径或本主机的地址,其他地址回到门户首页
        if (!isLocal(rURL, request)) {
            rURL = "/";
        }
        return "redirect:" + rURL;
	}

	/**
	 * Accepts a URL with no host and no scheme that does not start with "//", such as
	 * "/portal/index", or a URL whose host equals the request's server name ignoring case. Null,
	 * unparseable input and scheme-only forms such as "javascript:x" all give false.
	 */
	static boolean isLocal(String url, HttpServletRequest request) {
		if (url == null) {
			return false;
		}
		try {
			URI uri = new URI(url);
			if (uri.getHost() == null) {
				return uri.getScheme() == null && !url.startsWith("//");
			}
			return uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}

}
