/*
 * Manages widget records in the pt_widget table and the gadget XML behind them. Lookups, filtered
 * queries, inserts and updates go through the inherited DAO helpers, and filtered queries also add
 * the caller's context condition from CTX_SQL. Registering or editing a widget either validates a
 * given XML location by loading and parsing it, or builds the XML from the widget's name,
 * description and config. Each loaded XML string is also stored in Redis under its URL. Edits
 * change the tag so that stale clients are rejected, then flush the widget timestamp cache and ask
 * the layout service to refresh layouts that used the old URL.
 */
package iuap.portal.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;

import iuap.portal.context.Platform;
import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.BaseService;
import iuap.portal.service.ILayoutService;
import iuap.portal.service.IWidgetService;
import iuap.portal.util.DOMUtils;
import iuap.portal.util.UUIDUtils;
import iuap.portal.widget.cache.WidgetCacheManager;
import iuap.portal.widget.model.SimpleWidget;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.common.xml.XmlUtil;
import org.apache.shindig.gadgets.spec.GadgetSpec;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.IntrusionException;
import org.owasp.esapi.errors.ValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.ContextLoader;
import org.springside.modules.nosql.redis.JedisTemplate;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 小部件
 */
@Service("widgetService")
public class WidgetServiceImpl extends BaseService implements IWidgetService {
    /**
     * Message for every HTTP failure in getHttpContent other than a 404, including protocol and
     * I/O errors.
     */
    static private String ERR_MESSAGE="xml文件路径不正确!";
    Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    WidgetCacheManager wcm;
   
    /**
     * Only written to, never read, by the code here: getWidgetXml stores each XML string it finds
     * under the URL it resolved.
     */
    @Autowired  
    private JedisTemplate jedisTemplate;

    /**
     * Used to refuse deletion of widgets that a layout still uses, and to refresh layouts after an
     * edit.
     */
    @Autowired
    protected ILayoutService layoutService;

    @Override
    public WidgetVO getByPk(String pk) {
        // A DAO failure is logged and gives null, so callers get the same result as for a missing
        // key.
        try {
            return baseDAO.queryByPK(WidgetVO.class, pk);
        }
        catch (DAOException e) {
            log.error(e.getMessage(),e);
        }
        return null;
    }

    @Override
    public WidgetVO[] getByPks(String[] pks) {
        // A null or empty array returns null before any SQL is built, which also avoids an empty
        // "in()" clause.
        if (pks == null || pks.length == 0) {
            return null;
        }
        // 使用占位符绑定主键参数
        String sql = "select * from pt_widget where pk_widget in(" + StringUtils.repeat("?", ",", pks.length) + ") order by ctime desc";
        List<WidgetVO> list = null;
        try {
            // The placeholder list matches the key count, e.g. three keys give "in(?,?,?)". The
            // cast passes the keys as the varargs array rather than as a single argument.
            list = queryByClause(sql, WidgetVO.class, (Object[]) pks);
        }
        catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
        }
        // An empty result or a failed query both give null, never an empty array.
        if (list != null && list.size() > 0) {
            return list.toArray(new WidgetVO[0]);
        }

