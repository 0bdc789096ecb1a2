// Stand-in for the host's data-contract serializer: plain beans to and from maps through fastjson; the
// first registered type names the class a map is read into.
package kd.bos.dataentity.serialization;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.metadata.domainmodel.DomainModelBinder;

public class DcJsonSerializer {
    private final List<IDataEntityType> types;

    public DcJsonSerializer(List<IDataEntityType> types) {
        this.types = types;
    }

    public DcJsonSerializer(DomainModelBinder binder) {
        this.types = null;
    }

    public Object deserializeFromMap(Map<String, Object> map, Object entity) {
        try {
            return new JSONObject(map).toJavaObject(Class.forName(types.get(0).getName()));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> serializeToMap(Object obj, Object entity) {
        return (Map<String, Object>) JSON.toJSON(obj);
    }

    private DynamicObjectSerializationBinder recordBinder;
    private boolean serializeComplexProperty = true;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.types = null;
        this.recordBinder = binder;
    }

    /** Locale texts are plain strings in the stand-in, so the full and short forms are the same. */
    public void setIsLocaleValueFull(boolean full) {
    }

    /** Off: a base-data field is written as the referenced record's key only. */
    public void setSerializeComplexProperty(boolean serializeComplexProperty) {
        this.serializeComplexProperty = serializeComplexProperty;
    }

    /** A record (with its entry rows) as JSON; base data as their keys unless complex properties are written. */
    public String serializeToString(Object record, Object entity) {
        return JSON.toJSONString(recordToMap((kd.bos.dataentity.entity.DynamicObject) record), com.alibaba.fastjson.serializer.SerializerFeature.WriteDateUseDateFormat);
    }

    /** A record of the binder's type read back from serializeToString's JSON (base data left as keys). */
    public Object deserializeFromString(String json, Object entity) {
        return mapToRecord(JSON.parseObject(json), recordBinder.getType());
    }

    private Map<String, Object> recordToMap(kd.bos.dataentity.entity.DynamicObject record) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (kd.bos.dataentity.metadata.IDataEntityProperty prop : record.getDataEntityType().getProperties()) {
            Object value = record.get(prop.getName());
            if (value instanceof kd.bos.dataentity.entity.DynamicObjectCollection) {
                List<Object> rows = new java.util.ArrayList<>();
                ((kd.bos.dataentity.entity.DynamicObjectCollection) value).forEach(row -> rows.add(recordToMap(row)));
                value = rows;
            } else if (value instanceof kd.bos.dataentity.entity.DynamicObject) {
                value = serializeComplexProperty ? recordToMap((kd.bos.dataentity.entity.DynamicObject) value)
                        : ((kd.bos.dataentity.entity.DynamicObject) value).getPkValue();
            }
            map.put(prop.getName(), value);
        }
        return map;
    }

    private kd.bos.dataentity.entity.DynamicObject mapToRecord(Map<String, Object> map, kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType type) {
        kd.bos.dataentity.entity.DynamicObject record = new kd.bos.dataentity.entity.DynamicObject(type);
        for (kd.bos.dataentity.metadata.IDataEntityProperty prop : type.getProperties()) {
            Object value = map.get(prop.getName());
            if (value == null) {
                continue;
            }
            if (prop instanceof kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty) {
                for (Object row : (List<?>) value) {
                    record.getDynamicObjectCollection(prop.getName()).add(mapToRecord(JSON.parseObject(JSON.toJSONString(row)),
                            ((kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType()));
                }
            } else if (value instanceof Map) {
                record.set(prop.getName(), ((Map<?, ?>) value).get("id"));
            } else {
                record.set(prop.getName(), prop.getPropertyType() == java.util.Date.class && value instanceof String
                        ? com.alibaba.fastjson.util.TypeUtils.castToDate(value) : value);
            }
        }
        return record;
    }
}
