/*
 * Thin wrappers over tsate's DirectPayService: validatePayData reports declarations that cannot be
 * paid, and sendTask sends the payment tasks; both return the remote TaxResult unchanged.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * Direct tax payment through tsate's DirectPayService, in the pattern of DirectDeclareServiceHelper.
 */
public class DirectPayServiceHelper {

    /**
     * One error message per declaration id that cannot be paid; an empty map when all can.
     */
    public static TaxResult<Map<Long, String>> validatePayData(List<Long> declareIds) {
        // The raw Map class is passed as the result type; the key and value types rest on the
        // remote reply.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectPayService", "validatePayData", declareIds);
    }

    /**
     * One map per declaration with isfail and failmsg.
     */
    public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
        // Map.class is the element type of the returned list.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectPayService", "sendTask", declareIds);
    }
}
