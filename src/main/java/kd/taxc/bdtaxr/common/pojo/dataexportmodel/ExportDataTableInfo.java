/*
 * Serializable holder for the query parts of one exported table: its source, selected columns,
 * database route, where clause, ordering, the entity property it maps to and a table type. Each
 * part is stored as raw text behind a getter and setter and is not parsed or checked here.
 */
package kd.taxc.bdtaxr.common.pojo.dataexportmodel;

import java.io.Serializable;

public class ExportDataTableInfo implements Serializable {
    /**
     * 数据来源
     */
    private String fromfield;
    /**
     * 查询字段
     */
    private String selectfield;
    /**
     * 数据库路由
     */
    private String routefield;
    /**
     * 过滤条件
     */
    private String wherefield;
    /**
     * 排序
     */
    private String orderfield;
    /**
     * 实体属性
     */
    private String propertyname;
    /**
     * 表类型
     */
    private String tabletype;

    public String getFromfield() {
        return fromfield;
    }

    public void setFromfield(String fromfield) {
        this.fromfield = fromfield;
    }

    public String getSelectfield() {
        return selectfield;
    }

    /**
     * Kept as one string; this class never splits it into column names.
     */
    public void setSelectfield(String selectfield) {
        this.selectfield = selectfield;
    }

    public String getRoutefield() {
        return routefield;
    }

    public void setRoutefield(String routefield) {
        this.routefield = routefield;
    }

    public String getWherefield() {
        return wherefield;
    }

    public void setWherefield(String wherefield) {
        this.wherefield = wherefield;
    }

    public String getOrderfield() {
        return orderfield;
    }

    public void setOrderfield(String orderfield) {
        this.orderfield = orderfield;
    }

    public String getPropertyname() {
        return propertyname;
    }

    public void setPropertyname(String propertyname) {
        this.propertyname = propertyname;
    }

    /**
     * The table type is plain text here, while InsertTableInfo fills its own type from
     * TableTypeEnum.
     */
    public String getTabletype() {
        return tabletype;
    }

    public void setTabletype(String tabletype) {
        this.tabletype = tabletype;
    }
}
