// Stand-in for tpo's declaration-data service: the cell values of declarations (tpo_declare_detail_tsc), their
// detail rows, tax sources (tcret_taxsource_detail) and the declarations the tax bureau holds (tsate_multideclare_list).
package stubs.tpo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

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
        return cells("tpo_declare_detail_tsc", declareId);
    }

    /** cell key -> value of one record of a detail entity (tpo_declare_detail_tsc / _tsd). */
    static Map<String, String> cells(String detailEntity, Long declareId) {
        Map<String, String> cells = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query(detailEntity, "cellkey,value",
                new QFilter[]{new QFilter("mainid", "=", declareId)}, "id")) {
            cells.put(row.getString("cellkey"), row.getString("value"));
        }
        return cells;
    }

    /** The tax-source rows (tcret_taxsource_detail) of a declaration as JSON text. */
    public Map<String, Object> queryDeclareTaxSourceData(Long declareId) {
        return Reply.ok(JSON.toJSONString(rows("tcret_taxsource_detail", "taxsourcetype,taxsourceno,taxamount", new QFilter("sbbid", "=", declareId))));
    }

    /** Declaration id -> its detail rows (cellkey, value) as JSON text, answered bare. */
    public String batchQueryDeclareEntry(List<Long> declareIds) {
        Map<Long, List<Map<String, Object>>> entries = new LinkedHashMap<>();
        declareIds.forEach(id -> entries.put(id, rows("tpo_declare_detail_tsc", "cellkey,value", new QFilter("mainid", "=", id))));
        return JSON.toJSONString(entries);
    }

    /** Cell values as shown: amounts with two decimals, other values as they are. */
    public Map<String, Object> changeToShowData(Long modelId, Map<String, String> srcData) {
        Map<String, String> shown = new LinkedHashMap<>();
        srcData.forEach((key, value) -> shown.put(key, value != null && value.matches("-?\\d+(\\.\\d+)?")
                ? new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() : value));
        return Reply.ok(shown);
    }

    /** The declarations the tax bureau holds (tsate_multideclare_list) of the request's org ("org" in its JSON), narrowed by the custom params (field -> value). */
    public Map<String, Object> queryTaxBureauData(String request, Map<String, Object> customParams) {
        QFilter filter = new QFilter("org", "=", JSON.parseObject(request).getLong("org"));
        if (customParams != null) {
            customParams.forEach((field, value) -> filter.and(field, "=", value));
        }
        return Reply.ok(rows("tsate_multideclare_list", "id,taxtype,declarestatus,paystatus,bqybtse", filter));
    }

    private static List<Map<String, Object>> rows(String entity, String fields, QFilter filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(entity, fields, new QFilter[]{filter}, "id")) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String field : fields.split(",")) {
                values.put(field.substring(field.indexOf('.') + 1), row.get(field));
            }
            rows.add(values);
        }
        return rows;
    }
}
