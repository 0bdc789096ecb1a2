/*
 * Forwards a sbbid to GrsdsZhsdSbbService.getZhsdYbtseByIncomeGroup and returns its string map in
 * a TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.tiit;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class GrsdsZhsdSbbServiceHelper {
    public static TaxResult<Map<String, String>> getZhsdYbtseByIncomeGroup(String sbbid){
        return ServiceInvokeUtils.invokeTaxTiitService(Map.class, "GrsdsZhsdSbbService", "getZhsdYbtseByIncomeGroup", sbbid);
    }
}
