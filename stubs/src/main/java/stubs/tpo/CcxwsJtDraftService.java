// Stand-in for tpo's provision-draft service: the provision plan of each draft (tpo_ccxws_jt_draft) by draft number.
package stubs.tpo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class CcxwsJtDraftService {

    public Map<String, Object> getJtPlanByDraftNumber(List<String> draftNumbers) {
        Map<String, Object> plans = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("tpo_ccxws_jt_draft", "billno,jtplan",
                new QFilter[]{new QFilter("billno", "in", draftNumbers)}, "id")) {
            plans.put(row.getString("billno"), row.getString("jtplan"));
        }
        return Reply.ok(plans);
    }
}
