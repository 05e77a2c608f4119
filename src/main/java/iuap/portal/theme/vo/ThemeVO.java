package iuap.portal.theme.vo;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

import iuap.portal.entity.BaseVO;

/**
 * One row per portal theme. The id is the theme code carried by the "_TH_" cookie. ThemeCachManager
 * keeps the list as JSON in Redis, so this stays a plain bean.
 */
@Entity(name = "Theme",namespace="iuap.portal.layout.theme")
@Table(name = "pt_themes")
public class ThemeVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * The key value is produced by the custom provider class named here, not by the caller.
     */
    @Id
    @Column(name = "pk_themes")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pk_themes;
    /** 主题编码 */
    @Column(name = "id")
    private String id;
    /** 主题名称 */
    @Column(name = "name")
    private String name;
    /** 是否系统默认主题 Y/N */
    @Column(name = "isdefault")
    private String isdefault;

    public String getPk_themes() {
        return pk_themes;
    }

    public void setPk_themes(String pk_themes) {
        this.pk_themes = pk_themes;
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

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }
}
