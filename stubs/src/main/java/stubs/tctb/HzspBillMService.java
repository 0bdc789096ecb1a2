// Stand-in for the tctb app's service HzspBillMService: answers from the stand-in's summary-approval configuration
// (tctb_hzsp_bill_type, tctb_hzsp_rule whose hzspruletype names the bill type, tctb_hzsp_rule_shareplan) and the
// summary bills, in the reply shape {success, code, message, data}.
package stubs.tctb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class HzspBillMService {

    /** Ids of the bill types whose business bill is billnum. */
    public Map<String, Object> queryHzspBillByBizKey(String billnum) {
        return reply(ids("tctb_hzsp_bill_type", new QFilter("billname.number", "=", billnum)));
    }

    /** Ids of the bill types whose summary bill is hzspnum. */
    public Map<String, Object> queryBizBillByHzspKey(String hzspnum) {
        return reply(ids("tctb_hzsp_bill_type", new QFilter("hzspbillname.number", "=", hzspnum)));
    }

    /** Ids of the rules of a bill type. */
    public Map<String, Object> queryHzspRuleByHzspBillType(Long hzspBillTypeId) {
        return reply(ids("tctb_hzsp_rule", new QFilter("hzspruletype", "=", hzspBillTypeId)));
    }

    /** Ids of the share plans that hold any of the rules. */
    public Map<String, Object> queryShareHzspRuleOrgByRuleId(List<Long> ruleIds) {
        return reply(ids("tctb_hzsp_rule_shareplan", new QFilter("ruleentity.rule", "in", ruleIds)));
    }

    /** For each business bill id, whether a summary bill of hzspBillKey (in one of the statuses, if given) lists it. */
    public Map<String, Object> queryBillIsCreateHzspBillByBillIdAndBillKey(List<Long> billIds, String hzspBillKey, List<String> hzspBillStatus) {
        QFilter[] filters = hzspBillStatus == null ? null : new QFilter[]{new QFilter("billstatus", "in", hzspBillStatus)};
        Set<String> listed = QueryServiceHelper.query(hzspBillKey, "entryentity.billid", filters).stream()
                .map(row -> row.getString("entryentity.billid")).collect(Collectors.toSet());
        Map<Long, Boolean> created = new LinkedHashMap<>();
        for (Long billId : billIds) {
            created.put(billId, listed.contains(String.valueOf(billId)));
        }
        return reply(created);
    }

    private static List<Long> ids(String entity, QFilter filter) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(entity, "id", new QFilter[]{filter})) {
            if (!ids.contains(row.getLong("id"))) {
                ids.add(row.getLong("id"));
            }
        }
        return ids;
    }

    private static Map<String, Object> reply(Object data) {
        return Reply.of(true, "200", "success", data);
    }
}
