/*
 * Mutable description of an entity: its identity, table and the EntityField records added one by
 * one.
 */
package kd.taxc.bdtaxr.common.utils.metadata.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体信息：实体标识、名称、表名及字段目录（MetadataUtil 构建）
 */
public class EntityInfo {

    private String entityId;

    private String entityName;

    /**
     * Database table of the entity.
     */
    private String tableName;

    /**
     * 字段标识，逗号分隔
     */
    private String allFields;

    /**
     * Starts empty; addField appends, and getFieldList returns this same list, so changes made by
     * callers show here.
     */
    private List<EntityField> fieldList = new ArrayList<>(16);

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setAllFields(String allFields) {
        this.allFields = allFields;
    }

    public void addField(EntityField field) {
        fieldList.add(field);
    }

    public List<EntityField> getFieldList() {
        return fieldList;
    }
}
