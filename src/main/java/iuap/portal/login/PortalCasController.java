/*
 * CAS helper endpoints. /cas/failure rebuilds the CAS login URL from servlet-context init
 * parameters and redirects to it. /cas/redirect/{url} redirects to the path variable only when
 * LoginWithCasController.isLocal accepts it, otherwise to "/".
 */
package iuap.portal.login;

import iuap.portal.web.BaseController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/cas")
public class PortalCasController extends BaseController {

	/**
	 * CAS认证失败的地址
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@RequestMapping(value = "/failure", method = RequestMethod.GET)
	public String casfailure() throws UnsupportedEncodingException {
		String casServerUrlPrefix = servletContext.getInitParameter("casServerUrlPrefix");
		String casClientService = servletContext.getInitParameter("casClientService");
		// The service value is casClientService + "/cas/login", URL-encoded as UTF-8 so it
		// survives as one query parameter.
		String loginUrl = casServerUrlPrefix + "/login?service="
				+ URLEncoder.encode(casClientService + "/cas/login", "UTF-8");
		return "redirect:" + loginUrl;
	}

	/**
	 * 暂时不开发
	 * 
	 * @param url
	 * @return
	 */
	@RequestMapping(value = "/redirect/{url}", method = RequestMethod.GET)
	public String redirect(@PathVariable("url") String url) {
		return "redirect:" + (LoginWithCasController.isLocal(url, getRequest()) ? url : "/");
	}

}
