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
                    // Entry fields are walked recursively with the entry name as a prefix, giving
                    // paths such as entryentity.amount or entryentity.subentry.qty.
                    addColumns(((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType(), prefix + prop.getName() + ".", true, columns);
                }
                continue;
            }
            Map<String, Object> column = new HashMap<>();
            column.put("fieldName", prefix + prop.getName());
            // In this stub the caption repeats the field path rather than the display name.
            column.put("caption", prefix + prop.getName());
            columns.add(column);
        }
    }

    /**
     * Every column gets this same fixed list, whatever its field type.
     */
    private static final String[] COMPARE_TYPES = {"67", "83", "17", "34", "59", "58", "60", "211"};

    /**
     * The filter-grid columns of the head fields: base data as "<field>.number" and "<field>.name", combos as
     * enums; each column with type, fieldName, fieldCaption and the compare codes the module names.
     */
    public List<Map<String, Object>> getFilterColumns(MainEntityType type) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (IDataEntityProperty prop : type.getFields().values()) {
            String caption = prop.getDisplayName() == null ? prop.getName() : prop.getDisplayName().getLocaleValue();
            if (prop instanceof kd.bos.entity.property.BasedataProp) {
                columns.add(filterColumn("basedata", prop.getName() + ".number", caption + ".number"));
                columns.add(filterColumn("basedata", prop.getName() + ".name", caption + ".name"));
            } else {
                columns.add(filterColumn(prop instanceof kd.bos.entity.property.ComboProp ? "enum" : "text", prop.getName(), caption));
            }
        }
        return columns;
    }

    private static Map<String, Object> filterColumn(String type, String fieldName, String caption) {
        Map<String, Object> column = new java.util.LinkedHashMap<>();
        column.put("type", type);
        column.put("fieldName", fieldName);
        column.put("fieldCaption", caption);
        List<kd.bos.entity.filter.CompareTypeDto> compareTypes = new ArrayList<>();
        for (String id : COMPARE_TYPES) {
            compareTypes.add(new kd.bos.entity.filter.CompareTypeDto(id, id));
        }
        column.put("compareTypes", compareTypes);
        return column;
    }
}
