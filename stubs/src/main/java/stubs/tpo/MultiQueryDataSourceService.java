// Stand-in for tpo's service MultiQueryDataSourceService: sums one cell (by cell number, or by the number of
// the tpo_col_member a column id names) over the stand-in drafts (tpo_declare_main_tsd) or declarations
// (tpo_declare_main_tsc) of the request's orgs, period and template type that also match its serialized
// where filter and custom filters; the cells are the rows of tpo_declare_detail_tsd / _tsc.
package stubs.tpo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class MultiQueryDataSourceService {

    public Map<String, Object> queryDataSourceWithDraftSum(String requestJson) {
        return sum("tsd", JSON.parseObject(requestJson));
    }

    public Map<String, Object> queryDataSourceWithDeclareSum(String requestJson) {
        return sum("tsc", JSON.parseObject(requestJson));
    }

    private Map<String, Object> sum(String model, JSONObject request) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("org", "in", request.getJSONArray("orgId")));
        filters.add(new QFilter("skssqq", ">=", request.getDate("skssqq")));
        filters.add(new QFilter("skssqz", "<=", request.getDate("skssqz")));
        filters.add(new QFilter("templatetype", "=", request.getString("templatetype")));
        String where = request.getString("whereQFilter");
        if (where != null && !where.isEmpty()) {
            filters.add(QFilter.fromSerializedString(where));
        }
        JSONObject custom = request.getJSONObject("customFilter");
        for (String key : custom == null ? new JSONObject().keySet() : custom.keySet()) {
            filters.add(QFilter.fromSerializedString(custom.getString(key)));
        }
        List<Object> mainIds = new ArrayList<>();
        QueryServiceHelper.query("tpo_declare_main_" + model, "id", filters.toArray(new QFilter[0])).forEach(row -> mainIds.add(row.get("id")));
        String cell = request.getString("cellNumber");
        if (request.containsKey("selectColumnId")) {
            DynamicObject column = QueryServiceHelper.queryOne("tpo_col_member", "number",
                    new QFilter[]{new QFilter("id", "=", request.getLong("selectColumnId"))});
            cell = column == null ? null : column.getString("number");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject row : QueryServiceHelper.query("tpo_declare_detail_" + model, "value",
                new QFilter[]{new QFilter("mainid", "in", mainIds), new QFilter("cellkey", "=", cell)})) {
            total = total.add(new BigDecimal(row.getString("value")));
        }
        return Reply.ok(total);
    }
}
