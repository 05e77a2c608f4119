/*
 * Spring bean that gives instance-method access to the current thread's ViewProcessContext state:
 * attribute maps, request, response and request parameters. It also rewrites a layout template,
 * putting a widget box element inside every div that has an id. Parameter lookup tries the normal
 * request parameter first and then a JSON object read from the request body.
 */
package iuap.portal.context;

import iuap.portal.entity.LayoutTemplateVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.ContextLayoutManager;
import iuap.portal.layout.LayoutFactory;
import iuap.portal.util.DOMUtils;
import iuap.portal.util.JsonUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shindig.gadgets.GadgetException;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ContextLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Component
public class ViewProcessService {
	
	private Logger log = LoggerFactory.getLogger(getClass());

	public void setRuntimeAttribute(String key, Object value) {
		// Blank or null keys are silently ignored by this setter and by the other keyed accessors
		// below.
		if (StringUtils.isNotBlank(key)) {
			this.getRuntimeAttribute().put(key, value);
		}
	}

	public Object getRuntimeAttribute(String key) {
		if (StringUtils.isNotBlank(key)) {
			return this.getRuntimeAttribute().get(key);
		}
		return null;
	}

	public void setBizAttribute(String key, String value) {
		if (StringUtils.isNotBlank(key)) {
			this.getBizAttribute().put(key, value);
		}
	}

	public String getBizAttribute(String key) {
		if (StringUtils.isNotBlank(key)) {
			return this.getBizAttribute().get(key);
		}
		return null;
	}

	public Map<String, String> getBizAttribute() {
		return ViewProcessContext.getBizAttribute();
	}

	public Map<String, Object> getRuntimeAttribute() {
		return ViewProcessContext.getRuntimeAttribute();
	}

	public HttpServletRequest getRequest() {
		return ViewProcessContext.getRequest();
	}

	public HttpServletResponse getResponse() {
		return ViewProcessContext.getResponse();
	}

	public String getParameter(String key) {
		// A non-blank query or form value wins, and the body is read only when that value is
		// blank.
		String val = this.getRequest().getParameter(key);
		if (StringUtils.isNotBlank(val)) {
			return val;
		}
		String params = this.getParameter();
		// The JSON fallback applies only when the body parses as a JSON object; arrays and plain
		// text give null.
		if (JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT.equals(JsonUtil.getJSONType(params))) {
			return getJsonRequestParameter(key);
		}
		return null;
	}

	public String getJsonRequestParameter(String key) {
		String parameters = this.getParameter();
		if (StringUtils.isBlank(parameters)) { return null; }
		try {
			JSONObject params = new JSONObject(parameters);
			// getString throws a JSONException when the key is absent; it is caught below and
			// turned into null.
			return params.getString(key);
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	public String getParameter() {
		try {
			// Reads the whole input stream as UTF-8. An IOException is logged with the request
			// URI, and the method returns null.
			return IOUtils.toString(this.getRequest().getInputStream(), "utf-8");
		} catch (IOException e) {
			log.error("fetch request["+this.getRequest().getRequestURI()+"] parameter error:" + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 根据模版生成的widget分区id,构造widgetbox
	 */
	public String adjustTpl(LayoutTemplateVO template, String tagName, Map<String, String> attributes)
			throws PortalServiceException {
		ServletContext context = ContextLoader.getCurrentWebApplicationContext().getServletContext();
		ContextLayoutManager manager = LayoutFactory.getContextLayoutManager(context);
		Document document = null;
		try {
			// Any GadgetException raised while parsing the template is rethrown as a
			// PortalServiceException naming the template id.
			document = manager.getDocu(template.getTpl());
		} catch (GadgetException e) {
			log.error(e.getMessage(), e);
			throw new PortalServiceException("template " + template.getId() + " parse error：" + e.getMessage());
		}
		if (document != null) {
			List<Node> nodes = DOMUtils.getElementByAttribute(document, "div", "id");
			for (Node node : nodes) {
				// Each div's existing children are removed before the box is added, so the box
				// becomes the div's only child.
				DOMUtils.clearNode(node);
				String tpid = node.getAttributes().getNamedItem("id").getTextContent();
				Element widgetbox = document.createElement(tagName);
				// For a div with id "r1" this gives <tagName id="r1_t">. Entries in attributes are
				// set afterwards, so an "id" entry there would override it.
				widgetbox.setAttribute("id", tpid + "_t");
				if (attributes != null) {
					for (Map.Entry<String, String> entry : attributes.entrySet()) {
						widgetbox.setAttribute(entry.getKey(), entry.getValue());
					}
				}
				node.appendChild(widgetbox);
			}
			// Only the first child of body is serialized, so any later siblings of that element
			// are left out of the result.
			return DOMUtils.toHtmlString(document.getElementsByTagName("body").item(0).getFirstChild());
		}
		return null;
	}
}
