/*
 * Maps one row of pt_layout_template to a bean through the persistence framework's annotations,
 * registering it as LayoutTemplate in the iuap.portal.layout namespace. Beyond what BaseVO adds,
 * it holds the generated row key, the template code, its name and the html, each behind a plain
 * getter and setter.
 */
package iuap.portal.entity;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

/**
 * One row of pt_layout_template. tpl is the template html whose div elements with an id become
 * the widget boxes of a layout.
 */
@Entity(name = "LayoutTemplate",namespace="iuap.portal.layout")
@Table(name = "pt_layout_template")
public class LayoutTemplateVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * Row key, distinct from the template code in id, which is the value a layout's templateid
     * refers to.
     */
    @Id
    @Column(name = "pk_layout_template")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pkLayoutTemplate;
    /** 模板编码 */
    @Column(name = "id")
    private String id;
    /** 模板名称 */
    @Column(name = "name")
    private String name;
    /** 模板内容(html) */
    @Column(name = "tpl")
    private String tpl;

    public String getPkLayoutTemplate() {
        return pkLayoutTemplate;
    }

    public void setPkLayoutTemplate(String pkLayoutTemplate) {
        this.pkLayoutTemplate = pkLayoutTemplate;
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

    public String getTpl() {
        return tpl;
    }

    /**
     * Stores the html as given; nothing here parses it or checks that its div elements carry ids.
     */
    public void setTpl(String tpl) {
        this.tpl = tpl;
    }
}
