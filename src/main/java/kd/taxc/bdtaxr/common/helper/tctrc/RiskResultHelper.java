/*
 * Wraps calls to the remote RiskService through ServiceInvokeUtils.invokeTaxTctrcService. The two
 * period-based methods take a template type, a period start and end, the org, the draft purpose
 * and the tax type. The list overload passes prepared parameter maps instead.
 */
package kd.taxc.bdtaxr.common.helper.tctrc;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class RiskResultHelper {
    public static TaxResult<List<Map<String, String>>> getRiskMetricsResult(
            String templateTypeNumber,
            String skssqq,
            String skssqz,
            Long orgId,
            String draftPurpose,
            Long taxTypeId) {
        return ServiceInvokeUtils.invokeTaxTctrcService(Map.class, "RiskService", "getRiskMetricsResult",
                templateTypeNumber, skssqq, skssqz, orgId, draftPurpose, taxTypeId);
    }

    /**
     * Takes the same arguments as getRiskMetricsResult plus operateType, which is passed last. It
     * returns one map instead of a list of maps.
     */
    public static TaxResult<Map<String, String>> getRiskControlResult(String templateTypeNumber,
            String skssqq, String skssqz, Long orgId, String draftPurpose, Long taxTypeId, String operateType) {
        return ServiceInvokeUtils.invokeTaxTctrcService(Map.class, "RiskService", "getRiskControlResult",
                templateTypeNumber, skssqq, skssqz, orgId, draftPurpose, taxTypeId, operateType);
    }

    /**
     * 执行风控
     *
     * @param riskParameters 风控参数
     * @return 风控结果
     */
    public static TaxResult<List<Map<String, String>>> getRiskControlResult(List<Map<String, Object>> riskParameters) {
        // Overloads the name above but calls the remote method getRiskControlResults (plural),
        // sending the whole parameter list as one argument and expecting a list of result maps
        // back.
        return ServiceInvokeUtils.invokeTaxTctrcService(Map.class, "RiskService", "getRiskControlResults", riskParameters);
    }
}
