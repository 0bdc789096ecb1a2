/*
 * Plain holder for the bill side of one compared field, recording where the value was read from;
 * it has getters and setters only and no checks.
 */
package kd.taxc.bdtaxr.common.meta.bean;

/**
 * The bill side of a compared field: which entity and row of the bill it was read from, and its
 * value.
 */
public class BillField {
    /**
     * Main entity of the bill the field belongs to.
     */
    private String mainEntity;

    /**
     * Entry entity holding the row, for fields read from an entry.
     */
    private String entryEntity;

    private String fieldKey;

    /**
     * The raw value as read, of any type.
     */
    private Object value;

    /**
     * Row position within the entry entity; an Integer, so it may stay null when unset.
     */
    private Integer rowIndex;

    public String getMainEntity() {
        return mainEntity;
    }

    public void setMainEntity(String mainEntity) {
        this.mainEntity = mainEntity;
    }

    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Integer getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(Integer rowIndex) {
        this.rowIndex = rowIndex;
    }
}
