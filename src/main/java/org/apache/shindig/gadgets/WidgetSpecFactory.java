/*
 * Supplies gadget specs to Shindig. URLs with the file scheme are served by the portal's widget
 * service; every other URL, or a missing one, goes to the injected default factory. File specs are
 * cached under the full URL, together with the last-modify value found for the URL's path in the
 * request's _widget_lastmodify_ map. A cached spec is reused only while that value is present and
 * unchanged; a miss loads the spec through WidgetServiceImpl from the Spring web context and
 * stores it before returning.
 */
package org.apache.shindig.gadgets;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.google.inject.Inject;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.impl.WidgetServiceImpl;

import java.util.Map;

import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.spec.GadgetSpec;
import org.springframework.web.context.ContextLoader;

/**
 * 门户小部件描述工厂: "file:<路径>?id=..&lid=.." 形式的小部件由门户的小部件服务读取
 * (web应用中的文件, 否则小部件保存的xml), 按请求上下文中的 _widget_lastmodify_ 缓存;
 * 其它地址交给Shindig默认工厂
 */
public class WidgetSpecFactory implements GadgetSpecFactory {

	private final DefaultGadgetSpecFactory defaultFactory;

	@Inject
	public WidgetSpecFactory(DefaultGadgetSpecFactory defaultFactory) {
		this.defaultFactory = defaultFactory;
	}

	@Override
	public GadgetSpec getGadgetSpec(GadgetContext context) throws GadgetException {
		Uri uri = context.getUrl();
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme())) {
			return defaultFactory.getGadgetSpec(context);
		}
		String url = uri.toString();
		// Example: file:/w/a.xml?id=a&lid=L is looked up in the map as file:/w/a.xml but cached
		// under the full URL, so each id and lid pair gets its own entry.
		String path = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
		@SuppressWarnings("unchecked")
		Map<String, String> lastModifyMap = (Map<String, String>) InvocationInfoProxy.getExtendAttribute("_widget_lastmodify_");
		String lastModify = lastModifyMap == null ? null : lastModifyMap.get(path);
		WidgetCache cached = WidgetSpecCacheMananger.getWidgetCache().getIfPresent(url);
		// Without a map, or without an entry for the path, lastModify is null and the spec is
		// rebuilt on every request, overwriting the cache entry.
		if (cached != null && lastModify != null && lastModify.equals(cached.getLastModify())) {
			return cached.getSpec();
		}
		WidgetServiceImpl widgetService = ContextLoader.getCurrentWebApplicationContext().getBean(WidgetServiceImpl.class);
		try {
			WidgetCache widget = new WidgetCache();
			widget.setSpec(widgetService.getStaticWidgetSpec(url, uri.getQueryParameter("id")));
			widget.setLastModify(lastModify);
			WidgetSpecCacheMananger.getWidgetCache().put(url, widget);
			return widget.getSpec();
		} catch (PortalServiceException e) {
			// Only PortalServiceException is mapped to FAILED_TO_RETRIEVE_CONTENT; unchecked
			// failures propagate unchanged.
			throw new GadgetException(GadgetException.Code.FAILED_TO_RETRIEVE_CONTENT, e.getMessage(), e);
		}
	}

	@Override
	public Uri getGadgetUri(GadgetContext context) throws GadgetException {
		return context.getUrl();
	}
}
