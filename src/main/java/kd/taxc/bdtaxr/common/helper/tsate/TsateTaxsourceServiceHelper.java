/*
 * Passes a list of taxsource bill ids and a taxsource type enum name to
 * afterDeleteOriginBillSource on TaxsourceMServiceImpl, and expects a String result.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TsateTaxsourceServiceHelper {
    public static TaxResult<String> afterDeleteOriginBillSource(List<Long> taxsourceBillIds, String taxsourceTypeEnumName) {
    return ServiceInvokeUtils.invokeTaxcTsateService(String.class, "TaxsourceMServiceImpl", "afterDeleteOriginBillSource",
            taxsourceBillIds, taxsourceTypeEnumName);
}

}
