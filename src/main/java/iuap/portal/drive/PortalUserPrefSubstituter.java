/*
 * Fills Shindig's USER_PREF substitutions for a gadget render. addSubstitutions reads the widget
 * and layout ids from the gadget url and loads the current user's saved values through the Spring
 * WidgetPrefCachManager bean. For each pref in the spec it then takes the saved value, else the
 * default, else an empty string, and escapes the result as HTML.
 */
package iuap.portal.drive;

import com.google.inject.Inject;

import iuap.portal.context.ViewProcessContext;
import iuap.portal.widget.cache.WidgetPrefCachManager;
import iuap.portal.widget.model.PortalUserPref;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.GadgetContext;
import org.apache.shindig.gadgets.spec.GadgetSpec;
import org.apache.shindig.gadgets.spec.UserPref;
import org.apache.shindig.gadgets.variables.Substituter;
import org.apache.shindig.gadgets.variables.Substitutions;
import org.springframework.web.context.ContextLoader;

/**
 * 用户偏好替换：取用户在门户中为该布局(lid)下的小部件(id)保存的偏好值，没有时取 spec 中的默认值
 */
public class PortalUserPrefSubstituter implements Substituter {

	@Inject
	public PortalUserPrefSubstituter() {
	}

	@Override
	public void addSubstitutions(Substitutions substituter, GadgetContext context, GadgetSpec spec) {
		Map<String, String> saved = getSavedPrefs(context.getUrl());
		for (UserPref pref : spec.getUserPrefs().values()) {
			String name = pref.getName();
			String value = saved.get(name);
			// Only a missing or null entry falls back. Example: a saved value "" with the default
			// "red" gives "".
			if (value == null) {
				value = pref.getDefaultValue();
				if (value == null) {
					value = "";
				}
			}
			// Escaping turns a value such as <b> into &lt;b&gt; before it enters the gadget
			// content.
			substituter.addSubstitution(Substitutions.Type.USER_PREF, name, StringEscapeUtils.escapeHtml4(value));
		}
	}

	/**
	 * 小部件 url 上的 id 与 lid 参数指明小部件与布局
	 */
	private Map<String, String> getSavedPrefs(Uri url) {
		Map<String, String> prefs = new HashMap<String, String>();
		// Without a url, or without either parameter, there is nothing to look up, so every pref
		// gets its spec default.
		if (url == null) {
			return prefs;
		}
		String widgetId = url.getQueryParameter("id");
		String layoutId = url.getQueryParameter("lid");
		if (widgetId == null || layoutId == null) {
			return prefs;
		}
		WidgetPrefCachManager manager = ContextLoader.getCurrentWebApplicationContext()
				.getBean(WidgetPrefCachManager.class);
		PortalUserPref[] ups = manager.queryWidgetUserPrefs(getUserId(), layoutId, widgetId);
		if (ups != null) {
			for (PortalUserPref up : ups) {
				// If two saved prefs share a name, the later one in the array wins.
				prefs.put(up.getName(), up.getValue());
			}
		}
		return prefs;
	}

	/**
	 * 与 BaseController.getUserId() 取法相同
	 */
	private String getUserId() {
		HttpServletRequest request = ViewProcessContext.getRequest();
		if (request != null && request.getRemoteUser() != null) {
			return request.getRemoteUser();
		}
		// 不在门户请求线程(如 shindig 的线程池)中时没有运行时属性
		Map<String, Object> runtime = ViewProcessContext.getRuntimeAttribute();
		Object userid = runtime == null ? null : runtime.get("userid");
		if (userid != null) {
			return (String) userid;
		}
		// Used only when neither the request's remote user nor a runtime userid is available.
		return "portal";
	}
}
