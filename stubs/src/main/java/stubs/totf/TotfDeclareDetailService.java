// Stand-in for totf's declaration-detail service: the detail rows of the declarations (totf_declare_detail).
package stubs.totf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class TotfDeclareDetailService {

    public Map<String, Object> getWhsyjsfZbBySbbId(List<Long> sbbIds) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("totf_declare_detail", "sbbid,itemname,taxbase,taxamount",
                new QFilter[]{new QFilter("sbbid", "in", sbbIds)}, "id")) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("sbbid", row.getLong("sbbid"));
            detail.put("itemname", row.getString("itemname"));
            detail.put("taxbase", row.getBigDecimal("taxbase"));
            detail.put("taxamount", row.getBigDecimal("taxamount"));
            rows.add(detail);
        }
        return Reply.ok(rows);
    }
}
