// Stand-in for the host's value storage of a record: the values by property name.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataStorage {
    final Map<String, Object> values;

    DataStorage(Map<String, Object> values) {
        this.values = values;
    }

    /** A copy holding the same values (collections are shared until replaced). */
    public DataStorage memberClone() {
        return new DataStorage(new LinkedHashMap<>(values));
    }

    public void setLocalValue(IDataEntityProperty prop, Object value) {
        values.put(prop.getName(), value);
    }
}
