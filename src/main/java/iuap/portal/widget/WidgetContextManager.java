/*
 * Converts a stored widget into the WidgetSpec used by layouts, building its URL with a file:
 * prefix when needed, the current locale filled in and the widget id appended.
 */
package iuap.portal.widget;

import com.galnovex.iuap.context.InvocationInfoProxy;

import iuap.portal.entity.WidgetVO;
import iuap.portal.layout.WidgetSpec;

/**
 * 小部件设计数据转换
 *
 */
public class WidgetContextManager {

	/**
	 * 转换为小部件上下文数据
	 * @param widget
	 * @return
	 */
	public static WidgetSpec trans(WidgetVO widget){
		WidgetSpec ws = new WidgetSpec();
		ws.setId(widget.getId());
        String widgetUrl = getFullWidgetUrl(widget.getUrl());
        String sourceUlocal = widgetUrl.replace("${u_locale}", InvocationInfoProxy.getLocale());

        // E.g. url "/w/${u_locale}/a.html", id "w1" and locale "en" give
        // "file:/w/en/a.html?id=w1&lid=w1"; both parameters carry the widget id.
        ws.setUrl(sourceUlocal + "?id=" + widget.getId() + "&lid="+widget.getId());
        return ws;
	}
	
	/**
	 * 获取小部件路径信息，如果是http，则不做处理。如果没有http则添加“file:”前缀
	 * @param widgetUrl
	 * @return
	 */
	public static String getFullWidgetUrl(String widgetUrl) {
		if (!widgetUrl.toLowerCase().startsWith("http")){
			widgetUrl = "file:" + widgetUrl;
		}
		return widgetUrl;
	}
}
