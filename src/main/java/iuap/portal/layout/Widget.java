package iuap.portal.layout;

/**
 * A widget built for rendering on its own: source is the widget's URL, script the transformed
 * widget-context script, widget its spec, and version the key it was built for.
 */
public class Widget {
    private String id;
    private String version;
    private String source;
    private String script;
    private WidgetSpec widget;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public WidgetSpec getWidget() {
        return widget;
    }

    public void setWidget(WidgetSpec widget) {
        this.widget = widget;
    }
}
