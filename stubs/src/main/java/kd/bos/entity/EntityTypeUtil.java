// Stand-in for the host's entity-type helper: the filter columns of an entity (field key and caption of
// each head and entry field).
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityTypeUtil {

    public List<Map<String, Object>> getFilterColumns(MainEntityType entityType, boolean includeEntry) {
        List<Map<String, Object>> columns = new ArrayList<>();
        addColumns(entityType, "", includeEntry, columns);
        return columns;
    }

    private static void addColumns(DynamicObjectType type, String prefix, boolean includeEntry, List<Map<String, Object>> columns) {
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof DynamicCollectionProperty) {
                if (includeEntry) {
                    addColumns(((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType(), prefix + prop.getName() + ".", true, columns);
                }
                continue;
            }
            Map<String, Object> column = new HashMap<>();
            column.put("fieldName", prefix + prop.getName());
            column.put("caption", prefix + prop.getName());
            columns.add(column);
        }
    }
}
