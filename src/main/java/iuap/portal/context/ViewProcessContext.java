/*
 * Keeps one ViewProcess per thread and gives static access to its request, response and attribute
 * maps. create() must run before the getters return anything useful; until then they return null.
 * init() stores the context path, the full URL prefix and the base home directory in the runtime
 * map, plus the userId cookie when one is present. reset() removes the thread's holder.
 */
package iuap.portal.context;

import iuap.portal.constant.WebConstant;
import iuap.portal.util.CookieUtil;

import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.ContextLoader;

public class ViewProcessContext {

	public static void create(HttpServletRequest request, HttpServletResponse response, ServletContext context) {
		ViewProcess c = threadLocal.get();
		// Getting the thread's value builds a ViewProcess lazily, and init then gives it fresh
		// maps and the current request and response.
		c.init(request, response);
		init(request);
	}

	public static void init(HttpServletRequest request) {
		String urlPrefix = request.getScheme() + "://" 
		+ request.getServerName() + ":"
				+ request.getServerPort() + request.getContextPath();
		getRuntimeAttribute().put(WebConstant.CTX_PATH, urlPrefix);
		getRuntimeAttribute().put(WebConstant.CTX, request.getContextPath());
		// This needs the Spring root web context to be loaded, or the call fails with a
		// NullPointerException.
		ServletContext context = ContextLoader.getCurrentWebApplicationContext().getServletContext();
		// The base home is worked out once and cached as a servlet context attribute; later
		// requests reuse it.
		String basehome = (String) context.getAttribute(WebConstant.BASEHOME);
		if (basehome == null) {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			URL lpr = cl.getResource("/application.properties");
			if (lpr != null) {
				/*
				 * Application runtime
				 */
				basehome = lpr.getFile().split("WEB-INF")[0];
				File dir = new File(basehome);
				if (dir.exists() && dir.isDirectory()) {
					dir = dir.getParentFile();
				}
				basehome = dir.getAbsolutePath();
				context.setAttribute(WebConstant.BASEHOME, basehome);
			} else {
				throw new IllegalStateException("can't find application.properties in class path!");
			}
		}
		getRuntimeAttribute().put(WebConstant.BASEHOME, basehome);
		// The userid key is set only when the cookie is present and not blank.
		String userId = CookieUtil.get(request.getCookies(), "userId");
		if(StringUtils.isNotBlank(userId)){
			getRuntimeAttribute().put("userid", userId);
		}
	}

	private static ThreadLocal<ViewProcess> threadLocal = new ThreadLocal<ViewProcess>() {
		@Override
		protected ViewProcess initialValue() {
			return new ViewProcess();
		}
	};

	public static void reset() {
		// After removal the next access on this thread builds a new ViewProcess whose maps are
		// null until create runs.
		threadLocal.remove();
	}

	public static Map<String, String> getBizAttribute() {
		return threadLocal.get().biz;
	}

	public static Map<String, Object> getRuntimeAttribute() {
		return threadLocal.get().runtime;
	}

	public static HttpServletRequest getRequest() {
		return threadLocal.get().request;
	}

	public static HttpServletResponse getResponse() {
		return threadLocal.get().response;
	}
}
