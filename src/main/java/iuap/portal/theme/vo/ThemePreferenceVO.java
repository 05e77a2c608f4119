/*
 * Persistence entity for one row of pt_theme_preference, which records the theme a user has
 * chosen, keyed by pk_theme_preference. PortalThemeServiceImpl fills userid, themeid, tenant and
 * system before an insert or update. ThemeCachManager stores the entity as JSON under the user's
 * preference key.
 */
package iuap.portal.theme.vo;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

import iuap.portal.entity.BaseVO;

@Entity(name = "ThemePreference",namespace="iuap.portal.layout.theme")
@Table(name = "pt_theme_preference")
public class ThemePreferenceVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * The id is generated with the CUSTOM strategy, using the named provider class and module.
     */
    @Id
    @Column(name = "pk_theme_preference")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pk_theme_preference;
    @Column(name = "userid")
    private String userid;
    /**
     * Holds a ThemeVO id; the theme controller checks that the id exists before it is stored.
     */
    @Column(name = "themeid")
    private String themeid;

    public String getPk_theme_preference() {
        return pk_theme_preference;
    }

    public void setPk_theme_preference(String pk_theme_preference) {
        this.pk_theme_preference = pk_theme_preference;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(String themeid) {
        this.themeid = themeid;
    }
}
