/*
 * Loads tpo_tcct_taxrateentry records by calling querTcctTaxrateentry on TpoYbnsrService with no
 * arguments, sending the entity name and its full field list from MetadataUtil with the call so
 * results come back as DynamicObjects.
 */
package kd.taxc.bdtaxr.common.helper.tpo.tcct;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class TpoTcctTaxrateentryServiceHelper {
    public static TaxResult<List<DynamicObject>> querTcctTaxrateentry() {
        String entityName = "tpo_tcct_taxrateentry";
        String allFields = MetadataUtil.getAllFieldString(entityName);
        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName, allFields,
                "TpoYbnsrService", "querTcctTaxrateentry", new Object[0]);
    }

}
