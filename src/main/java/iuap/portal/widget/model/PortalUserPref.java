/*
 * Bean for one widget preference as answered: its code, name, value and a numeric status. Status
 * is an Integer here, whereas SimWidgetPref.WidgetPref carries it as text, and every field stays
 * null until set.
 */
package iuap.portal.widget.model;

/**
 * A widget preference as answered to the browser.
 */
public class PortalUserPref {
    /** 首选项编码 */
    private String id;
    /** 首选项名称 */
    private String name;
    /** 首选项值 */
    private String value;
    /** 状态 */
    private Integer status;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