        return null;
    }

    @Override
    public WidgetVO[] queryWidgets(String categoryid, String keyword) throws PortalServiceException {
        // The value "all" means no category filter, so it is handled like a blank category.
        if (StringUtils.isNotBlank(categoryid) && "all".equals(categoryid)) {
            categoryid = null;
        }
        if (StringUtils.isBlank(categoryid) && StringUtils.isBlank(keyword)) {
            // With no filter at all, queryAll is used, and it swallows errors. The filtered
            // branches below let PortalServiceException propagate and return an empty array when
            // the list is empty.
            return queryAll();
        }
        List<WidgetVO> list = null;
        //如果关键字为空
        if (StringUtils.isBlank(keyword)) {
            list = queryByClause("SELECT * FROM pt_widget where category= ? and " + CTX_SQL() + " order by modifytime desc", WidgetVO.class, categoryid);
            return list == null ? null : list.toArray(new WidgetVO[0]);
        }
        else if (StringUtils.isBlank(categoryid)) {
            // The keyword is wrapped for a substring match, e.g. "news" becomes "%news%". Any % or
            // _ typed by the user also act as LIKE wildcards.
            list = queryByClause("select * from pt_widget where  name like ? and " + CTX_SQL() + " order by modifytime desc", WidgetVO.class, "%" + keyword + "%");
            return list == null ? null : list.toArray(new WidgetVO[0]);
        }
        String sql = "select * from pt_widget where category= ? and name like ? and " + CTX_SQL() + " order by modifytime desc";
        list = queryByClause(sql, WidgetVO.class, categoryid, "%" + keyword + "%");
        return list == null ? null : list.toArray(new WidgetVO[0]);
    }

    @Override
    public WidgetVO getWidgetById(String id) throws PortalServiceException {
        try {
            // The error is logged here and then rethrown unchanged.
            return queryById(id, WidgetVO.class);
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
            throw e;
        }
    }

    @Override
    public void delete(String id) throws PortalServiceException {
        WidgetVO widget=getWidgetById(id);
        if (widget==null){
            throw new PortalServiceException("小部件已被删除,请刷新列表");
        }
        // Usage is checked by the widget's code (id), not its primary key.
        List<LayoutVO> list=layoutService.getUsedLayouts(widget.getId());
        if (list!=null && list.size()>0){
            throw new PortalServiceException("小部件"+widget.getName()+"正在被使用,不能删除");
        }
        try {
            baseDAO.remove(widget);
        } catch (DAOException e) {
            // Only the DAO message is kept; the cause is not attached.
            throw new PortalServiceException(e.getMessage());
        }
    }

    @Override
    public void removeById(String widgetId) throws PortalServiceException {
        // Same checks as delete, but it calls queryById directly, so a lookup failure is not
        // logged here.
        WidgetVO widget = queryById(widgetId, WidgetVO.class);
        if (widget == null) {
            throw new PortalServiceException("小部件已被删除,请刷新列表");
        }
        List<LayoutVO> list = layoutService.getUsedLayouts(widget.getId());
        if (list != null && list.size() > 0) {
            throw new PortalServiceException("小部件" + widget.getName() + "正在被使用,不能删除");
        }
        try {
            baseDAO.remove(widget);
        }
        catch (DAOException e) {
            throw new PortalServiceException(e.getMessage());
        }
    }

    @Override
    public WidgetVO[] queryAll() {
        List<WidgetVO> list = null;
        try {
            // Rows come back newest modification first.
            list = queryAll(WidgetVO.class, "modifytime desc");
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
        }
        if (list != null && list.size() > 0) {
            return list.toArray(new WidgetVO[0]);
        }

        return null;
    }

    @Override
    public WidgetVO[] getWidgetById(String [] ids){
        // The IN clause is built for ids.length values, and the context condition is added with
        // "and". The ids are bound as parameters. A null array fails at ids.length.
        String sql=SQLHelper.createSQLIn("pt_widget", "id", ids.length, new String[0]);
        try {
            List<WidgetVO> list = queryByClause(sql + " and " + CTX_SQL()  , WidgetVO.class, ids);
            if (list != null && list.size() > 0) {
                return list.toArray(new WidgetVO[0]);
            }
        } catch (PortalServiceException e) {
            log.error(e.getMessage(),e);
        }
        return null;
    }

    @Override
    public String add(WidgetVO lp) throws PortalServiceException {
        // Creation time is set only if missing. System and tenant are always overwritten from the
        // current invocation context.
        if (lp.getCtime() == null) {
            lp.setCtime(new Date());
        }
        lp.setSystem(InvocationInfoProxy.getSysid());
        lp.setTenant(InvocationInfoProxy.getTenantid());
        try {
            return baseDAO.insertWithPK(lp);
        }
        catch (DAOException e) {
            log.error(e.getMessage(),e);
            throw new PortalServiceException(e.getMessage(), e);
        }
    }

    @Override
    public void edit(WidgetVO [] lp) throws PortalServiceException {
        try {
            // All records are updated in one DAO call.
            baseDAO.update(Arrays.asList(lp));
        }
        catch (DAOException e) {
            log.error(e.getMessage(),e);
            throw new PortalServiceException(e.getMessage(), e);
        }
    }
	
	/**
	 * Loads the XML through getWidgetXml, which also caches it, and parses it into a GadgetSpec.
	 * Missing content and unparsable XML both become PortalServiceException. registerWidget and
	 * editWidget call this to validate an XML location.
	 */
	public GadgetSpec getStaticWidgetSpec(String url,String widgetId) throws PortalServiceException{
    	String xmlContent = getWidgetXml(url, widgetId);
    	if (xmlContent==null){
    		throw new PortalServiceException("xml文件不存在");
    	}
	    // Parses the URL as given, with any "file:" prefix or query. getWidgetXml strips those
	    // only on its own copy.
	    Uri gadgetURI = Uri.parse(url);
		try {
			Element element = XmlUtil.parse(xmlContent);
			return new GadgetSpec(gadgetURI, element,xmlContent);
		} catch (Exception e) {			
			log.error("get widget desc fail: widget URL:" + url + ";exception : " + e.getMessage(), e);
			throw new PortalServiceException("xml格式不正确!");
		} 
    	
	}
	

	@Override
	public String getWidgetXml(String url,String widgetId) throws PortalServiceException{
	    
		String xmlContent = null;

		// The check ignores case, so both "http" and "https" URLs are fetched over the network.
		if (url.toLowerCase().startsWith("http")) {
			xmlContent = getHttpContent(url);
		} else {

			// Other URLs are read as servlet resources. For example, "file:/widget/a.xml?v=2"
			// becomes "/widget/a.xml". replace removes every "file:" in the string, not just a
			// prefix.
			url = url.replace("file:", "");
			if (url.contains("?")) {
				url = url.substring(0,url.indexOf("?"));
			}
			ServletContext  context = ContextLoader.getCurrentWebApplicationContext().getServletContext();   
			InputStream in = context.getResourceAsStream(url);			 
			if (in!=null){
				try {
					xmlContent = IOUtils.toString(in, "UTF-8");
				} catch (Exception e) {			
					log.error("get widget desc fail: widget URL:" + url + ";exception : " + e.getMessage(), e);
				} finally {
					IOUtils.closeQuietly(in);
				}
			}
			// Fallback for generated widgets, whose /widget/<id>.xml path may not exist as a
			// resource. It reads the stored setting, which generateWidgetXml fills, by looking the
			// widget up through the bean named widgetService.
			if (xmlContent==null && widgetId != null){
				IWidgetService widgetService = ContextLoader.getCurrentWebApplicationContext().getBean("widgetService", IWidgetService.class);
				WidgetVO widgetvo = widgetService.getWidgetById(widgetId);
				if (widgetvo!=null){
					xmlContent = widgetvo.getSetting();
				}
			}	
		}			
		
		if (xmlContent!=null){
			// The Redis key is the full URL for HTTP sources and the stripped path otherwise.
			// Nothing here sets an expiry, and a later load overwrites the earlier value.
			jedisTemplate.set(url, xmlContent);
		}
		return xmlContent;
	}

	public String getHttpContent(String url) throws PortalServiceException{
		String xmlContent = null;

		// 只访问配置(widget.hosts)中的主机,重定向后的连接同样检查
		final List<String> hosts = Arrays.asList(StringUtils.split(StringUtils.defaultString(Platform.get().getSystemProperty("widget.hosts")).toLowerCase(), ", "));
		// The allowed hosts come from widget.hosts, split on commas or spaces and lowercased. If
		// the property is missing, the list is empty and every host lookup fails.
		CloseableHttpClient client = HttpClients.custom().setDnsResolver(new SystemDefaultDnsResolver() {
			@Override
			public InetAddress[] resolve(String host) throws UnknownHostException {
				if (!hosts.contains(host.toLowerCase())) {
					// UnknownHostException is an IOException, so a rejected host reaches the
					// caller as ERR_MESSAGE.
					throw new UnknownHostException(host + " is not in widget.hosts");
				}
				return super.resolve(host);
			}
		}).build();
		// A new client is built for each call and closed in the finally block along with the
		// response.
		HttpUriRequest request = new HttpGet(url);
		CloseableHttpResponse response = null;
		try {
			response = client.execute(request);
			int retcode = response.getStatusLine().getStatusCode();
			// A 404 gets its own message. Any other status that is not 200 gets ERR_MESSAGE.
			if (retcode != HttpStatus.SC_OK) {
				if (retcode==HttpStatus.SC_NOT_FOUND){
					throw new PortalServiceException("文件不存在");	
				}else{
					throw new PortalServiceException(ERR_MESSAGE);
				}
				
				
			}
			InputStream contentStream = response.getEntity()
			        .getContent();
			String encode="UTF-8";
			// The charset comes from the response Content-Type and falls back to UTF-8. For
			// example, "text/xml; charset=GBK" is decoded as GBK.
			Charset charset = ContentType.getOrDefault(response.getEntity()).getCharset();
			if (charset!=null){
				encode=charset.name();
			}
			xmlContent =  IOUtils.toString(contentStream,encode);
		} catch (ClientProtocolException e) {
			 throw new PortalServiceException(ERR_MESSAGE);
		} catch (IOException e) {
			 throw new PortalServiceException(ERR_MESSAGE);
		}finally{
			IOUtils.closeQuietly(response);
			IOUtils.closeQuietly(client);
		}
		return xmlContent;
	}
    /**
     * 生成小部件配置xml
     * @param ew 小部件实体
     * @return widget url
     * @throws PortalServiceException
     */
    private String generateWidgetXml(WidgetVO ew) throws PortalServiceException {
        // Builds a Module document with a ModulePrefs element (title, description, empty icon) and
        // a Content element. It stores the serialized XML in the widget's setting and returns
        // "/widget/<id>.xml". For a wtype other than url, htmlfragment or js, Content stays empty.
        Document dom = DOMUtils.newXMLDocument();
        Element module = dom.createElement("Module");
        dom.appendChild(module);
        Element modulePrefs = dom.createElement("ModulePrefs");
        modulePrefs.setAttribute("title", ew.getName());
        modulePrefs.setAttribute("description", ew.getDescr());
        modulePrefs.setAttribute("icon", "");
        module.appendChild(modulePrefs);
        Element content = dom.createElement("Content");
        module.appendChild(content);
        // 如果是url
        if ("url".equals(ew.getWtype())) {
            // For a url widget, the configured address is used for both href and view.
            content.setAttribute("inline", "true");
            content.setAttribute("href", ew.getCnf());
            content.setAttribute("type", "url");
            content.setAttribute("view", ew.getCnf());
        }
        // 如果是html片段
        if ("htmlfragment".equals(ew.getWtype())) {
            content.setAttribute("type", "html");
            content.setAttribute("inline", "true");
            // The HTML fragment goes into CDATA as is, with no escaping.
            CDATASection cdata = dom.createCDATASection(ew.getCnf());
            content.appendChild(cdata);
        }
        // 如果是js
        if ("js".equals(ew.getWtype())) {
            // For a js widget, the config is a module name passed to require. For example,
            // "app/chart" produces require(["app/chart"],function(plugin){plugin.init(...)}). The
            // ${widgetId} placeholders are left in the markup as literal text.
            StringBuffer cont = new StringBuffer();
            cont.append("<div id='${widgetId}'>");
            cont.append("<script type=\"text/javascript\">");
            cont.append("require([\"").append(ew.getCnf()).append("\"],function(plugin){");
            cont.append("plugin.init('${widgetId}',document.getElementById('${widgetId}'));");
            cont.append("})");
            cont.append("</script>");
            cont.append("</div>");
            content.setAttribute("type", "html");
            content.setAttribute("inline", "true");
            CDATASection cdata = dom.createCDATASection(cont.toString());
            content.appendChild(cdata);
        }
        String wfname=null;
        List<String> allowedExtensions = new ArrayList<String>(1);
        allowedExtensions.add("xml");
        try {
            // Only a valid file name with an xml extension is accepted. For example, id "news"
            // gives "news.xml" and the URL "/widget/news.xml". On a validation failure the error
            // is logged, wfname stays null, and the code throws.
            wfname = ESAPI.validator().getValidFileName("widget name", ew.getId()+".xml", allowedExtensions, false);
        }
        catch (ValidationException e1) {
         log.error(e1.getMessage(), e1);
        }
        catch (IntrusionException e1) {
            log.error(e1.getMessage(), e1);
         }
        if (wfname == null){
            throw new PortalServiceException("小部件编码"+ew.getId()+"非法");
        }
        String widgetUrl = "/widget/" + wfname;
        String xml = DOMUtils.toStringFromDoc(dom, "UTF-8", "no", "xml");
        ew.setSetting(xml);
        // Flushes the cached timestamp for the generated URL so the new XML is picked up.
        wcm.flushWidgetTs(widgetUrl);
        return widgetUrl;
    }

	@Override
	public WidgetVO registerWidget(SimpleWidget sw) throws PortalServiceException {
		if (sw == null) {
        	throw new PortalServiceException("参数不能为空");
        }
		// The code must not already belong to a widget. Each new widget is enabled, gets level "1"
		// and a fresh tag.
		WidgetVO pwt = getWidgetById(sw.getCode());
		
        if (pwt != null) {
        	throw new PortalServiceException("编码已存在");
        }

        WidgetVO pw = new WidgetVO();
        pw.setIsenable("Y");
        pw.setName(sw.getName());
        pw.setId(sw.getCode());
        pw.setCategory(sw.getCategory());
        pw.setWtype(sw.getWtype());
        pw.setDescr(sw.getDescr());
        pw.setWlevel("1");
        pw.setTag(UUIDUtils.base58Uuid());
        if ("xml".equals(sw.getWtype())) {
            String xml = (String) sw.getAttribute("xml");
            String widgetid=sw.getCode();
            // 验证xml合法性
            getStaticWidgetSpec(xml,widgetid);
            pw.setUrl(xml);
        }
        if ("htmlfragment".equals(sw.getWtype())) {
            String htmlfragment = (String) sw.getAttribute("htmlfragment");
            pw.setCnf(htmlfragment);
            pw.setUrl(generateWidgetXml(pw));
        }
        if ("url".equals(sw.getWtype())) {
            String url = (String) sw.getAttribute("url");
            pw.setCnf(url);
            pw.setUrl(generateWidgetXml(pw));
        }
        if ("js".equals(sw.getWtype())) {
            String js = (String) sw.getAttribute("js");
            pw.setCnf(js);
            pw.setUrl(generateWidgetXml(pw));
        }
        pw.setModifytime(new Date());
        // add fills in creation time, tenant and system before inserting.
        add(pw);
        return pw;
	}
    
    @Override
    public WidgetVO cloneWidget(SimpleWidget sw,String widgetId) throws PortalServiceException {
        WidgetVO pw = getWidgetById(widgetId);
        if (pw == null) {
            throw new PortalServiceException("小部件 "+widgetId+" 不存在");
        }
        // Reusing the source's own code counts as a conflict without a query.
        boolean exist=widgetId.equals(sw.getCode())?true:getWidgetById(sw.getCode())!=null;
        if (exist) {
            throw new PortalServiceException("小部件编码" + sw.getCode()+"已存在");
        }
        pw.setName(sw.getName());
        pw.setId(sw.getCode());
        pw.setCategory(sw.getCategory());
        pw.setDescr(sw.getDescr());
        // The record is copied with a new primary key, code, name, category and description. Type,
        // url, cnf, setting and tag are kept from the source.
        pw.setPkWidget(UUIDUtils.base58Uuid());
        // 更新成当前租户或系统
        pw.setTenant(InvocationInfoProxy.getTenantid());
        pw.setSystem(InvocationInfoProxy.getSysid());
        add(pw);
        return pw;
    }

	@Override
	public WidgetVO editWidget(SimpleWidget sw,String widgetId) throws PortalServiceException {

		WidgetVO pw = getWidgetById(widgetId);
		if (pw == null) {
        	throw new PortalServiceException("小部件 "+widgetId+" 不存在");
        }
		// The URL before the edit is kept so refreshLayout can find layouts that referenced it.
		String oldUrl = pw.getUrl();

		//判断是否有并发问题,利用sw的tag属性
		if (StringUtils.isNotBlank(pw.getTag()) && !pw.getTag().equals(sw.getTag())) {
			// This is an optimistic check. For example, if the client loaded tag "A" and another
			// edit changed it to "B", the request is rejected. A blank stored tag skips the check.
			throw new PortalServiceException("数据已更新，请刷新列表");
		}
        pw.setName(sw.getName());
        pw.setCategory(sw.getCategory());
        pw.setWtype(sw.getWtype());
        pw.setDescr(sw.getDescr());
        // A fresh tag on each edit makes any client still holding the old tag fail its next edit.
        pw.setTag(UUIDUtils.base58Uuid());
        
        if ("xml".equals(sw.getWtype())) {
            String xml = (String) sw.getAttribute("xml");
            // 验证xml合法性
            getStaticWidgetSpec(xml,widgetId);
            pw.setUrl(xml);
        }
        if ("htmlfragment".equals(sw.getWtype())) {
            String htmlfragment = (String) sw.getAttribute("htmlfragment");
            pw.setCnf(htmlfragment);
            pw.setUrl(generateWidgetXml(pw));
        }
        if ("url".equals(sw.getWtype())) {
            String url = (String) sw.getAttribute("url");
            pw.setCnf(url);
            pw.setUrl(generateWidgetXml(pw));
        }
        if ("js".equals(sw.getWtype())) {
            String js = (String) sw.getAttribute("js");
            pw.setCnf(js);
            pw.setUrl(generateWidgetXml(pw));
        }
        pw.setModifytime(new Date());
        // 更新成当前租户或系统
        pw.setTenant(InvocationInfoProxy.getTenantid());
        pw.setSystem(InvocationInfoProxy.getSysid());
        // The record is saved before the cache flush and layout refresh, so both act on the
        // updated row.
        edit(new WidgetVO[] { pw });
        // 刷新小部件时间戳
		wcm.flushWidgetTs(getWidgetUrl(pw));
		layoutService.refreshLayout(pw, oldUrl);
        return pw;
	}

	
    /**
     * 生成widget url, 校验其中的文件名
	 */
	private String getWidgetUrl(WidgetVO pw) {
		// Validates only the last path segment as an xml file name. For example,
		// "/widget/news.xml" splits into "", "widget", "news.xml". A segment that fails, such as
		// one ending in ".jsp", makes the URL come back unchanged.
		String[] wfary = pw.getUrl().split("/");
		String wfname=null;
        List<String> allowedExtensions = new ArrayList<String>(1);
        allowedExtensions.add("xml");
        try {
            wfname = ESAPI.validator().getValidFileName("widget name", wfary[wfary.length - 1], allowedExtensions, false);
        }
        catch (ValidationException e1) {
            log.error(e1.getMessage(), e1);
        }
        catch (IntrusionException e1) {
            log.error(e1.getMessage(), e1);
        }
		if (wfname == null) {
			return pw.getUrl();
		}
		// Blanking the last element keeps the trailing slash when joined, so "/widget/" plus
		// "news.xml" rebuilds the path.
		wfary[wfary.length-1]="";
		return StringUtils.join(wfary,"/")+wfname;
	}


  
}
