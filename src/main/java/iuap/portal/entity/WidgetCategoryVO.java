/*
 * Maps one row of pt_widget_category to a bean through the persistence framework's annotations
 * under the iuap.portal.widget namespace. Besides what BaseVO adds, it carries only the generated
 * row key, a code and a name.
 */
package iuap.portal.entity;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

/**
 * One row of pt_widget_category. A widget's category column holds the id of one of these rows.
 */
@Entity(name = "WidgetCategory",namespace="iuap.portal.widget")
@Table(name = "pt_widget_category")
public class WidgetCategoryVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * Row key generated by the framework; it is not the value a widget's category column points
     * at.
     */
    @Id
    @Column(name = "pk_widget_category")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pkWidgetCategory;
    /** 分类编码 */
    @Column(name = "id")
    private String id;
    /** 分类名称 */
    @Column(name = "name")
    private String name;

    public String getPkWidgetCategory() {
        return pkWidgetCategory;
    }

    public void setPkWidgetCategory(String pkWidgetCategory) {
        this.pkWidgetCategory = pkWidgetCategory;
    }

    /**
     * This code is what a widget's category column stores, so changing it leaves those widgets
     * pointing at the old code.
     */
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
}
