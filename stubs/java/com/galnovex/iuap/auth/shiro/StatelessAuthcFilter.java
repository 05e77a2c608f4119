/*
 * Stand-in for the platform auth framework's StatelessAuthcFilter (not served by any registry):
 * a Shiro filter that lets through requests matching the configured patterns, otherwise requires a
 * known "token" cookie, and fills InvocationInfoProxy (user, tenant, locale) for the request.
 */
package com.galnovex.iuap.auth.shiro;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.utils.CookieUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.util.AntPathMatcher;
import org.apache.shiro.web.filter.AccessControlFilter;
import org.apache.shiro.web.util.WebUtils;

public class StatelessAuthcFilter extends AccessControlFilter {

	/** Cookie holding the user's chosen locale, e.g. "en_US". */
	public static final String LOCALE_COOKIE = "u_locale";
	/** Token parameter ext key holding the tenant id. */
	public static final String TENANT_KEY = "tenantid";

	private final AntPathMatcher matcher = new AntPathMatcher();
	private List<String> includes = new ArrayList<String>();
	private ITokenProcessor tokenProcessor;

	/** Comma-separated Ant patterns (paths inside the application) that pass without a token. */
	public void setIncludes(String patterns) {
		List<String> list = new ArrayList<String>();
		if (patterns != null) {
			for (String p : patterns.split(",")) {
				p = p.trim();
				if (p.length() > 0) {
					list.add(p);
				}
			}
		}
		this.includes = list;
	}

	public void setTokenProcessor(ITokenProcessor tokenProcessor) {
		this.tokenProcessor = tokenProcessor;
	}

	/** True when the request's path inside the application matches one of the configured patterns. */
	protected boolean include(HttpServletRequest request) {
		String path = WebUtils.getPathWithinApplication(request);
		for (String pattern : includes) {
			if (matcher.match(pattern, path)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onPreHandle(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
		String locale = requestLocale(WebUtils.toHttp(request));
		if (locale != null) {
			InvocationInfoProxy.setLocale(locale);
		}
		return super.onPreHandle(request, response, mappedValue);
	}

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
		return false;
	}

	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
		HttpServletRequest hReq = WebUtils.toHttp(request);
		if (include(hReq)) {
			return true;
		}
		String token = CookieUtil.findCookieValue(hReq.getCookies(), ITokenProcessor.TOKEN_COOKIE);
		TokenParameter tp = (token == null || tokenProcessor == null) ? null : tokenProcessor.getTokenParameter(token);
		if (tp == null) {
			WebUtils.toHttp(response).setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			return false;
		}
		InvocationInfoProxy.setUserid(tp.getUserid());
		String tenantid = tp.getExt().get(TENANT_KEY);
		if (tenantid != null) {
			InvocationInfoProxy.setTenantid(tenantid);
		}
		return true;
	}

	@Override
	public void afterCompletion(ServletRequest request, ServletResponse response, Exception exception) throws Exception {
		InvocationInfoProxy.reset();
	}

	/** The "u_locale" cookie, else the Accept-Language header's first locale (e.g. "en_US"), else null. */
	private static String requestLocale(HttpServletRequest request) {
		String locale = CookieUtil.findCookieValue(request.getCookies(), LOCALE_COOKIE);
		if (locale != null && locale.trim().length() > 0) {
			return locale.trim();
		}
		String header = request.getHeader("Accept-Language");
		if (header != null && header.trim().length() > 0) {
			Locale l = request.getLocale();
			if (l != null && l.getLanguage().length() > 0) {
				return l.toString();
			}
		}
		return null;
	}
}
