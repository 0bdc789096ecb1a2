/*
 * Mutable metadata record for one field of an EntityInfo; values are set one at a time with no
 * validation.
 */
package kd.taxc.bdtaxr.common.utils.metadata.domain;

import java.util.List;

import kd.bos.entity.ValueMapItem;

/**
 * 实体字段信息（MetadataUtil 构建）
 */
public class EntityField {

    /**
     * Entity the field belongs to.
     */
    private String entityId;

    /**
     * Display name of that entity.
     */
    private String entityName;

    /**
     * 字段标识，分录字段带分录前缀，如 entry.field
     */
    private String fieldId;

    /**
     * Display name of the field.
     */
    private String fieldName;

    /**
     * Whether the field must be filled in.
     */
    private boolean mustInput;

    /**
     * 数据库列名
     */
    private String columnName;

    /**
     * 属性类型名去掉 Prop，如 Decimal、Basedata
     */
    private String fieldType;

    /**
     * Total digits, as for a decimal column: precision 10 with scale 2 allows up to 99999999.99.
     */
    private int precision;

    /**
     * Digits after the decimal point.
     */
    private int scale;

    /**
     * 基础资料字段引用的实体
     */
    private String baseEntityId;

    /**
     * Display property of the field.
     */
    private String displayProp;

    /**
     * Options of a drop-down field, as platform ValueMapItem entries.
     */
    private List<ValueMapItem> comboItems;

    /**
     * Maximum text length.
     */
    private int maxLength;

    /**
     * 日期格式
     */
    private String format;

    /**
     * 基础资料主键属性类型名，如 Long、Varchar
     */
    private String refIdType;

    /**
     * The setters store values as given, with no checks.
     */
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRefIdType(String refIdType) {
        this.refIdType = refIdType;
    }
}
