package iuap.portal.layout;

/**
 * A widget as placed in a layout: its id and the gadget URL it is rendered from.
 */
public class WidgetSpec {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
