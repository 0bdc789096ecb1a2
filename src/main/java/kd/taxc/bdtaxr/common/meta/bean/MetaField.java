/*
 * One field node of the XML: its key, description, raw value, Java type, diff and update flags,
 * and links to its owning entity and row. The updater writes a field only when enableUpdate is
 * true.
 */
package kd.taxc.bdtaxr.common.meta.bean;

public class MetaField {
    public static final String NODE_NAME = "field";

    public static final String ATTRIBUTE_KEY = "key";
    public static final String ATTRIBUTE_DESCR = "descr";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_DIFF = "diff";
    public static final String ATTRIBUTE_UPDATE = "update";

    private MetaEntity entity;

    private MetaRow row;

    private boolean enableDiff;

    private boolean enableUpdate;

    private String key;

    private String descr;

    /**
     * Untyped value. The updater and differ call toString on it and convert the string back using
     * type.
     */
    private Object value;

    /**
     * Target Java class passed to DynamicObjectUtils when converting the string value.
     */
    private Class type;

    private String remoteValue;

    public String getRemoteValue() {
        return remoteValue;
    }

    public void setRemoteValue(String remoteValue) {
        this.remoteValue = remoteValue;
    }

    public MetaEntity getEntity() {
        return entity;
    }

    public void setEntity(MetaEntity entity) {
        this.entity = entity;
    }

    public boolean isEnableDiff() {
        return enableDiff;
    }

    public void setEnableDiff(boolean enableDiff) {
        this.enableDiff = enableDiff;
    }

    public boolean isEnableUpdate() {
        return enableUpdate;
    }

    public void setEnableUpdate(boolean enableUpdate) {
        this.enableUpdate = enableUpdate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public MetaRow getRow() {
        return row;
    }

    public void setRow(MetaRow row) {
        this.row = row;
    }
}
