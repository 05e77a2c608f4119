/*
 * Widget model whose toT builds the object through the parent Model, parses the same JSON again,
 * and stores type-specific content as attributes. Exactly one of xml, htmlfragment, url or js is
 * copied, depending on wtype, and modifytime is always copied. validate then checks name and code,
 * and for the xml, htmlfragment and url types it checks the attribute that toT set. This means
 * validate expects toT to have run first.
 */
package iuap.portal.widget.model;

import iuap.portal.exception.ModelValidateException;
import iuap.portal.model.Model;
import iuap.portal.widget.constant.WidgetConstant;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleWidget extends Model {
	/**
	 * 修改时间
	 */
	private String modifytime;
    /**
     * Widget名称
     */
    private String name;
    /**
     * Widget编号
     */
    private String code;
    /**
     * Widget类型
     */
    private String category;
    /**
     * widget 类型：xml、url、htmlfragment、js
     */
    private String wtype;
    /**
     * Widget软件描述
     */
    private String descr;
    /**
     * 访问Url地址
     */
    private String url;
    /**
     * 配置信息:清单，标签，链接(JSON格式)
     */
    private String cnf;
    /**
     * 是否启用
     */
    private String isenable;

    /**
     * 是 ：   通过配置添加的widget,不能在线编辑
     * 否  ：   配置页添加的，可以进一步编辑
     */
    private boolean isVirtXml;
    
    /**
     * Widget级别
     */
    private String wlevel;
    
    /**
     * 自定义标记
     */
    private String tag;

    
    public String getWlevel() {
		return wlevel;
	}
    
	public void setWlevel(String wlevel) {
		this.wlevel = wlevel;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isVirtXml() {
		return isVirtXml;
	}

	public void setVirtXml(boolean isVirtXml) {
		this.isVirtXml = isVirtXml;
	}

	public String getModifytime() {
		return modifytime;
	}


	public String getIsenable() {
		return isenable;
	}


	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}


	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getWtype() {
		return wtype;
	}

	public void setWtype(String wtype) {
		this.wtype = wtype;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCnf() {
		return cnf;
	}

	public void setCnf(String cnf) {
		this.cnf = cnf;
	}



	@Override
	public <T> T toT(String requestParam, Class<T> clazz)
			throws ModelValidateException {
		// The cast assumes super.toT builds a SimpleWidget for the given class.
		SimpleWidget sw = (SimpleWidget) super.toT(requestParam, clazz);
		JSONObject widgetInfo;
		try {
            widgetInfo = new JSONObject(requestParam);
        } catch (JSONException e) {
            // Malformed JSON is reported as a validation error and not as a JSONException.
            throw new ModelValidateException("请求参数非法:" + e.getMessage());
        }
        if(WidgetConstant.WTYPE_XML.equals(sw.getWtype())){
        	// optString returns "" for a missing key, so the attribute is set even when the
        	// request omits the content.
        	String xml = widgetInfo.optString("xml");
        	sw.setAttribute("xml", xml);
        }
        if(WidgetConstant.WTYPE_HTMLFRAGMENT.equals(sw.getWtype())){
        	String htmlfragment = widgetInfo.optString("htmlfragment");
        	sw.setAttribute("htmlfragment", htmlfragment);
        }
        if(WidgetConstant.WTYPE_URL.equals(sw.getWtype())){
        	String url = widgetInfo.optString("url");
        	sw.setAttribute("url", url);
        }
        if(WidgetConstant.WTYPE_JS.equals(sw.getWtype())){
            String js = widgetInfo.optString("js");
            sw.setAttribute("js", js);
        }
        // modifytime goes into the attribute map for every wtype; the modifytime field is left
        // untouched here.
        String modifytime = widgetInfo.optString("modifytime");
        sw.setAttribute("modifytime", modifytime);
		return (T) sw;
	}

	@Override
	public void validate() throws ModelValidateException {
		String name = getName();
        if(StringUtils.isBlank(name)){
        	throw new ModelValidateException("名称不能为空");
        }
        // Length counts UTF-16 units, so a 100-character Chinese name passes.
        if(name.length() > 100){
        	throw new ModelValidateException("名称不能超过100个字符");
        }
        
        if(StringUtils.isBlank(code)){
        	throw new ModelValidateException("编码不能为空");
        }
        if(code.length() > 50 ){
        	throw new ModelValidateException("编码不能超过50个字符");
        }
        // getBytes uses the platform default charset. Under UTF-8, "ab中" is 3 chars but 5 bytes
        // and is rejected. Pure ASCII has equal counts and passes.
        if(code.length() < code.getBytes().length){
        	throw new ModelValidateException("编码不能包含中文");
        }
        // Runs after the byte check, so only codes made of single-byte letters and digits reach
        // the end, for example "Widget01".
        if(!StringUtils.isAlphanumeric(code)){
        	throw new ModelValidateException("编码只能包含字母和数字");
        }
       
        // Each content check reads the attribute set by toT, not the same-named field. The js type
        // has no content check.
        if(WidgetConstant.WTYPE_XML.equals(wtype)){
        	String xml = (String) getAttribute("xml");
        	if(StringUtils.isBlank(xml)){
        		throw new ModelValidateException("xml不能为空");
        	}
        }   
        
        if(WidgetConstant.WTYPE_HTMLFRAGMENT.equals(wtype)){
        	String htmlfragment = (String) getAttribute("htmlfragment");
        	if(StringUtils.isBlank(htmlfragment)){
        		throw new ModelValidateException("html片段不能为空");
        	}
        } 
        
        if(WidgetConstant.WTYPE_URL.equals(wtype)){
        	// This is the "url" attribute holding the submitted URL, not the url field.
        	String url = (String) getAttribute("url");
        	if(StringUtils.isBlank(url)){
        		throw new ModelValidateException("url不能为空");
        	}
        }
	}

}
