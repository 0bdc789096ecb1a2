/*
 * Fetches element result data from the remote ElementResultDataMService through
 * ServiceInvokeUtils.invokeTaxcTdmService, filtered by element codes, orgs, a date range and a use
 * scene.
 */
package kd.taxc.bdtaxr.common.helper.tdm;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TdmElementResultDataServiceHelper {
    public static TaxResult<List<Map<String, Object>>> getElementResultData(List<String> elementCodes,
                                                                            List<Long> orgIds,
                                                                            Date startDate,
                                                                            Date endDate,
                                                                            String useScene) {
        // The five arguments are forwarded positionally in this order, so the remote method's
        // parameter order must match.
        return ServiceInvokeUtils.invokeTaxcTdmService(Map.class, "ElementResultDataMService", "getElementResultData",
                elementCodes,
                orgIds,
                startDate,
                endDate,
                useScene);
    }
}
