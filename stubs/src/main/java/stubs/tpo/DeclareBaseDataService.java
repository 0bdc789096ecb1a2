// Stand-in for tpo's base-data reference check: a base-data record is referenced when a declaration main
// record (tcvat_nsrxx, tpo_declare_main_tsc) points at it through a field of that base-data entity.
package stubs.tpo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import stubs.Reply;

public class DeclareBaseDataService {

    public Map<String, Object> checkReference(String baseDataName, List<Long> ids) {
        return Reply.ok(!referenced(baseDataName, ids).isEmpty());
    }

    public Map<String, Object> checkReferenceBatch(Map<String, List<Long>> baseDataIds) {
        Map<String, Boolean> result = new HashMap<>();
        baseDataIds.forEach((name, ids) -> result.put(name, !referenced(name, ids).isEmpty()));
        return Reply.ok(result);
    }

    public Map<String, Object> checkSingleReference(String baseDataName, List<Long> ids) {
        Set<Long> referenced = referenced(baseDataName, ids);
        Map<Long, Boolean> result = new LinkedHashMap<>();
        ids.forEach(id -> result.put(id, referenced.contains(id)));
        return Reply.ok(result);
    }

    public Map<String, Object> queryModelIdByNumber(String number) {
        List<Long> ids = Reply.ids("tpo_model", "id", new QFilter("number", "=", number));
        return ids.isEmpty() ? Reply.fail("no declaration model " + number) : Reply.ok(ids.get(0));
    }

    private static Set<Long> referenced(String baseDataName, List<Long> ids) {
        Set<Long> found = new TreeSet<>();
        for (String main : new String[]{"tcvat_nsrxx", "tpo_declare_main_tsc"}) {
            for (IDataEntityProperty prop : EntityMetadataCache.getDataEntityType(main).getProperties()) {
                if (prop instanceof BasedataProp && baseDataName.equals(((BasedataProp) prop).getBaseEntityId())) {
                    found.addAll(Reply.ids(main, prop.getName(), new QFilter(prop.getName(), "in", ids)));
                }
            }
        }
        return found;
    }
}
