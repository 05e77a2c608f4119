/*
 * Maps one widget preference row of pt_widget_preference to a bean through the persistence
 * framework's annotations, under the iuap.portal.widget namespace. Besides plain getters and
 * setters, it offers toUserPref, which narrows a row to the PortalUserPref answered to the
 * browser. Public and per-user rows share this one shape. This class holds no logic for choosing
 * between a user's own row and the public one of the same id.
 */
package iuap.portal.entity;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

import iuap.portal.widget.model.PortalUserPref;

import java.util.Date;

/**
 * One row of pt_widget_preference: a single preference (id) of a widget (widgetid) on a view
 * (viewid, the layout id). A row without userid is the public value; a row with userid is that
 * user's own value and replaces the public one of the same id.
 */
@Entity(name = "WidgetPreference",namespace="iuap.portal.widget")
@Table(name = "pt_widget_preference")
public class WidgetPreferenceVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * Row key generated by the framework; the preference code in id is not unique on its own,
     * since a public row and each user's row share it.
     */
    @Id
    @Column(name = "pk_widget_preference")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pkWidgetPreference;
    /** 首选项编码 */
    @Column(name = "id")
    private String id;
    /** 首选项名称 */
    @Column(name = "name")
    private String name;
    /** 首选项值 */
    @Column(name = "value")
    private String value;
    /** 小部件id */
    @Column(name = "widgetid")
    private String widgetid;
    /** 视图(布局)id */
    @Column(name = "viewid")
    private String viewid;
    /** 用户id,为空时为公共首选项 */
    @Column(name = "userid")
    private String userid;
    /** 状态 */
    @Column(name = "status")
    private Integer status;
    /** 创建时间 */
    @Column(name = "ctime")
    private Date ctime;

    /**
     * The preference as answered to the browser.
     */
    public PortalUserPref toUserPref() {
        // Builds a fresh PortalUserPref on every call, so changing the result does not touch this
        // row.
        PortalUserPref up = new PortalUserPref();
        up.setId(id);
        up.setName(name);
        up.setValue(value);
        // Status passes on as the Integer it is, null included; widgetid, viewid, userid, ctime
        // and the row key are not copied.
        up.setStatus(status);
        return up;
    }

    public String getPkWidgetPreference() {
        return pkWidgetPreference;
    }

    public void setPkWidgetPreference(String pkWidgetPreference) {
        this.pkWidgetPreference = pkWidgetPreference;
    }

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

    public String getWidgetid() {
        return widgetid;
    }

    public void setWidgetid(String widgetid) {
        this.widgetid = widgetid;
    }

    public String getViewid() {
        return viewid;
    }

    public void setViewid(String viewid) {
        this.viewid = viewid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Integer, so an unset status reads as null rather than zero.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }
}
