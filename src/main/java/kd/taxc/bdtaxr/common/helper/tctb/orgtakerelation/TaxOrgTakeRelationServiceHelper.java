/*
 * Resolves which organizations a tax organization is linked to, for each organization function, by
 * calling the remote tctb TaxOrgTakeRelationService. getOrgRelationMapByTaxOrgs builds a map keyed
 * by getRelationMapKey ("orgId_functionNumber"). getOrgListByRelation later reads that map with
 * the same key format, so both must keep building keys identically. The remaining methods are thin
 * wrappers around single remote calls.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class TaxOrgTakeRelationServiceHelper {

    /**
     * 获取核算组织关联的纳税主体（ID）
     * @param taxOrgId
     * @param startdate
     * @param enddate
     * @return
     */
    public static List<Long> getOrgTakeRelation(List<Long> taxOrgId, Date startdate, Date enddate) {
        // Dispatches to the taxc/tctb business service and casts the untyped result to List<Long>
        // unchecked; a differently typed remote result surfaces only when an element is read.
        List<Long> takeIds = (List<Long>) DispatchServiceHelper.invokeBizService(
                "taxc",
                "tctb",
                "TaxOrgTakeRelationService",
                "getOrgTakeRelation",
                new Object[]{taxOrgId, startdate, enddate});
        return takeIds;
    }

    /**
     * 获取核算组织关联的纳税主体（ID）
     * @param taxOrgId
     * @param startdate
     * @param enddate
     * @return
     */
    public static List<Long> getOrgTakeRelationFix(List<Long> taxOrgId, Date startdate, Date enddate) {
        // Same remote call shape as getOrgTakeRelation, but targets the service's
        // getOrgTakeRelationFix operation.
        List<Long> takeIds = (List<Long>) DispatchServiceHelper.invokeBizService(
                "taxc",
                "tctb",
                "TaxOrgTakeRelationService",
                "getOrgTakeRelationFix",
                new Object[]{taxOrgId, startdate, enddate});
        return takeIds;
    }

    /**
     * 获取纳税组织关联关系
     *
     * @param taxOrgId
     * @param startdate
     * @param enddate
     * @return
     */
    public static TaxResult<List<DynamicObject>> getOrgTakeRelationObj(List<Long> taxOrgId, Date startdate, Date enddate) {
        // Passes the bos_org entity and the field list "id,number,name" so the remote ids come
        // back wrapped as DynamicObjects rather than bare ids.
        TaxResult taxResult = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                "bos_org",
                "id,number,name",
                "TaxOrgTakeRelationService",
                "getOrgTakeRelation",
                taxOrgId,
                startdate,
                enddate
        );
        return taxResult;
    }


    /**
     * 批量获取纳税组织 有关的核算组织
     *
     * @param taxOrgs
     * @param start
     * @param end
     */
    public static Map<String, List<Long>> getOrgRelationMapByTaxOrgs(List<Long> taxOrgs, Date start, Date end) {
        Map<String, List<Long>> resultMap = new HashMap<>(16);
        // Makes one remote call per input org, only on the ACCOUNT pass; every other OrgFuncEnum
        // value still gets an entry, holding an empty list.
        for (Long org : taxOrgs) {

            for (OrgFuncEnum orgFuncEnum : OrgFuncEnum.values()) {
                Set<Long> set = new HashSet<>(8);
                List<Long> list = new ArrayList<>(8);
                // Only ACCOUNT is resolved; the default branch leaves the set empty, so the map
                // distinguishes "function with no links" from "function not looked up" only by the
                // absence of a key.
                switch (orgFuncEnum) {
                    case ACCOUNT:
                        List<Long> orgTakeRelation = getOrgTakeRelation(Collections.singletonList(org), start, end);
                        set.addAll(orgTakeRelation);
                        break;
                    default:
                        break;
                }
                // Copying through the HashSet drops duplicate ids returned by the service, so the
                // list order is not the service's order.
                list.addAll(set);
                resultMap.put(getRelationMapKey(org, orgFuncEnum.getNumber()), list);
            }
        }
        return resultMap;
    }

    public static String getRelationMapKey(Long org, String orgFuncEnumNumber) {
        // For org 100 and function number "X", this yields "100_X"; getOrgListByRelation relies on
        // exactly this format to find entries.
        return org.toString() + "_" + orgFuncEnumNumber;
    }


    /**
     * 依据规则获取对应的组织
     */
    public static List<Long> getOrgListByRelation(Map<String, List<Long>> orgRelationMap, List<Long> cOrgs, String entityId, String entitykey, String orgFieldName) {
        // Determines which organization function the given entity field uses; without one there is
        // no key suffix to look up.
        String orgFun = MetadataUtil.getOrgFun(entityId, entitykey, orgFieldName);
        // Falls back to the caller's orgs unchanged when the field has no function or no relation
        // map was built.
        if (orgFun == null || orgRelationMap == null) {
            return cOrgs;
        }
        // Unions the related orgs of all cOrgs; an org with no entry or an empty list contributes
        // nothing.
        Set<Long> fitOrgs = new HashSet<>(cOrgs.size() * 2);
        for (Long cOrg : cOrgs) {
            List<Long> orgRelation = orgRelationMap.get(getRelationMapKey(cOrg, orgFun));
            if (EmptyCheckUtils.isNotEmpty(orgRelation)) {
                fitOrgs.addAll(orgRelation);
            }
        }
        // The fallback is all-or-nothing: if no cOrg has any relation, the original cOrgs are
        // returned, but if even one does, cOrgs without relations are absent from the result.
        if (EmptyCheckUtils.isEmpty(fitOrgs)) {
            return cOrgs;
        }
        // The result comes from a HashSet, so it is deduplicated and in no guaranteed order.
        List<Long> result = fitOrgs.stream().collect(Collectors.toList());
        return result;
    }
}
