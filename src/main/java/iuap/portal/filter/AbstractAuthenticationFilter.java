/*
 * Authentication filter skeleton. On denied access it lets a request through if it carries the
 * Shindig header; otherwise it applies a subclass token check and falls back to Shiro's current
 * subject. Subclasses supply the token check and the success and failure handlers, whose return
 * value becomes the filter's result.
 */
package iuap.portal.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;

/**
 * 实现认证拦截
 *
 */
public abstract  class AbstractAuthenticationFilter extends CaptchaFormAuthenticationFilter{
	public static final String TOKEN_USER_KEY = "TOKEN_USER_KEY";
	
	protected boolean onAccessDenied(ServletRequest request,
			ServletResponse response) throws Exception {
        HttpServletRequest req = (HttpServletRequest) request;
	    //判断认证
        if(isShindigQuery(req)){
            return true;
        }
	    boolean isAuthened = false;
	    // The token is the request parameter named TOKEN_USER_KEY; it is null when that parameter
	    // is absent and is passed to the subclass as is.
	    Object obj = req.getParameter(TOKEN_USER_KEY);
	    //业务方法
	    isAuthened = isAccess(obj);
	    if(!isAuthened){  
	    	//判断shiro是否已经认证
	    	isAuthened = SecurityUtils.getSubject().isAuthenticated();
	    }
	    if(isAuthened){
	    	return onAccessSuccess(req,(HttpServletResponse)response);
	    }
	    return onAccessFail(req,(HttpServletResponse)response);
	}
	protected boolean isShindigQuery(HttpServletRequest request) {
        String xShindigDos = request.getHeader("X-shindig-dos");
        String host = request.getHeader("Host");
        // Both headers must be present, and the value is compared to on ignoring case, so On or ON
        // also pass.
        if(xShindigDos!=null&&host!=null){
            return "on".equals(xShindigDos.toLowerCase())?true:false;
        }
        return false;
    }

	/**
	 * 是否认证
	 * @param token 请求中的令牌参数
	 * @return true:认证通过  false:认证失败
	 */
	public abstract boolean isAccess(Object token);
	
	public abstract boolean onAccessSuccess(HttpServletRequest request,HttpServletResponse response);
	public abstract boolean onAccessFail(HttpServletRequest request,HttpServletResponse response);
}
