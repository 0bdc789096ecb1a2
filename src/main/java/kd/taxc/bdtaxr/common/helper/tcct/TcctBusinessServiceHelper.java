/*
 * Exposes corporate-income-tax services to other modules. getTaxpayerInfo forwards to the remote
 * UnitDraftService and returns its TaxResult unchanged. queryOneProvisionPlan turns a draft type
 * into two flags, queries share plans through ProvisionSharePlanDataServiceHelper and keeps only
 * the first match. Neither method keeps state.
 */
package kd.taxc.bdtaxr.common.helper.tcct;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 企业所得税业务对外提供的功能
 */
public class TcctBusinessServiceHelper {
    /**
     * 获取纳税人信息
     */
    public static TaxResult<Map<String, String>> getTaxpayerInfo(
            String orgid,
            String skssqq,
            String skssqz,
            String draftpurpose,
            boolean isDraft){
        // The caller gets the whole TaxResult, including its success flag, not just the bare
        // payload.
        return
                ServiceInvokeUtils.invokeTaxTcctService(
                        Map.class,
                        "UnitDraftService",
                        "getTaxpayerInfo",
                        orgid,
                        skssqq,
                        skssqz,
                        draftpurpose,
                        isDraft);
    }

    /**
     * 查询组织在日期范围内的预缴分担方案，返回第一条
     * @param orgIdList         组织Id集合
     * @param startDate         开始日期
     * @param endDate           结束日期
     * @param categoryId        税种Id
     * @param taxationSysId     税务体系Id
     * @param draftType        草稿类型：sjjt/nssb
     */
    public static DynamicObject queryOneProvisionPlan(
            List<Long> orgIdList,
            Date startDate,
            Date endDate,
            Long categoryId,
            Long taxationSysId,
            String draftType){
        // "sjjt" in any letter case sets only the first flag to true, and "nssb" only the second.
        // Any other draftType, null included, sends null for both flags.
        TaxResult<DynamicObjectCollection> result = ProvisionSharePlanDataServiceHelper.querySharePlanByOrgIdsAndCategoryIdAndDateRange(
                orgIdList,
                categoryId,
                taxationSysId,
                startDate,
                endDate,
                "sjjt".equalsIgnoreCase(draftType)?true:null,
                "nssb".equalsIgnoreCase(draftType)?true:null);
        // A null result, a failed call or empty data all fall through to return null, so callers
        // must null-check.
        if (ObjectUtils.isNotEmpty(result)
                && result.isSuccess()
                && ObjectUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            if (!CollectionUtils.isEmpty(data)) {
                // Which plan is first depends entirely on the order in which the share-plan query
                // returns its rows.
                return result.getData().get(0);
            }
        }
        return null;
    }
}
