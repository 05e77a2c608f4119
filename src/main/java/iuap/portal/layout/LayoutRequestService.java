/*
 * Prepares what a client needs to load layouts and widgets: JSON bodies for a gadgets.metadata
 * call, ETags combining layout, widget and preference change markers, and per-tenant cached Widget
 * objects with generated JSX scripts. getWidget follows the layout cache pattern: it reloads the
 * widget record on every call, builds a version from its modify time and the locale, and rebuilds
 * under a shared lock only when the version differs. Both ETag methods also put the widget
 * last-modify map into InvocationInfoProxy as the "_widget_lastmodify_" extend attribute.
 */
package iuap.portal.layout;

import com.galnovex.iuap.context.InvocationInfoProxy;

import iuap.portal.entity.WidgetVO;
import iuap.portal.util.JSXTransformer;
import iuap.portal.widget.WidgetContextManager;
import iuap.portal.widget.cache.WidgetCacheManager;
import iuap.portal.widget.cache.WidgetPrefCachManager;
import iuap.portal.widget.service.IPortalWidgetPubService;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LayoutRequestService {
	@Autowired
	private WidgetCacheManager wcm;
	
	@Autowired
	WidgetPrefCachManager wpcm;

	@Autowired
	private IPortalWidgetPubService portalWidgetPubService;

	@Autowired
	JSXTransformer jsxTrans;
	
	/**
	 * Tenant id ("portal" when none) to widget id to the last built Widget.
	 */
	private Map<String,Map<String,Widget>> widgetCache = new ConcurrentHashMap<>();
	private static final Object lock = new Object();

	private Logger log = LoggerFactory.getLogger(this.getClass());

	public String getLayoutRequestBody(Layout layout) {
		return getRequestBody(layout.getWidgets());
	}

	static private List<String> RESPONSE_FIELDS ;

	static {
		// Fixed list sent as params.fields in every metadata request.
		RESPONSE_FIELDS = Arrays.asList("iframeUrls","contents","modulePrefs.*","needsTokenRefresh","userPrefs.*","views.preferredHeight","views.preferredWidth",
				"expireTimeMs","responseTimeMs", "rpcServiceIds", "tokenTTL");
	}
	
	/**
	 * Builds a one-element array holding a single gadgets.metadata call; spec URLs "u1" and "u2"
	 * give ids ["u1","u2"], and null or empty widgets give an empty ids array. Language and
	 * country are fixed to zh and CN whatever the invocation locale. A JSON error is only logged,
	 * and whatever was built so far is returned.
	 */
	public String getRequestBody(WidgetSpec[] widgets){
		JSONArray reqs = new JSONArray();
		try{
			JSONObject req = new JSONObject();
			reqs.put(req);
			req.put("method", "gadgets.metadata");
			req.put("id", "gadgets.metadata");

			JSONObject params = new JSONObject();
			req.put("params", params);
			params.put("container", "default");

			JSONArray ids = new JSONArray();
			if(widgets!=null && widgets.length>0){
				for(WidgetSpec widget :widgets){
					ids.put(widget.getUrl());
				}
			}
			params.put("ids", ids);

			JSONArray fields = new JSONArray();
			for(String field:RESPONSE_FIELDS){
				fields.put(field);
			}
			params.put("fields", fields);
			params.put("language", "zh");
			params.put("country", "CN");
			params.put("userId", "@viewer");
			params.put("groupId", "@self");
		}catch(Exception e){
			log.error(e.getMessage());
		}
		
		return reqs.toString();
	}

	/**
	 * wcm.getEtag combines the layout's lastRnd, the aggregated widget last-modify value and the
	 * user's preference etag for this layout; the locale is appended so each language gets its own
	 * ETag.
	 */
	public String createLayoutEtag(Layout layout,String userid) {
		String[] widgetids = getWidgetIds(layout);
		LinkedHashMap<String, String> lastModifyMap = wcm.getLastModifyMap(widgetids);
		setThreadVariable(lastModifyMap,userid,layout.getId());
		String widgetLastModify = wcm.getLastModify(lastModifyMap);
		String widgetprefModify = wpcm.getWidgetPrefEtag(userid, layout.getId());
		String etag = wcm.getEtag(layout.getLastRnd(),widgetLastModify,widgetprefModify);
		return etag+ InvocationInfoProxy.getLocale();
	}

	private String[] getWidgetIds(Layout layout) {
		// Widget ids here are the spec URLs; layouts from ContextLayoutManager always have the
		// widgets array set, possibly empty.
		int len = layout.getWidgets().length;
		String[] widgetids = new String[len];
		for(int i=0;i<len;i++){
			widgetids[i] = layout.getWidgets()[i].getUrl();
		}
		return widgetids;
	}
	
	/**
	 * Only the map is stored; userid and layoutId are unused.
	 */
	private void setThreadVariable(LinkedHashMap<String, String> lastModifyMap,String userid,String layoutId){
		InvocationInfoProxy.setExtendAttribute("_widget_lastmodify_", lastModifyMap);
		
	}
	
	public String getWidgetRequestBody(Widget widget) {
		return getRequestBody(new WidgetSpec[]{widget.getWidget()});
	}
	
	private WidgetVO getWidgetVO(String widgetid){
		WidgetVO[]  widgetvo = portalWidgetPubService.getWidgetById(new String[]{widgetid});
		if(widgetvo !=null && widgetvo.length >0 ){
			return widgetvo [0];
		}
		return null;
	}

	public Widget getWidget(String widgetid){
		String tenantid = InvocationInfoProxy.getTenantid();
		if(StringUtils.isBlank(tenantid)) tenantid = "portal";
		Map<String,Widget> widgetMaper = widgetCache.get(tenantid);
		Widget widget = null;
		if(widgetMaper!=null && widgetMaper.containsKey(widgetid)){
			widget = widgetMaper.get(widgetid);
		}

		WidgetVO widgetVO = getWidgetVO(widgetid);
		if(widgetVO==null) return null;
		// A modify time of 1000 ms with locale "en" gives "1000en", so an edit or a locale switch
		// makes the cached widget stale.
		String version = String.valueOf(widgetVO.getModifytime().getTime())+InvocationInfoProxy.getLocale();
		if(widget!=null && widget.getVersion().equals(version)) return widget;
		// Shares one lock across all tenants; the tenant map is created inside it.
		synchronized (lock) {
			if(widget!=null && widget.getVersion().equals(version)) return widget;
			widget = createWidget(widgetVO);
			if(widget!=null){
				widget.setVersion(version);
				if(!widgetCache.containsKey(tenantid))
					widgetCache.put(tenantid, new ConcurrentHashMap<String, Widget>());
				widgetCache.get(tenantid).put(widgetid, widget);
			}
			return widget;
		}
	}

	/**
	 * The widget-context.js template is filled with the spec URL and then the widget id and
	 * transformed into the script; source keeps the record's raw URL, while the spec URL comes
	 * from WidgetContextManager.trans.
	 */
	private Widget createWidget(WidgetVO vo){
		if(vo!=null){
			Widget widget = new Widget();
			widget.setId(vo.getId());
			WidgetSpec ws = WidgetContextManager.trans(vo);
			widget.setWidget(ws);
			widget.setSource(vo.getUrl());

			String tpl = jsxTrans.getScriptCode("widget-context.js");
			String targetHtml = String.format(tpl,ws.getUrl(),widget.getId());
			String target = jsxTrans.transform(targetHtml);
			widget.setScript(target);
			return widget;
		}
		return null;
	}

	/**
	 * The map is requested with the full URL but read with the query string cut, e.g. "w.xml?v=2"
	 * looks up "w.xml"; the locale is appended to the value found.
	 */
	public String getWidgetEtag(Widget widget){
		String url = widget.getWidget().getUrl();
		LinkedHashMap<String, String> lastModifyMap = wcm.getLastModifyMap(new String[]{url});
		setThreadVariable(lastModifyMap,null,null);
		if(url.contains("?")) url = url.substring(0,url.indexOf("?"));
		return lastModifyMap.get(url)+ InvocationInfoProxy.getLocale();
	}

}
