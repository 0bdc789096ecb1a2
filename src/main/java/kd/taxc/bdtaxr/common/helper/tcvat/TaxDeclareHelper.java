/*
 * Wraps three calls to the remote TaxDeclareService in the tcvat app. Two of them go through
 * ServiceInvokeUtils. The policy-confirm lookup dispatches by hand and wraps the result itself.
 */
package kd.taxc.bdtaxr.common.helper.tcvat;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TaxDeclareHelper {

    public static TaxResult<Map<String, Object>> getTemplateType(String type, String orgId, String startDate, String endDate, String draftPurpose) {
        return ServiceInvokeUtils.invokeTaxTcvatService(Map.class, "TaxDeclareService", "getTemplateType", type, orgId, startDate, endDate, draftPurpose);
    }

    public static TaxResult<Map<String, Object>> getPreTaxPeriod(String draftPurpose, String orgId) {
        return ServiceInvokeUtils.invokeTaxTcvatService(Map.class, "TaxDeclareService", "getPreTaxPeriod", draftPurpose, orgId);
    }

    public static TaxResult<DynamicObject> getPolicyConfirm(String entityName, Long ssbid) {
        // Calls DispatchServiceHelper.invokeBizService directly with app "taxc" and module
        // "tcvat", then wraps the object with buildTaxResult. The cast accepts a DynamicObject or
        // null, and any other returned type fails with ClassCastException.
        DynamicObject obj = (DynamicObject) DispatchServiceHelper.invokeBizService("taxc", "tcvat", "TaxDeclareService", "getPolicyConfirm", new Object[]{entityName, ssbid});
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, obj);
    }
}
