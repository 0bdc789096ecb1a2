/*
 * Serializable description of one data source in an export model: its source and alias, whether it
 * is the main table, a filter condition, the main-entity and related-entity fields, a relation
 * type and a parent source. Every value is a plain string or a flag behind a getter and setter.
 * Nothing is validated, and unset values keep Java's defaults of null and false.
 */
package kd.taxc.bdtaxr.common.pojo.dataexportmodel;

import java.io.Serializable;

public class ExportDataSourceInfo implements Serializable {
    /**
     * 数据源
     */
    private String datasource;

    /**
     * 数据源别名
     */
    private String datasourcealias;

    /**
     * 是否主表
     */
    private boolean ismaintable;

    /**
     * 过滤条件
     */
    private String filtercondition;

    /**
     * maintablefield   主实体字段
     */
    private String maintablefield;

    /**
     * 关联实体字段
     */
    private String relatetablefield;

    /**
     * 关联类型
     */
    private String relationtype;

    /**
     * 父级数据源
     */
    private String parentdatasource;

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public String getDatasourcealias() {
        return datasourcealias;
    }

    public void setDatasourcealias(String datasourcealias) {
        this.datasourcealias = datasourcealias;
    }

    /**
     * The getter is named isIsmaintable because the field is ismaintable; JavaBeans introspection
     * still reports the property as ismaintable.
     */
    public boolean isIsmaintable() {
        return ismaintable;
    }

    public void setIsmaintable(boolean ismaintable) {
        this.ismaintable = ismaintable;
    }

    public String getFiltercondition() {
        return filtercondition;
    }

    public void setFiltercondition(String filtercondition) {
        this.filtercondition = filtercondition;
    }

    public String getMaintablefield() {
        return maintablefield;
    }

    public void setMaintablefield(String maintablefield) {
        this.maintablefield = maintablefield;
    }

    public String getRelatetablefield() {
        return relatetablefield;
    }

    public void setRelatetablefield(String relatetablefield) {
        this.relatetablefield = relatetablefield;
    }

    public String getRelationtype() {
        return relationtype;
    }

    /**
     * The relation type is free text; no set of allowed values is enforced here.
     */
    public void setRelationtype(String relationtype) {
        this.relationtype = relationtype;
    }

    /**
     * The parent source is held as a plain string; nothing in this class checks that it names
     * another configured source.
     */
    public String getParentdatasource() {
        return parentdatasource;
    }

    public void setParentdatasource(String parentdatasource) {
        this.parentdatasource = parentdatasource;
    }
}
