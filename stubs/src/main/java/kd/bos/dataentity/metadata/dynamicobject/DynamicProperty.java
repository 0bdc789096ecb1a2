// Stand-in for the host's property of a dynamic entity type: name, column alias, value type and display name.
package kd.bos.dataentity.metadata.dynamicobject;

import java.sql.Types;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class DynamicProperty implements ISimpleProperty {
    private String name;
    private String alias;
    private Class<?> propertyType;
    private DynamicObjectType parent;
    private LocaleString displayName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Class<?> propertyType) {
        this.propertyType = propertyType;
    }

    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public boolean getReadOnly() {
        return false;
    }

    public boolean isDbIgnore() {
        return alias == null;
    }

    public Object getValue(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }

    public void setValue(Object dataEntity, Object value) {
        ((DynamicObject) dataEntity).set(name, value);
    }

    public void resetValue(Object dataEntity) {
        setValue(dataEntity, null);
    }

    /** java.sql.Types of the column: text keys are stored as CHAR, numbers as BIGINT. */
    public int getDbType() {
        return propertyType == String.class ? Types.CHAR : propertyType == Long.class ? Types.BIGINT : Types.OTHER;
    }

    private Object defaultValue;

    /** The value a new record starts with (the field's metadata "default"), null for the type's own. */
    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    private String tableGroup;

    /** The split-table group of the field (null: it lives in its entity's own table). */
    public String getTableGroup() {
        return tableGroup;
    }
}
