// Stand-in for tpo's service MultiQueryDataSourceService: sums the cell amounts of the stand-in draft
// (tpo_declare_main_tsd) or declaration (tpo_declare_main_tsc) records that match the request (orgs,
// period, template type, column by id or number, the serialized where filter and custom filters).
package stubs.tpo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MultiQueryDataSourceService {

    public Map<String, Object> queryDataSourceWithDraftSum(String requestJson) {
        return sum("tpo_declare_main_tsd", JSON.parseObject(requestJson));
    }

    public Map<String, Object> queryDataSourceWithDeclareSum(String requestJson) {
        return sum("tpo_declare_main_tsc", JSON.parseObject(requestJson));
    }

    private Map<String, Object> sum(String entity, JSONObject request) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("org", "in", request.getJSONArray("orgId")));
        filters.add(new QFilter("skssqq", ">=", request.getDate("skssqq")));
        filters.add(new QFilter("skssqz", "<=", request.getDate("skssqz")));
        filters.add(new QFilter("templatetype", "=", request.getString("templatetype")));
        filters.add(request.containsKey("selectColumnId") ? new QFilter("column.colmember.id", "=", request.getLong("selectColumnId"))
                : new QFilter("column.colmember.number", "=", request.getString("cellNumber")));
        String where = request.getString("whereQFilter");
        if (where != null && !where.isEmpty()) {
            filters.add(QFilter.fromSerializedString(where));
        }
        JSONObject custom = request.getJSONObject("customFilter");
        for (String key : custom == null ? new JSONObject().keySet() : custom.keySet()) {
            filters.add(QFilter.fromSerializedString(custom.getString(key)));
        }
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject row : QueryServiceHelper.query(entity, "column.amount", filters.toArray(new QFilter[0]))) {
            total = total.add(row.getBigDecimal("column.amount"));
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", "0000");
        reply.put("message", "success");
        reply.put("success", Boolean.TRUE);
        reply.put("data", total);
        return reply;
    }
}
