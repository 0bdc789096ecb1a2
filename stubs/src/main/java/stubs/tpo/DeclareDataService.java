// Stand-in for tpo's declaration-data service: the cell values of declarations (tpo_declare_detail_tsc).
package stubs.tpo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class DeclareDataService {

    /** cell key -> value of one declaration. */
    public Map<String, Object> unitedQueryData(Long modelId, Long declareId) {
        return Reply.ok(cells(declareId));
    }

    /** declaration id -> (cell key -> value). */
    public Map<String, Object> queryDeclareDataByIds(Long modelId, List<Long> declareIds) {
        Map<Long, Map<String, String>> data = new LinkedHashMap<>();
        declareIds.forEach(id -> data.put(id, cells(id)));
        return Reply.ok(data);
    }

    static Map<String, String> cells(Long declareId) {
        Map<String, String> cells = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("tpo_declare_detail_tsc", "cellkey,value",
                new QFilter[]{new QFilter("mainid", "=", declareId)}, "id")) {
            cells.put(row.getString("cellkey"), row.getString("value"));
        }
        return cells;
    }
}
