/*
 * Plain request bean of a key, a search value and a page. pageIndex counts from 0 and defaults to
 * 0, pageSize defaults to 20, and both are Integer, so a setter may also clear them to null.
 */
package iuap.portal.model;

/**
 * A keyed search value with a zero-based page.
 */
public class KeyVal {
    private String key;
    private String val;
    /** 页码,从0开始 */
    private Integer pageIndex = 0;
    /** 每页条数 */
    private Integer pageSize = 20;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
