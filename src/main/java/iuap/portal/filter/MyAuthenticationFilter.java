/*
 * Concrete authentication filter. Its token check returns false for every token, so requests pass
 * only through the Shindig header or an authenticated Shiro subject. Success lets the request
 * continue; failure saves the request and redirects to login.
 */
package iuap.portal.filter;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * * 实现用户认证拦截
 *
 */
public class MyAuthenticationFilter extends AbstractAuthenticationFilter {
    private static final Logger log = LoggerFactory.getLogger(FormAuthenticationFilter.class);

    @Override
    public boolean isAccess(Object token) {
        if(token==null){
            return false;
        }
        //TODO 实现指定的认证
        return false;
    }

    @Override
    public boolean onAccessSuccess(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }

    @Override
    public boolean onAccessFail(HttpServletRequest request,
                                HttpServletResponse response) {
        try {
            // An IO error during the redirect is only logged, and false is returned either way, so
            // the chain does not continue.
            saveRequestAndRedirectToLogin(request,response);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }
}
