/*
 * Thin wrappers over tsate's CancelDeclareService: support checks the orgs, validateCancelData
 * reports declarations that cannot be voided, and sendTask sends the void tasks; each returns the
 * remote TaxResult unchanged.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * Voiding filed declarations through tsate's CancelDeclareService, in the pattern of
 * DirectDeclareServiceHelper.
 */
public class CancelDeclareServiceHelper {

    /**
     * Whether voiding through the tax bureau is supported for the orgs, as one Boolean.
     */
    public static TaxResult<Boolean> support(List<Long> orgIds) {
        return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class, "CancelDeclareService", "support", orgIds);
    }

    /**
     * One error message per declaration id that cannot be voided; an empty map when all can.
     */
    public static TaxResult<Map<Long, String>> validateCancelData(List<Long> declareIds) {
        // The raw Map class is passed as the result type, so the Long keys and String values rest
        // on what the remote service returns.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "CancelDeclareService", "validateCancelData", declareIds);
    }

    /**
     * One map per declaration with isfail and failmsg.
     */
    public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
        // Map.class here is the element type of the returned list, as Long.class is for id lists
        // elsewhere.
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "CancelDeclareService", "sendTask", declareIds);
    }
}
