/*
 * Asks getJtPlanByDraftNumber on CcxwsJtDraftService for a map keyed by string, passing the draft
 * number list as its single argument through ServiceInvokeUtils.
 */
package kd.taxc.bdtaxr.common.helper.tpo.draft;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class CcxwsJtDraftServiceHelper {

    public static TaxResult<Map<String, Object>> getJtPlanByDraftNumber(List<String> draftNumberList){
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "CcxwsJtDraftService",
                        "getJtPlanByDraftNumber", draftNumberList);
    }
}
