// Stand-in for the host's record serializer: a record as JSON (fields by name, references and entries
// nested), and back into a record of a given type.
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DataEntitySerializer {

    public static String serializerToString(DynamicObject obj, DataEntitySerializerOption option) {
        return JSON.toJSONString(toMap(obj, option));
    }

    public static Object deSerializerFromString(String json, IDataEntityType type) {
        return fromMap(JSON.parseObject(json), type);
    }

    private static Map<String, Object> toMap(DynamicObject obj, DataEntitySerializerOption option) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty prop : obj.getDataEntityType().getProperties()) {
            Object value = obj.get(prop.getName());
            if (prop instanceof ICollectionProperty) {
                if (option.isIncludeCollectionProperty()) {
                    List<Object> rows = new ArrayList<>();
                    obj.getDynamicObjectCollection(prop.getName()).forEach(row -> rows.add(toMap(row, option)));
                    map.put(prop.getName(), rows);
                }
            } else if (value instanceof DynamicObject) {
                map.put(prop.getName(), option.isIncludeComplexProperty() ? toMap((DynamicObject) value, option)
                        : ((DynamicObject) value).getPkValue());
            } else {
                map.put(prop.getName(), value);
            }
        }
        return map;
    }

    private static DynamicObject fromMap(JSONObject map, IDataEntityType type) {
        DynamicObject obj = (DynamicObject) type.createInstance();
        for (IDataEntityProperty prop : type.getProperties()) {
            Object value = map.get(prop.getName());
            if (value == null) {
                continue;
            }
            if (prop instanceof ICollectionProperty) {
                for (Object row : (JSONArray) value) {
                    obj.getDynamicObjectCollection(prop.getName()).add(fromMap((JSONObject) row, ((ICollectionProperty) prop).getItemType()));
                }
            } else if (prop instanceof IComplexProperty) {
                IDataEntityType refType = ((IComplexProperty) prop).getComplexType();
                if (value instanceof JSONObject) {
                    obj.set(prop.getName(), fromMap((JSONObject) value, refType));
                } else {
                    DynamicObject ref = (DynamicObject) refType.createInstance();
                    ref.set("id", value);
                    obj.set(prop.getName(), ref);
                }
            } else {
                obj.set(prop.getName(), prop.getPropertyType() == Date.class && value instanceof Number
                        ? new Date(((Number) value).longValue()) : value);
            }
        }
        return obj;
    }
}
