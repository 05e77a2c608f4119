package iuap.portal.login;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;

import java.io.IOException;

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
        return "redirect:" + rURL;
	}

}
