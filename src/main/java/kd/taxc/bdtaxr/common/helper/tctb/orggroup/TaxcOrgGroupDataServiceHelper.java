/*
 * Static helpers that look up tax organization groups by calling the remote service
 * TaxcOrgGroupMService through ServiceInvokeUtils. Most query methods work in two steps. First,
 * the remote call returns only group ids, grouped in a map under string keys. Then, on success,
 * TaxcOrgGroupBusiness loads the records locally from that map. On failure, the remote code,
 * message and data are passed back instead. The three queries by ids, organization ids and number
 * differ: they send the entity name and a field list, and the remote side returns the records
 * itself. The class holds no state, so methods may be called in any order.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orggroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.taxcorggroup.TaxcOrgGroupBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

/**
 * Has no fields or instances, so each method is an independent pass-through and nothing carries
 * over between calls.
 */
public class TaxcOrgGroupDataServiceHelper {

    /**
     * Passes all six arguments to the remote isFzjg method and returns its Boolean result
     * unchanged. The arguments follow the method name by position, so their order must match the
     * remote method's parameters.
     */
    public static TaxResult<Boolean> isFzjg(Long orgId, String taxType, String summaryway, Date effectdate, Date invaliddate, String status){

        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcOrgGroupMService", "isFzjg",orgId,taxType,summaryway,effectdate,invaliddate,status);
    }

    /**
     * Uses the same direct Boolean call as isFzjg, with the declaration as the third argument.
     */
    public static TaxResult<Boolean> checkOrgDeclaration(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate,String status) {

        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcOrgGroupMService", "checkOrgDeclaration", orgId, taxType, declaration, effectdate, invaliddate, status);
    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByDeclaration(Long orgId, String declaration, String taxType,String status) {
        // The remote method returns group ids grouped under string keys, not group records, so the
        // type requested is a raw Map.
        TaxResult<Map<String, List< Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByDeclaration", orgId, declaration, taxType,status);
        // On failure the local load is skipped. The failed call's success flag, code, message and
        // data go through returnResultHandler into a new result, so the caller sees the remote
        // error instead of an empty collection.
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        // Turns the id map from the remote call into loaded group records.
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByTaxTypeWithValidDate(String taxType, Date effectdate, Date invaliddate,String status) {
        // Follows the same two-step flow, filtered by tax type, validity window and status, with
        // no organization argument.
        TaxResult<Map<String, List< Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByTaxTypeWithValidDate", taxType, effectdate, invaliddate,status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }

    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date effectdate, Date invaliddate,String status) {
        // Sends five arguments, ending with status. The overload below sends the same call without
        // status.
        TaxResult<Map<String, List< Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByOrgIdAndTaxTypeWithValidDate", orgId, taxType, effectdate, invaliddate,status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }


    /**
     * Has no status parameter, so this overload reaches the same remote method with four arguments
     * instead of five.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date effectdate, Date invaliddate) {
        TaxResult<Map<String, List< Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByOrgIdAndTaxTypeWithValidDate", orgId, taxType, effectdate, invaliddate);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }

    /**
     * Names the entity tctb_org_group_latest and the fields to return, and the remote side returns
     * the records directly. Plain names are header fields, while names prefixed orgrow. or
     * entryentity. select fields of those entries. The same list is copied into
     * queryOrgGroupByOrgIds and queryOrgGroupByNumber. A field added here must be added there as
     * well for all three to return the same shape.
     */
    public static TaxResult<List<DynamicObject>> queryOrgGroupByIds(List<Long> ids,String status) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,summarypurpose,stepsummary,summarydeclaration,blwccl,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,"+
                        "ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,"+
                        "orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,"+
                        "orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,"+
                        "orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,"+
                        "entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id"
                ,"TaxcOrgGroupMService", "queryOrgGroupByIds", ids,status);

    }
    /**
     * Matches by organization ids instead of group ids, takes no status, and returns the same
     * field set as queryOrgGroupByIds.
     */
    public static TaxResult<List<DynamicObject>> queryOrgGroupByOrgIds(List<Long> orgIds) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,summarypurpose,stepsummary,summarydeclaration,blwccl,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,"+
                        "ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,"+
                        "orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,"+
                        "orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,"+
                        "orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,"+
                        "entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id"
                ,"TaxcOrgGroupMService", "queryOrgGroupByOrgIds", orgIds);

    }

    /**
     * Looks up by number and returns a single record instead of a list, with the same field set as
     * the two methods above.
     */
    public static TaxResult<DynamicObject> queryOrgGroupByNumber(String number) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,summarypurpose,stepsummary,summarydeclaration,blwccl,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,"+
                        "ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,"+
                        "orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,"+
                        "orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,"+
                        "orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,"+
                        "entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id"
                ,"TaxcOrgGroupMService", "queryOrgGroupByNumber", number);

    }

    /**
     * Uses the id-map flow with a list of ids and a declaration value, and no date window or
     * status.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByIdsAndDeclaration(List<Long> ids, String declaration) {
        TaxResult<Map<String, List<Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByIdsAndDeclaration", ids, declaration);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }

    /**
     * Filters by organization and summaryorgtype within the validity window and status, then loads
     * the records through the same id map.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate(Long orgId, String summaryorgtype, Date effectdate, Date invaliddate,String status) {
        TaxResult<Map<String, List< Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate", orgId, summaryorgtype, effectdate,  invaliddate,status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }

    /**
     * Combines the organization, tax type and declaration filters with the validity window and
     * status. The arguments are forwarded in exactly the order of the parameter list.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByDeclarationWithValidDate(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate,String status) {
        TaxResult<Map<String, List< Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByDeclarationWithValidDate", orgId, taxType, declaration, effectdate,invaliddate,status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }

    /**
     * Filters only by organization, validity window and status, with no tax type, so it can match
     * groups of several tax types.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdWithValidDate(Long orgId, Date effectdate, Date invaliddate,String status) {
        TaxResult<Map<String, List< Long>>> result =  ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByOrgIdWithValidDate", orgId, effectdate, invaliddate,status);
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);

    }

    /**
     * The remote method returns a flat list of group ids, requested with Long.class, instead of
     * the string-keyed map the other queries use. isStepsummary is passed as a primitive boolean
     * alongside the other filters.
     */
    public static TaxResult<List<DynamicObject>> queryOrgGroupForMultiDimension(List<Long> orgIds, String taxType, String summarypurpose, boolean isStepsummary, Date effectdate, Date invaliddate) {
        TaxResult<List<Long>> result = ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcOrgGroupMService", "queryOrgGroupForMultiDimension",
                orgIds, taxType,summarypurpose,isStepsummary,effectdate,invaliddate);
        if (!result.isSuccess()) {
            // On failure the remote code, message and data pass through unchanged, and no records
            // are loaded.
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }

        // Loads the records through loadOrgGroupForMultiDimension instead of queryOrgGroup,
        // because the input is a flat id list rather than a map.
        DynamicObject[] orgGroups = TaxcOrgGroupBusiness.loadOrgGroupForMultiDimension(result.getData());
        // Arrays.asList gives a fixed-size view of the array, so copying it into an ArrayList lets
        // callers add or remove elements. For example, three loaded groups become a resizable list
        // of three.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, new ArrayList<>(Arrays.asList(orgGroups)));
    }

}
