/*
 * Holds one built layout: its id, source HTML, generated JSX script, widget specs, and the
 * freshness hash lastRnd that ContextLayoutManager compares to decide whether to rebuild.
 */
package iuap.portal.layout;

import iuap.portal.util.UUIDUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class Layout implements Cloneable{
	private static Logger log = LoggerFactory.getLogger(Layout.class);
	private String id;
	private String source;
	private String script;
	private WidgetSpec[] widgets;
	private Document doc;
	private String lastRnd;
	private String version;

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public WidgetSpec[] getWidgets() {
		return widgets;
	}

	public void setWidgets(WidgetSpec[] widgets) {
		this.widgets = widgets;
	}

	public Document getDoc() {
		return doc;
	}

	public void setDoc(Document doc) {
		this.doc = doc;
	}

	/**
	 * When unset, each call yields a new random value, so such a layout never equals a computed
	 * hash.
	 */
	public String getLastRnd() {
		if(lastRnd==null)	return UUIDUtils.base58Uuid();
		return lastRnd;
	}

	public void setLastRnd(String lastRnd) {
		this.lastRnd = lastRnd;
	}
	
	/**
	 * Shallow copy through Object.clone: the widgets array and Document are shared with the
	 * original. Because the class implements Cloneable, the catch branch cannot run and the result
	 * is not null.
	 */
	@Override
	public Object clone(){
		Layout layout = null;
		try {
			layout = (Layout) super.clone();
		} catch (CloneNotSupportedException e) {
			log.error(e.getMessage(),e);
		}
		return layout;
	}

}
