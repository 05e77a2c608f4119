/*
 * Maps one row of pt_more_menu to a bean through the persistence framework's annotations. Entity
 * registers it as MoreMenu in its namespace, Table binds the table, and each Column ties a field
 * to the column of the same name. The framework's CUSTOM strategy produces the key, using the
 * provider class the annotation names, so an insert need not set it. All other state, including
 * what BaseVO adds, moves through plain getters and setters that assign without checks.
 */
package com.galnovex.iuap.portal.menu.more.vo;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

import iuap.portal.entity.BaseVO;

/**
 * One entry of the "more" menu (pt_more_menu). The name is localized: LanguageUtil reads name for
 * the first language, name2 for the second and name3 for the third.
 */
@Entity(name = "MoreMenu",namespace="com.galnovex.iuap.portal.menu.more")
@Table(name = "pt_more_menu")
public class MoreMenuVO extends BaseVO {

    /**
     * Fixed serialization version; keep it unless the serialized form must stop matching instances
     * already stored or sent.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key, kept apart from the menu code in id; its value comes from the generator named below
     * under the portal moudle.
     */
    @Id
    @Column(name = "pk_more_menu")
    @GeneratedValue(strategy = Stragegy.CUSTOM,customeClass = "iuap.portal.entity.PortalOidProvider",moudle = "portal")
    private String pkMoreMenu;
    /** 菜单编码 */
    @Column(name = "id")
    private String id;
    /** 菜单名称(第一语种) */
    @Column(name = "name")
    private String name;
    /** 菜单名称(第二语种) */
    @Column(name = "name2")
    private String name2;
    /** 菜单名称(第三语种) */
    @Column(name = "name3")
    private String name3;
    /** 菜单链接 */
    @Column(name = "url")
    private String url;
    /** 排序号 */
    @Column(name = "sort")
    private Integer sort;
    /** 是否启用 Y/N */
    @Column(name = "isenable")
    private String isenable;

    public String getPkMoreMenu() {
        return pkMoreMenu;
    }

    public void setPkMoreMenu(String pkMoreMenu) {
        this.pkMoreMenu = pkMoreMenu;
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

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Integer rather than int, so it can be null; code that orders entries by it must allow for
     * that.
     */
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getIsenable() {
        return isenable;
    }

    public void setIsenable(String isenable) {
        this.isenable = isenable;
    }
}
