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
}
