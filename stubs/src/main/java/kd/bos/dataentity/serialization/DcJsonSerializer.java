// Stand-in for the host's bean serializer: turns a JSON map into the bean of the first registered type.
package kd.bos.dataentity.serialization;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DcJsonSerializer {
    private final List<IDataEntityType> types;

    public DcJsonSerializer(List<IDataEntityType> types) {
        this.types = types;
    }

    public Object deserializeFromMap(Map<String, Object> map, Object target) {
        try {
            return new JSONObject(map).toJavaObject(Class.forName(types.get(0).getName()));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public DcJsonSerializer(kd.bos.metadata.domainmodel.DomainModelBinder binder) {
        this.types = null;
    }

    /** The bean as a JSON map. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> serializeToMap(Object obj, Object target) {
        return (Map<String, Object>) com.alibaba.fastjson.JSON.toJSON(obj);
    }
}
