/*
 * Servlet filter that sets up a per-request ViewProcessContext around the rest of the chain.
 * Static resource paths pass straight through with no context. Other requests are wrapped in
 * MultiReadHttpServletRequest, and the context is created from the wrapper, the response and the
 * servlet context. The chain then runs, and the context is reset in a finally block so it is
 * cleared even when the chain throws.
 */
package iuap.portal.filter;

import iuap.portal.context.MultiReadHttpServletRequest;
import iuap.portal.context.ViewProcessContext;
import iuap.portal.util.WebResourceUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InspectorFilter implements Filter {
    protected FilterConfig filterConfig = null;

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String path = request.getRequestURI();
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        // 静态资源直接放行
        boolean isStaticRes = WebResourceUtils.isStaticResource(path);
        if (isStaticRes) {
            chain.doFilter(request, response);
            return;
        }
        // 包装请求，使请求体可多次读取
        ServletRequest requestWrapper = new MultiReadHttpServletRequest(request);
        try {
            /**
             * 初始化
             */
            init((HttpServletRequest) requestWrapper, response);
            chain.doFilter(requestWrapper, response);
        } finally {
            /**
             * 销毁处理
             */
            endit(isStaticRes);
        }

    }

    /**
     * Relies on init(FilterConfig) having stored the config; after destroy the field is null.
     */
    private void init(HttpServletRequest request, HttpServletResponse response) {
        ViewProcessContext.create(request, response, filterConfig.getServletContext());
    }

    private void endit(boolean isStaticRes) {
        if (isStaticRes) {
            return;
        }
        ViewProcessContext.reset();
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }

    @Override
    public void destroy() {
        this.filterConfig = null;
    }
}
