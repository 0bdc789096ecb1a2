// Stand-in for totf's ledger service: the ledger rows of a declaration by detail type (totf_account_detail).
package stubs.totf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class TotfAccountDetailService {

    /** The disabled-persons fund has one ledger row per declaration. */
    public Map<String, Object> getCjrjybzjAccountDetailBySbbId(Long sbbId) {
        List<Map<String, Object>> rows = rows(sbbId, "cjrjybzj");
        return rows.isEmpty() ? Reply.fail("no ledger of declaration " + sbbId) : Reply.ok(rows.get(0));
    }

    public Map<String, Object> getSljsjjAccountDetailBySbbId(Long sbbId) {
        return Reply.ok(rows(sbbId, "sljsjj"));
    }

    public Map<String, Object> getOtherIncomeAccountDetailBySbbId(Long sbbId) {
        return Reply.ok(rows(sbbId, "otherincome"));
    }

    public Map<String, Object> getWhsyjsfAccountDetailBySbbId(Long sbbId) {
        return Reply.ok(rows(sbbId, "whsyjsf"));
    }

    public Map<String, Object> getDeductAccountDetailBySbbId(Long sbbId) {
        return Reply.ok(rows(sbbId, "deduct"));
    }

    private static List<Map<String, Object>> rows(Long sbbId, String detailType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("totf_account_detail", "itemname,amount",
                new QFilter[]{new QFilter("sbbid", "=", sbbId).and("detailtype", "=", detailType)}, "id")) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("itemname", row.getString("itemname"));
            detail.put("amount", row.getBigDecimal("amount"));
            rows.add(detail);
        }
        return rows;
    }
}
