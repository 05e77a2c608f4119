/*
 * String values stored in a widget's wtype that select which content field applies.
 */
package iuap.portal.widget.constant;

public interface WidgetConstant {
	public static final String WTYPE_XML = "xml";
    public static final String WTYPE_URL = "url";
	public static final String WTYPE_HTMLFRAGMENT = "htmlfragment";
    public static final String WTYPE_JS = "js";
}
