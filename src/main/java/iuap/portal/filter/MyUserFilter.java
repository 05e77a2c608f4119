/*
 * Shiro user filter that allows login requests, requests with the Shindig header, and any subject
 * with a principal, and sends everyone else to login. A denied request to the application root
 * with no principal is redirected without saving it; every other denial saves the request first.
 */
package iuap.portal.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.UserFilter;

public class MyUserFilter extends UserFilter {

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {

        if(isLoginRequest(request, response)){
            return true;
        }
        if(isShindigQuery((HttpServletRequest)request)){
            return true;
        }
        Subject subject = getSubject(request, response);
        return subject.getPrincipal() != null;

    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        //未登录访问根路径时直接跳转登录页，不保存请求；其他情况保存请求后跳转登录页
        HttpServletRequest req = (HttpServletRequest) request;
        Subject subject = getSubject(request, response);

        // Example: with context path /portal, URI /portal/ and no principal gets the plain
        // redirect, while /portal/home is saved first.
        if(req.getRequestURI().equals(req.getContextPath()+"/")&&subject.getPrincipal() == null){
            redirectToLogin(request, response);
            return false;
        }
        saveRequestAndRedirectToLogin(request, response);
        return false;
    }
    /**
     * Same rule as the authentication filter: both headers must be present and the value must
     * equal on, ignoring case.
     */
    protected boolean isShindigQuery(HttpServletRequest request) {
        String xShindigDos = request.getHeader("X-shindig-dos");
        String host = request.getHeader("Host");
        if(xShindigDos!=null&&host!=null){
            return "on".equals(xShindigDos.toLowerCase())?true:false;
        }
        return false;
    }
}
