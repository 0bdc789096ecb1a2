// Stand-in for the host's dynamic record: the values of one row of an entity type, by property name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject implements IDataEntityBase {
    private final DynamicObjectType type;
    private Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty prop : type.getProperties()) {
            values.put(prop.getName(), prop instanceof DynamicCollectionProperty
                    ? new DynamicObjectCollection(((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType(), this)
                    : prop instanceof DynamicProperty && ((DynamicProperty) prop).getDefaultValue() != null
                    ? ((DynamicProperty) prop).getDefaultValue() : defaultValue(prop.getPropertyType()));
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** The record (or entry row) this row belongs to; null for a head record. */
    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public DataStorage getDataStorage() {
        return new DataStorage(values);
    }

    public void setDataStorage(DataStorage storage) {
        this.values = storage.values;
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        return value == null || value instanceof ILocaleString ? (ILocaleString) value : new LocaleString(value.toString());
    }

    public boolean containsProperty(String name) {
        return type.getProperties().containsKey(name);
    }

    public Object get(String name) {
        DynamicProperty prop = type.getProperty(name);
        if (prop instanceof DynamicCollectionProperty && values.get(prop.getName()) == null) {
            values.put(prop.getName(), new DynamicObjectCollection(((DynamicCollectionProperty) prop).getItemType(), this));
        }
        if (prop != null) {
            return values.get(prop.getName());
        }
        int dot = name.indexOf('.');
        if (dot > 0 && containsProperty(name.substring(0, dot))) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        if (isRefId(name)) {
            Object ref = get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        throw new ORMDesignException("BOS_ORM", type.getName() + " has no property " + name);
    }

    public void set(String name, Object value) {
        DynamicProperty prop = type.getProperty(name);
        if (prop == null && isRefId(name)) {
            name = name.substring(0, name.length() - 3);
            prop = type.getProperty(name);
            value = value == null || value instanceof DynamicObject ? value : kd.bos.orm.ORM.reference((kd.bos.entity.property.BasedataProp) prop, value, 1);
        }
        if (prop == null) {
            throw new ORMDesignException("BOS_ORM", type.getName() + " has no property " + name);
        }
        values.put(prop.getName(), value == null ? defaultValue(prop.getPropertyType()) : convert(value, prop.getPropertyType()));
    }

    public Object getPkValue() {
        IDataEntityProperty pk = type.getPrimaryKey();
        return pk == null ? null : values.get(pk.getName());
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null || "".equals(value) ? 0L : ((Long) convert(value, Long.class));
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? 0 : ((Integer) convert(value, Integer.class));
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && (Boolean) convert(value, Boolean.class);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? null : (BigDecimal) convert(value, BigDecimal.class);
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    private static Object defaultValue(Class<?> cls) {
        if (cls == String.class) {
            return "";
        } else if (cls == Long.class) {
            return 0L;
        } else if (cls == Integer.class) {
            return 0;
        } else if (cls == BigDecimal.class) {
            return BigDecimal.ZERO;
        } else if (cls == Boolean.class) {
            return Boolean.FALSE;
        }
        return null;
    }

    /** Converts a value read from the database or set by a caller to the property's value type. */
    public static Object convert(Object value, Class<?> cls) {
        if (cls == null || value == null || cls.isInstance(value)) {
            return value instanceof java.sql.Timestamp ? new Date(((Date) value).getTime()) : value;
        }
        String text = value.toString().trim();
        if (cls == String.class) {
            return value.toString();
        } else if (cls == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : new BigDecimal(text).longValue();
        } else if (cls == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : new BigDecimal(text).intValue();
        } else if (cls == BigDecimal.class) {
            return new BigDecimal(text);
        } else if (cls == Boolean.class) {
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        } else if (cls == OrmLocaleValue.class) {
            return new OrmLocaleValue(value.toString());
        }
        return value;
    }

    /** The value of the property at that position of the type. */
    public Object get(int index) {
        int i = 0;
        for (IDataEntityProperty prop : type.getProperties()) {
            if (i++ == index) {
                return values.get(prop.getName());
            }
        }
        throw new IndexOutOfBoundsException(String.valueOf(index));
    }

    /** "x_id" names the key of the base-data field x (the host's reference id property). */
    private boolean isRefId(String name) {
        return name.endsWith("_id") && type.getProperty(name.substring(0, name.length() - 3)) instanceof kd.bos.entity.property.BasedataProp;
    }

    private final DataEntityState dataEntityState = new DataEntityState();

    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }
}
