package iuap.portal.designer.model;

import java.util.List;

/**
 * What the layout designer posts: the layout and template ids, the rnd the page was loaded with
 * (modifytime), the widgets of each widget box in order, and the new width of each box.
 */
public class LayoutDesignContent {
    /** 布局id */
    private String layoutId;
    /** 模板id,为空时沿用布局原模板 */
    private String templateId;
    /** 页面加载时布局的rnd,用于判断重复提交 */
    private String modifytime;
    /** 每个widgetbox中的小部件顺序 */
    private List<Sort> order;
    /** 每个widgetbox的属性 */
    private List<Layout> layout;

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public List<Sort> getOrder() {
        return order;
    }

    public void setOrder(List<Sort> order) {
        this.order = order;
    }

    public List<Layout> getLayout() {
        return layout;
    }

    public void setLayout(List<Layout> layout) {
        this.layout = layout;
    }

    /**
     * The widget ids of one widget box, in display order.
     */
    public static class Sort {
        /** widgetbox id */
        private String wbid;
        /** 小部件id */
        private List<String> wid;

        public String getWbid() {
            return wbid;
        }

        public void setWbid(String wbid) {
            this.wbid = wbid;
        }

        public List<String> getWid() {
            return wid;
        }

        public void setWid(List<String> wid) {
            this.wid = wid;
        }
    }

    /**
     * The attributes of one widget box.
     */
    public static class Layout {
        /** widgetbox id */
        private String wbid;
        private Attr attr;

        public String getWbid() {
            return wbid;
        }

        public void setWbid(String wbid) {
            this.wbid = wbid;
        }

        public Attr getAttr() {
            return attr;
        }

        public void setAttr(Attr attr) {
            this.attr = attr;
        }
    }

    /**
     * Box attributes; width is a css class such as "col-md-6".
     */
    public static class Attr {
        private String width;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }
}
