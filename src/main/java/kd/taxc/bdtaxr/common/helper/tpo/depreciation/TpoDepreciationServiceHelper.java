/*
 * Fetches tpo_depreciation_detail records through ServiceInvokeUtils, passing the entity name and
 * its full field string from MetadataUtil so the returned DynamicObjects carry every field of that
 * entity.
 */
package kd.taxc.bdtaxr.common.helper.tpo.depreciation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class TpoDepreciationServiceHelper {

    /**
     * Passes both ids in order to the remote loadTpoYbDepreciationEnable; the no-argument overload
     * below calls the same method with an empty argument array.
     */
    public static TaxResult<List<DynamicObject>> loadTpoYbDepreciationEnable(Long taxationsysId, Long taxareaId) {
        String entityName = "tpo_depreciation_detail";
        String allFields = MetadataUtil.getAllFieldString(entityName);
        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName, allFields,
                "TpoDepreciationService", "loadTpoYbDepreciationEnable", new Object[]{taxationsysId, taxareaId});
    }
    public static TaxResult<List<DynamicObject>> loadTpoYbDepreciationEnable() {
        String entityName = "tpo_depreciation_detail";
        String allFields = MetadataUtil.getAllFieldString(entityName);
        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName, allFields,
                "TpoDepreciationService", "loadTpoYbDepreciationEnable", new Object[0]);
    }
}
