/*
 * Looks up ledger detail rows for one declaration table ID by calling methods of the remote
 * TotfAccountDetailService with the same name as each helper. Each call goes through
 * ServiceInvokeUtils.invokeTaxcTotfService, and sbbId is the only argument.
 */
package kd.taxc.bdtaxr.common.helper.totf;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 台账明细服务Helper
 */
public class TotfAccountDetailServiceHelper {
    /**
     * 根据申报表ID查询台账明细
     *
     * @param sbbId 申报表主表ID
     */
    public static TaxResult<Map<String, Object>> getCjrjybzjAccountDetailBySbbId(Long sbbId) {
        // Unlike the other queries here, this declares a single map as its result rather than a
        // list of maps.
        return ServiceInvokeUtils.invokeTaxcTotfService(Map.class, "TotfAccountDetailService", "getCjrjybzjAccountDetailBySbbId", sbbId);
    }

    /**
     * 根据申报表ID查询台账明细集合
     */
    public static TaxResult<List<Map<String, Object>>> getSljsjjAccountDetailBySbbId(Long sbbId) {
        // Returns a list of maps, one entry per detail row returned by the remote method
        // getSljsjjAccountDetailBySbbId.
        return ServiceInvokeUtils.invokeTaxcTotfService(Map.class, "TotfAccountDetailService", "getSljsjjAccountDetailBySbbId", sbbId);
    }

    /**
     * 根据申报表ID查询其他收入台账明细集合
     */
    public static TaxResult<List<Map<String, Object>>> getOtherIncomeAccountDetailBySbbId(Long sbbId) {
        return ServiceInvokeUtils.invokeTaxcTotfService(Map.class, "TotfAccountDetailService", "getOtherIncomeAccountDetailBySbbId", sbbId);
    }

    /**
     * 根据申报表ID查询台账明细集合
     */
    public static TaxResult<List<Map<String, Object>>> getWhsyjsfAccountDetailBySbbId(Long sbbId) {
        return ServiceInvokeUtils.invokeTaxcTotfService(Map.class, "TotfAccountDetailService", "getWhsyjsfAccountDetailBySbbId", sbbId);
    }

    /**
     * 根据申报表ID查询扣除台账明细集合
     */
    public static TaxResult<List<Map<String, Object>>> getDeductAccountDetailBySbbId(Long sbbId) {
        return ServiceInvokeUtils.invokeTaxcTotfService(Map.class, "TotfAccountDetailService", "getDeductAccountDetailBySbbId", sbbId);
    }
}
