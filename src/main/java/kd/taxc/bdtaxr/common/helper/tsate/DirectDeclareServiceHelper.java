/*
 * Forwards declaration work to DirectDeclareService through ServiceInvokeUtils: support checks a
 * list of org ids, sendTask, validateDeclareData and setDialogStatus act on declaration ids and
 * return lists of maps, and processAction dispatches a named action.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class DirectDeclareServiceHelper {

    public static TaxResult<Boolean> support(List<Long> orgIds){
        return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class,
        		"DirectDeclareService", "support", orgIds);
    }
    
    /**
     * Map.class names the element type of the returned list, matching the List<Map> signature; the
     * next two methods do the same.
     */
    public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds){
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareService", "sendTask", declareIds);
    }
    
    public static TaxResult<List<Map<String, Object>>> validateDeclareData(List<Long> declareIds){
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareService", "validateDeclareData", declareIds);
    }
    
    public static TaxResult<List<Map<String, Object>>> setDialogStatus(List<Long> declareIds,String status){
        return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareService", "setDialogStatus", declareIds,status);
    }
    
    /**
     * Uses the overload without a result class, unlike the methods above; action, record id,
     * sbbid, supplier code and params are passed in that order.
     */
    public static TaxResult<String> processAction(String action, Long recordId, Long sbbid, String supplierCode,Map<String, Object> params){
        return ServiceInvokeUtils.invokeTaxcTsateService("DirectDeclareService", 
        		 "processAction", action,recordId,sbbid,supplierCode,params);
    }

}
