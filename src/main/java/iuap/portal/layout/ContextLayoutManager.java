/*
 * Builds and caches per-tenant layouts from stored HTML layout settings, turning each into a JSX
 * script plus a list of widget specs. getLayout asks qryLayout for a cached or rebuilt layout and
 * returns a copy. qryLayout reads the newest layout record and the widget ids authorized for it,
 * hashes them with the record's rnd and the locale, and rebuilds through createLayout only when
 * that hash differs from the cached one. createLayout parses the HTML and lets processNodeList
 * prune widgets and rewrite attributes in place, then fills and transforms the layout.js template.
 * setHtmlParser must run before any layout is built, since it supplies both the parser and the
 * transformer.
 */
package iuap.portal.layout;

import com.google.inject.Inject;
import com.galnovex.iuap.context.InvocationInfoProxy;

import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalRuntimeException;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.service.ILayoutService;
import iuap.portal.util.GeneralHtmlSerializer;
import iuap.portal.util.HashUtil;
import iuap.portal.util.JSXTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shindig.gadgets.GadgetException;
import org.apache.shindig.gadgets.parse.GadgetHtmlParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContextLayoutManager {
	private static Logger log = LoggerFactory.getLogger(ContextLayoutManager.class);
	
	/**
	 * One lock for all tenants and layouts; every rebuild and every write to layoutCache happens
	 * while holding it.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Tenant id ("portal" when none) to layout id to the last built Layout; entries are replaced
	 * on rebuild and never removed.
	 */
	private Map<String,Map<String,Layout>> layoutCache = new ConcurrentHashMap<>();

	private ServletContext context;

	private GadgetHtmlParser htmlParser;

	private JSXTransformer jsxTrans;

	public ContextLayoutManager(ServletContext context) {
		this.context = context;
	}

	/**
	 * Besides storing the parser, it resolves the JSXTransformer bean from the Spring context
	 * attached to the servlet context, so that context must exist when injection happens.
	 */
	@Inject
	public void setHtmlParser(GadgetHtmlParser htmlParser) {
		this.htmlParser = htmlParser;
		WebApplicationContext wc = WebApplicationContextUtils.getWebApplicationContext(context);
		jsxTrans = wc.getBean(JSXTransformer.class);
	}

    /**
     * The clone lets callers change fields without touching the cached instance, but it is
     * shallow, so the widgets array is shared. Null when the record or its setting is missing.
     */
    public Layout getLayout(String id,String userid){
    	Layout layout = qryLayout(id,userid);
    	if(layout!=null){
    		return (Layout)layout.clone();
    	}
    	return layout;
    }

	

	private String[] getAuthenedWidgetIds(String layoutid){
		IPortalLayoutPubService service =  WebApplicationContextUtils.getWebApplicationContext(context).getBean(IPortalLayoutPubService.class);
		return service.getAuthenedWidgetIds(layoutid);
	}

	private Layout qryLayout(String id, String userid) {
		String tenantid = InvocationInfoProxy.getTenantid();
		// Requests without a tenant share the "portal" bucket.
		if(StringUtils.isBlank(tenantid)) tenantid = "portal";
		Map<String,Layout> layoutMaper = layoutCache.get(tenantid);
		Layout layout = null;
		if(layoutMaper!=null && layoutMaper.containsKey(id)){
			layout = layoutMaper.get(id);
		}

		// The record is read on every call, even when a cached layout exists, because its rnd
		// feeds the freshness hash.
		LayoutVO layoutVO = getNewestLayout(id,userid);
		if(layoutVO==null) return null;
		String[] authenWidgetids = getAuthenedWidgetIds(layoutVO.getId());

		// For authorized ids w1 and w2, rnd r7 and locale zh_CN, HashUtil.hash gets "w1:w2" and
		// "r7zh_CN", so a change in permissions, in the layout record or in locale forces a
		// rebuild.
		String lastRnd = HashUtil.hash(StringUtils.join(authenWidgetids,":"),getLayoutLastModify(layoutVO)+ InvocationInfoProxy.getLocale());
		if(layout!=null && layout.getLastRnd().equals(lastRnd)) return layout;

		synchronized (lock) {
			if(layout!=null && layout.getLastRnd().equals(lastRnd)) return layout;
			layout = createLayout(layoutVO,authenWidgetids);
			if(layout!=null){
				layout.setLastRnd(lastRnd);
				// Creating the tenant map inside the lock keeps two builders from each installing
				// a map and losing an entry.
				if(!layoutCache.containsKey(tenantid))
					layoutCache.put(tenantid, new ConcurrentHashMap<String, Layout>());
				layoutCache.get(tenantid).put(id, layout);
			}
			// A null from createLayout is returned without caching, so the next request tries the
			// build again.
			return layout;
		}
		
	}

	private String getLayoutLastModify(LayoutVO ptlayout) {
		return ptlayout.getRnd();
	}

	private LayoutVO getNewestLayout(String id,String userid) {
		ILayoutService service =  WebApplicationContextUtils.getWebApplicationContext(context).getBean("layoutService",ILayoutService.class);
		return service.getById(id);
	}

	/**
	 * Any parse, template or transform failure is logged and rethrown as PortalRuntimeException
	 * carrying the layout id; version keeps the raw rnd, while lastRnd is set by the caller.
	 */
	private Layout createLayout(LayoutVO ptlayout, String[] authenWidgetids){
		Layout layout = new Layout();
		layout.setId(ptlayout.getId());
		layout.setVersion(ptlayout.getRnd());
		try {
			String setting = ptlayout.getSetting();
			if(setting==null) return null;
			// The placeholder is replaced before parsing, so the stored source and script are tied
			// to one locale, which is why the locale is part of the cache hash.
			String source = setting.replace("${u_locale}",InvocationInfoProxy.getLocale());
			layout.setSource(source);
			Document doc = htmlParser.parseDom(source);
			NodeList nodes = doc.getChildNodes();
			List<WidgetSpec> widgetSpecs = new ArrayList<>();
			// Starts from the document's top-level nodes and collects widget specs in document
			// order.
			processNodeList(doc,nodes,layout,widgetSpecs,authenWidgetids);
			layout.setWidgets(widgetSpecs.toArray(new WidgetSpec[0]));
			String tpl = jsxTrans.getScriptCode("layout.js");
			NodeList body = doc.getElementsByTagName("body");
			GeneralHtmlSerializer serializer = new GeneralHtmlSerializer();
			StringBuffer sb = new StringBuffer();
			// Only the body's first child and its subtree are serialized; later siblings of that
			// child are left out of the script.
			serializer.serialize(body.item(0).getFirstChild(),sb);
			// The template receives an empty string and then the serialized markup as its format
			// arguments.
			String targetHtml = String.format(tpl,"",sb.toString());
			// unquote the JSX expression so it is evaluated rather than used as a string literal
			targetHtml = targetHtml.replace("\"{this.props.layoutContext}\"","{this.props.layoutContext}");
			String target = jsxTrans.transform(targetHtml);
			layout.setScript(target);

			
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new PortalRuntimeException("layout : "+ptlayout.getId()+"is not found");
		}
		return layout;
	}

	/**
	 * For id "home" this gives /WEB-INF/layouts/home.html.
	 */
	private String getLayoutPath(String id){
		return "/WEB-INF/layouts/"+id+".html";
	}


	/**
	 * Recursively rewrites the DOM for JSX: WidgetBox and kept Widget elements get a layoutContext
	 * attribute holding the JSX expression, class becomes className, and Widget elements whose id
	 * is not in authenWidgetids are removed. A null authenWidgetids keeps every widget.
	 */
	private void processNodeList(Document doc,NodeList nodes,Layout layout,List<WidgetSpec> widgetSpecs,String[] authenWidgetids){
		for(int i=0;i<nodes.getLength();i++){
			Node node = nodes.item(i);
			String nodeName = node.getNodeName();
			NamedNodeMap attrs = node.getAttributes();
			if("WidgetBox".equals(nodeName)){
				Attr newAttr = doc.createAttribute("layoutContext");
				newAttr.setValue("{this.props.layoutContext}");
				attrs.setNamedItem(newAttr);
			}
			if("Widget".equals(nodeName) ){
				// Each Widget needs id and gadgetURL attributes; without one a
				// NullPointerException occurs, which createLayout turns into
				// PortalRuntimeException.
				String widgetid = attrs.getNamedItem("id").getTextContent();
				if(authenWidgetids!=null && !Arrays.asList(authenWidgetids).contains(widgetid)){
					// drop widgets the user is not authorized for; step back since the list shrank
					node.getParentNode().removeChild(node);
					i--;
				}else{
					WidgetSpec ws = new WidgetSpec();
					ws.setId(widgetid);
					String url = attrs.getNamedItem("gadgetURL").getTextContent().trim();
					// Anything not starting with "http" (https included) gets a file: prefix, e.g.
					// "/widgets/clock.xml" becomes "file:/widgets/clock.xml", and is written back
					// so the markup and the spec agree.
					if(!url.toLowerCase().startsWith("http")){
						url = "file:"+url;
						Element widget = (Element)node;
						widget.setAttribute("gadgetURL",url);
						widget.setAttribute("id",widgetid);
					}
					ws.setUrl(url);
					widgetSpecs.add(ws);
					Attr newAttr = doc.createAttribute("layoutContext");
					newAttr.setValue("{this.props.layoutContext}");
					attrs.setNamedItem(newAttr);
				}
				
			}
			// Non-element nodes such as text return null attributes and skip the rename.
			if(attrs!=null){
				Attr classNode = (Attr) attrs.getNamedItem("class");
				if(classNode!=null){
					String value = classNode.getValue();
					// JSX takes className where HTML uses class.
					attrs.removeNamedItem("class");
					Attr newAttr = doc.createAttribute("className");
					newAttr.setValue(value);
					attrs.setNamedItem(newAttr);
				}
			}
			NodeList child = node.getChildNodes();
			if(child!=null && child.getLength()>0)
				processNodeList(doc,child,layout,widgetSpecs,authenWidgetids);
		}
	}

	public Document getDoc(String id) throws GadgetException, IOException {
		// The stream is closed by try-with-resources; IOUtils.toString decodes with the platform
		// default charset.
		try (InputStream in = context.getResourceAsStream(getLayoutPath(id))) {
			return htmlParser.parseDom(IOUtils.toString(in));
		}
	}
	
	public Document getDocu(String html) throws GadgetException {
		return htmlParser.parseDom(html);
	}
	
}
