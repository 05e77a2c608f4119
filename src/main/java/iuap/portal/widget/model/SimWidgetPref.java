package iuap.portal.widget.model;

import iuap.portal.model.Model;

import java.util.List;

/**
 * The preferences of one widget on one view (layout), as posted by the browser.
 */
public class SimWidgetPref extends Model {
    /** 小部件id */
    private String widgetId;
    /** 视图(布局)id */
    private String viewId;
    /** 首选项 */
    private List<WidgetPref> setting;

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public List<WidgetPref> getSetting() {
        return setting;
    }

    public void setSetting(List<WidgetPref> setting) {
        this.setting = setting;
    }

    /**
     * One preference. status is kept as text and parsed to an Integer when stored.
     */
    public static class WidgetPref {
        private String id;
        private String name;
        private String value;
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
