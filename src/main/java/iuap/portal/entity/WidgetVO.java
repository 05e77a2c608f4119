/*
 * Maps one pt_widget row to a bean through the persistence framework's annotations, under the
 * iuap.portal.widget namespace. Apart from plain getters and setters, toSimpleWidget turns a row
 * into the lighter SimpleWidget. In doing so it renames id to code and turns the modification time
 * into text. Both Date fields stay Date here; only modifytime is carried over, and only after a
 * null check.
 */
package iuap.portal.entity;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

import iuap.portal.util.DateUtil;
import iuap.portal.widget.model.SimpleWidget;

import java.util.Date;

/**
 * One row of pt_widget. The business code is id; pkWidget is the row key. url points to the
 * gadget xml; for the generated types (url, htmlfragment, js) cnf keeps what the user entered and
 * setting keeps the generated xml.
 */
@Entity(name = "Widget",namespace="iuap.portal.widget")
@Table(name = "pt_widget")
public class WidgetVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * Row key, distinct from the business code in id that toSimpleWidget hands out as code.
     */
    @Id
    @Column(name = "pk_widget")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pkWidget;
    /** Widget编号 */
    @Column(name = "id")
    private String id;
    /** Widget名称 */
    @Column(name = "name")
    private String name;
    /** Widget分类 (pt_widget_category.id) */
    @Column(name = "category")
    private String category;
    /** widget 类型：xml、url、htmlfragment、js */
    @Column(name = "wtype")
    private String wtype;
    /** Widget描述 */
    @Column(name = "descr")
    private String descr;
    /** gadget xml 的访问地址 */
    @Column(name = "url")
    private String url;
    /** 配置信息:url、html片段或js模块 */
    @Column(name = "cnf")
    private String cnf;
    /** 生成的gadget xml内容 */
    @Column(name = "setting")
    private String setting;
    /** 是否启用 Y/N */
    @Column(name = "isenable")
    private String isenable;
    /** Widget级别 */
    @Column(name = "wlevel")
    private String wlevel;
    /** 每次修改重新生成的随机串,用于并发修改判断 */
    @Column(name = "tag")
    private String tag;
    /** 创建时间 */
    @Column(name = "ctime")
    private Date ctime;
    /** 修改时间 */
    @Column(name = "modifytime")
    private Date modifytime;

    /**
     * Copies the fields into a SimpleWidget: id becomes code, modifytime is formatted as
     * "yyyy-MM-dd HH:mm:ss" (null stays null).
     */
    public SimpleWidget toSimpleWidget() {
        // Every call builds a new SimpleWidget, so the result can be changed without affecting
        // this row.
        SimpleWidget sw = new SimpleWidget();
        // id is the code the widget is known by; pkWidget is not copied into the result.
        sw.setCode(id);
        sw.setName(name);
        sw.setCategory(category);
        sw.setWtype(wtype);
        sw.setDescr(descr);
        sw.setUrl(url);
        // cnf goes out but setting does not, so the result carries what the user entered, not the
        // generated gadget xml.
        sw.setCnf(cnf);
        sw.setIsenable(isenable);
        sw.setWlevel(wlevel);
        // tag is passed on unchanged so whoever holds the result can send it back with a change,
        // to be compared with the stored tag.
        sw.setTag(tag);
        // The check keeps null away from DateUtil.getTs, so a row without a modifytime yields null
        // text; ctime is not copied at all.
        sw.setModifytime(modifytime == null ? null : DateUtil.getTs(modifytime));
        return sw;
    }

    public String getPkWidget() {
        return pkWidget;
    }

    public void setPkWidget(String pkWidget) {
        this.pkWidget = pkWidget;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWtype() {
        return wtype;
    }

    public void setWtype(String wtype) {
        this.wtype = wtype;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCnf() {
        return cnf;
    }

    public void setCnf(String cnf) {
        this.cnf = cnf;
    }

    /**
     * Returns the stored generated xml, which toSimpleWidget leaves out.
     */
    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getIsenable() {
        return isenable;
    }

    public void setIsenable(String isenable) {
        this.isenable = isenable;
    }

    public String getWlevel() {
        return wlevel;
    }

    public void setWlevel(String wlevel) {
        this.wlevel = wlevel;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }
}
