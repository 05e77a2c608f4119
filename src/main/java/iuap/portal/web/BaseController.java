/*
 * Base class for portal controllers. It reaches the current request, response and parameters
 * through the injected view processing service, and the session through Shiro. It also resolves
 * the acting user id, adds cookies with non-ASCII values URL-encoded, and builds Response objects
 * with status "1" for success and "0" for failure.
 */
package iuap.portal.web;

import com.galnovex.iuap.portal.base.web.Response;

import iuap.portal.context.ViewProcessService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.annotation.PostConstruct;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.ServletConfigAware;
import org.springframework.web.context.ServletContextAware;

public class BaseController implements  ServletContextAware, ServletConfigAware {
	@Autowired
	protected ViewProcessService viewProcessService;
	protected ServletContext servletContext;
	protected ServletConfig servletConfig;
	//日志管理器
	protected Logger log = LoggerFactory.getLogger(this.getClass());

	protected  Session getSession(){
		return SecurityUtils.getSubject().getSession();
	}
	
	protected  String getParameter(String key){
		return viewProcessService.getParameter( key);
	}
	protected  String getParameter(){
		return viewProcessService.getParameter();
	}
	
	/**
	 * The user id comes from the request's remote user first, then from the "userid" runtime
	 * attribute, and finally from the fixed fallback "portal".
	 */
	protected String getUserId(){
		if (getRequest().getRemoteUser() != null){
			return getRequest().getRemoteUser();
		}

		Object userid=viewProcessService.getRuntimeAttribute("userid");
		if(userid!=null){
			return (String) userid;
		}
		return "portal";
	}
	
	@PostConstruct
	public void init(){
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public HttpServletRequest getRequest() {
		return  viewProcessService.getRequest();
	}

	public HttpServletResponse getResponse() {
		return viewProcessService.getResponse();
	}
	@Override
	public void setServletConfig(ServletConfig servletConfig) {
		this.servletConfig = servletConfig;
	}
	/*
	 * 给response增加cookie
	 * @param cks  Cookie对象
	 * */
	protected void addCookies(Cookie... cks){
		// Does nothing when no cookies are given or no response is available.
		if(cks!=null && this.getResponse() != null){
		for(int i=0;i<cks.length;i++){
			//非ASCII码进行转码
			String val = cks[i].getValue();
			if(val!=null){
				// Compares the character count with the default-charset byte count; with UTF-8,
				// "名" is 1 char but 3 bytes, so the value is URL-encoded, while ASCII values are
				// left as they are.
				if(val.length()<val.getBytes().length)
				try {
					cks[i].setValue(URLEncoder.encode(val, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					
				}	
			}
			this.getResponse().addCookie(cks[i]);
		}
		}
	}


	/**
	 * Status "0" marks failure; success below uses "1" and also carries data.
	 */
	protected Response failure(String message) {
		Response pcr = new Response();
		pcr.setStatus("0");
		pcr.setMessage(message);
		return pcr;
	}

	protected <T> Response success(String message,T data) {
		Response pcr = new Response();
		pcr.setStatus("1");
		pcr.setMessage(message);
		pcr.setData(data);
		return pcr;
	}
}
