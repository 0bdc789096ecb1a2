// Stand-in for the host's data-set row: values by field name or position.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {
    private final RowMeta meta;
    private final Object[] values;

    public Row(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String name) {
        return values[meta.getFieldIndex(name)];
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        return (Long) DynamicObject.convert(get(name), Long.class);
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) DynamicObject.convert(get(name), BigDecimal.class);
    }

    public Boolean getBoolean(String name) {
        return (Boolean) DynamicObject.convert(get(name), Boolean.class);
    }

    public Date getDate(String name) {
        return (Date) DynamicObject.convert(get(name), Date.class);
    }
}
