package iuap.portal.entity;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

import iuap.portal.layout.SimpleLayout;

import java.util.Date;

/**
 * One row of pt_layout. The business code is id; pkLayout is the row key. A public layout has
 * neither parentid nor userid; a personal copy has parentid set to the public layout's id and
 * userid set to its owner. rnd is regenerated on every save and serves as the version tag.
 */
@Entity(name = "Layout",namespace="iuap.portal.layout")
@Table(name = "pt_layout")
public class LayoutVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * The key value is produced by the custom provider class named here, not by the caller.
     */
    @Id
    @Column(name = "pk_layout")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pkLayout;
    /** 布局编码 */
    @Column(name = "id")
    private String id;
    /** 布局名称 */
    @Column(name = "name")
    private String name;
    /** 布局模板id (pt_layout_template.id) */
    @Column(name = "templateid")
    private String templateid;
    /** 布局内容:模板生成的html,包含WidgetBox与Widget元素 */
    @Column(name = "setting")
    private String setting;
    /** 是否默认布局 Y/N */
    @Column(name = "isdefault")
    private String isdefault;
    /** 是否启用 Y/N */
    @Column(name = "isenable")
    private String isenable;
    /** 布局级别,'0'的布局不在公共列表中出现 */
    @Column(name = "wlevel")
    private String wlevel;
    /** 每次保存重新生成的随机串,用于判断重复提交 */
    @Column(name = "rnd")
    private String rnd;
    /** 个性化布局所对应的公共布局id */
    @Column(name = "parentid")
    private String parentid;
    /** 个性化布局所属用户 */
    @Column(name = "userid")
    private String userid;
    /** 创建时间 */
    @Column(name = "ctime")
    private Date ctime;
    /** 修改时间 */
    @Column(name = "modifytime")
    private Date modifytime;

    /**
     * Copies the listed fields into a SimpleLayout; rnd goes into tag, which modifyLayout later
     * compares with the stored rnd. tplname is left for the caller to fill.
     */
    public SimpleLayout toSimpleLayout() {
        SimpleLayout sl = new SimpleLayout();
        sl.setId(id);
        sl.setName(name);
        sl.setIsdefault(isdefault);
        sl.setIsenable(isenable);
        sl.setTemplateid(templateid);
        sl.setUserid(userid);
        sl.setSystem(getSystem());
        sl.setTenant(getTenant());
        sl.setTag(rnd);
        return sl;
    }

    public String getPkLayout() {
        return pkLayout;
    }

    public void setPkLayout(String pkLayout) {
        this.pkLayout = pkLayout;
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

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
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

    public String getRnd() {
        return rnd;
    }

    public void setRnd(String rnd) {
        this.rnd = rnd;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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
