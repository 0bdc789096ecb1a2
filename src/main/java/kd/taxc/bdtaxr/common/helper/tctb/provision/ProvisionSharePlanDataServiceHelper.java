/*
 * Fetches provision share plans in two steps: the tctb service returns the matching plan ids, and
 * the plans are then read locally from ProvisionPlanConstant.ENTITYNAME.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.ProvisionPlanConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 预缴分担方案服务：tctb 的 ProvisionSharePlanMService 给出方案ID，方案按ID查询
 */
public class ProvisionSharePlanDataServiceHelper {

    /**
     * Share plans of the orgs, tax type and taxation system valid in the date range; isSjjt/isNssb
     * (null = either) pick plans used for provision drafts or declarations.
     */
    public static TaxResult<DynamicObjectCollection> querySharePlanByOrgIdsAndCategoryIdAndDateRange(List<Long> orgIds,
            Long categoryId, Long taxationSysId, Date start, Date end, Boolean isSjjt, Boolean isNssb) {
        // Remote call to tctb's ProvisionSharePlanMService; all arguments are passed through in
        // order, nulls included, and Long.class gives the element type of the id list.
        TaxResult<List<Long>> ids = ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "ProvisionSharePlanMService",
                "querySharePlanByOrgIdsAndCategoryIdAndDateRange", orgIds, categoryId, taxationSysId, start, end, isSjjt, isNssb);
        // A failed id lookup comes back as a failed result with the same code and message and no
        // data, and the plan query is skipped.
        if (!ids.isSuccess()) {
            return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, Boolean.FALSE, ids.getCode(), ids.getMessage(), null);
        }
        // Loads the plans whose id is in the returned list, with the fields of
        // ProvisionPlanConstant.QueryFiled, ordered by start date.
        DynamicObjectCollection plans = QueryServiceHelper.query(ProvisionPlanConstant.ENTITYNAME, ProvisionPlanConstant.QueryFiled,
                new QFilter[]{new QFilter(ProvisionPlanConstant.ID, "in", ids.getData())}, ProvisionPlanConstant.STARTDATE);
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, plans);
    }
}
