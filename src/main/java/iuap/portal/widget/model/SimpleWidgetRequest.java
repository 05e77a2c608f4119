package iuap.portal.widget.model;

/**
 * The widget list query: category and type ("all" or blank for any), a key matched against name
 * and id, and a zero-based page.
 */
public class SimpleWidgetRequest {
    /** 小部件分类 */
    private String category;
    /** 小部件类型 */
    private String type;
    /** 名称或编码关键字 */
    private String key;
    /** 页码,从0开始 */
    private int pageIndex = 0;
    /** 每页条数 */
    private int pageSize = 20;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
