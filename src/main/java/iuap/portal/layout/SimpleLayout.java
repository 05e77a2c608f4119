package iuap.portal.layout;

import iuap.portal.model.Model;

/**
 * A layout as listed to and posted by the browser. tag carries the layout's rnd: it is handed out
 * with the list and must come back unchanged when the layout is modified.
 */
public class SimpleLayout extends Model {
    /** 布局编码 */
    private String id;
    /** 布局名称 */
    private String name;
    /** 是否默认布局 Y/N */
    private String isdefault;
    /** 是否启用 Y/N */
    private String isenable;
    /** 系统标识 */
    private String system;
    /** 租户标识 */
    private String tenant;
    /** 布局模板id */
    private String templateid;
    /** 个性化布局所属用户 */
    private String userid;
    /** 布局模板名称 */
    private String tplname;
    /** 版本标记(布局的rnd) */
    private String tag;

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

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTplname() {
        return tplname;
    }

    public void setTplname(String tplname) {
        this.tplname = tplname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
