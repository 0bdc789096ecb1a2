/*
 * Queries declaration detail rows for several declaration table IDs at once through the remote
 * TotfDeclareDetailService.
 */
package kd.taxc.bdtaxr.common.helper.totf;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 申报明细服务Helper
 */
public class TotfDeclareDetailServiceHelper {

    /**
     * 根据申报表ID集合查询申报明细集合
     * @param sbbIds 申报表主表ID集合
     */
    public static TaxResult<List<Map<String, Object>>> getWhsyjsfDetailBySbbId(List<Long> sbbIds) {
        // The remote method called is getWhsyjsfZbBySbbId, not the helper's own name, and it
        // receives the whole ID list as one argument.
        return ServiceInvokeUtils.invokeTaxcTotfService(Map.class, "TotfDeclareDetailService", "getWhsyjsfZbBySbbId", sbbIds);
    }
}
