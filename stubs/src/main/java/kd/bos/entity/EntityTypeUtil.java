// Stand-in for the host's filter-column builder: one column per head field of an entity (base data as
// "<field>.number" and "<field>.name", combos as enums), each offering the compare codes the module names.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;

public class EntityTypeUtil {
    private static final String[] COMPARE_TYPES = {"67", "83", "17", "34", "59", "58", "60", "211"};

    public List<Map<String, Object>> getFilterColumns(MainEntityType type) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (IDataEntityProperty prop : type.getFields().values()) {
            String caption = prop.getDisplayName() == null ? prop.getName() : prop.getDisplayName().getLocaleValue();
            if (prop instanceof BasedataProp) {
                columns.add(column("basedata", prop.getName() + ".number", caption + ".number"));
                columns.add(column("basedata", prop.getName() + ".name", caption + ".name"));
            } else {
                columns.add(column(prop instanceof ComboProp ? "enum" : "text", prop.getName(), caption));
            }
        }
        return columns;
    }

    private static Map<String, Object> column(String type, String fieldName, String caption) {
        Map<String, Object> column = new LinkedHashMap<>();
        column.put("type", type);
        column.put("fieldName", fieldName);
        column.put("fieldCaption", caption);
        List<CompareTypeDto> compareTypes = new ArrayList<>();
        for (String id : COMPARE_TYPES) {
            compareTypes.add(new CompareTypeDto(id, id));
        }
        column.put("compareTypes", compareTypes);
        return column;
    }
}
