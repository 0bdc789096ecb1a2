/*
 * Client-side wrappers for the remote TaxOrgMappingService in the tctb service. Most methods
 * forward their arguments through ServiceInvokeUtils and return its TaxResult, and those returning
 * dynamic objects also pass an entity name and a fixed select-field list. The two group-filtered
 * queries take two steps: the service returns mapping ids, then TaxcDataQueryBusiness loads
 * tctb_orgmaprelation rows locally. A failed first step is repackaged into a result and the local
 * query is not run.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

public class TaxcOrgMappingDataServiceHelper {

    /**
     * 根据纳税主体获取数据源的机构映射
     * 
     * @param dataSourceId 数据源ID
     * @param taxorgs 纳税主体
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return
     */
    public static TaxResult<Map<String, Object>> getDataSourceMappingListByTaxorg(Long dataSourceId, List<Long> taxorgs,
        Date startDate, Date endDate) {

        // Arguments are passed positionally as varargs, so their order must match the remote
        // method; Map.class is a raw type, so the generic result type is not checked by the
        // compiler.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithData(Map.class, "TaxOrgMappingService",
            "getDataSourceMappingListByTaxorg", dataSourceId, taxorgs, startDate, endDate);

    }

    /**
     * 批量获取多个数据源的机构映射
     * 
     * @param dataSourceIds
     * @param taxOrg
     * @param startDate
     * @param endDate
     * @param categoryId
     * @return
     */
    public static TaxResult<Map<Long, Map<String, Object>>> getDataSourceMappingList(List<Long> dataSourceIds, Long taxOrg,
        Date startDate, Date endDate, Long categoryId) {

        // Uses the WithData invoke variant like getDataSourceMappingListByTaxorg, with categoryId
        // forwarded as the last argument.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithData(Map.class, "TaxOrgMappingService",
            "getDataSourceMappingList", dataSourceIds, taxOrg, startDate, endDate, categoryId);

    }

    /**
     * 根据组织获取机构映射数据
     * 
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> getOrgMappingByOrgIds(List<Long> orgIds) {
        // The same relation field list appears in both group-filtered queries below; changing it
        // in one place and not the others gives the methods differently shaped objects.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_orgmaprelation",
            "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,group,group.mapobject.id,group.mapobject.number,group.mapobject.name,useorg,entryentity,entryentity.seq,entryentity.businessnumber,entryentity.businessname,entryentity.businessid,entryentity.startdate,entryentity.enddate,entryentity.taxcategory,entryentity.isdefault",
            "TaxOrgMappingService", "getOrgMappingByOrgIds", orgIds);
    }

    /**
     * 根据纳税主体和税种获取机构映射数据
     * 
     * @param orgId
     * @param categoryId
     * @param startDate
     * @param endDate
     * @return
     */
    public static TaxResult<Map<String, List<Map<String, Object>>>>
        getOrgMappingByOrgIdAndCategoryId(Long orgId, Long categoryId, Date startDate, Date endDate) {
        // Unlike the WithData calls above, this and the next method use invokeTaxcTctbService and
        // differ only in the remote method name and declared result type.
        return ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxOrgMappingService",
            "getOrgMappingByOrgIdAndCategoryId", orgId, categoryId, startDate, endDate);
    }

    /**
     * 根据纳税主体和税种获取机构映射结果
     * 
     * @param orgId
     * @param categoryId
     * @param startDate
     * @param endDate
     * @return
     */
    public static TaxResult<Map<String, Object>> getOrgMappingInfoByOrgIdAndCategoryId(Long orgId, Long categoryId,
        Date startDate, Date endDate) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxOrgMappingService",
            "getOrgMappingInfoByOrgIdAndCategoryId", orgId, categoryId, startDate, endDate);
    }

    /**
     * 根据条件获取机构映射
     * 
     * @param orgId 纳税主体
     * @param categoryId 税种
     * @param groupId 分组
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return 机构映射
     */
    public static TaxResult<DynamicObjectCollection> getOrgMappingByOrgIdAndCategoryIdAndGroup(Long orgId, Long categoryId,
        Long groupId, Date startDate, Date endDate) {
        // 查出ids
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxOrgMappingService",
            "getOrgMappingByOrgIdAndCategoryIdAndGroup", orgId, categoryId, groupId, startDate, endDate);
        // On failure the id call's success flag, code, message and data are handed to
        // returnResultHandler and wrapped as a DynamicObject result, so the caller sees the
        // service's outcome and no local query runs.
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class,
                ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(),
                    result.getData()));
        }
        // The id map from the service goes to the local query as is, together with the relation
        // field list.
        DynamicObjectCollection objs = TaxcDataQueryBusiness.query(result.getData(), "tctb_orgmaprelation",
            "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,group,group.mapobject.id,group.mapobject.number,group.mapobject.name,useorg,entryentity,entryentity.seq,entryentity.businessnumber,entryentity.businessname,entryentity.businessid,entryentity.startdate,entryentity.enddate,entryentity.taxcategory,entryentity.isdefault",
            null);
        // Built with DynamicObjectCollection.class, whereas the failure branch uses
        // DynamicObject.class.
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    /**
     * 根据ids获取机构映射
     * 
     * @param ids 机构映射ID
     * @return 机构映射
     */
    public static TaxResult<List<DynamicObject>> getOrgMappingPlanByIds(List<Long> ids) {
        // Plan lookup against tctb_orgmapentity, selecting nested taxorgentity and
        // busobjectsubentity columns plus mapobjectnew and mapobjectnew.flexfield.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_orgmapentity",
            "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,taxorgentity,mapobject,taxorgentity.seq,taxorgentity.busobjectsubentity,taxorgentity.taxorg,taxorgentity.busobjectsubentity.seq,taxorgentity.busobjectsubentity.businessnumber,taxorgentity.busobjectsubentity.businessname,taxorgentity.busobjectsubentity.startdate,taxorgentity.busobjectsubentity.enddate,taxorgentity.busobjectsubentity.taxcategory,taxorgentity.busobjectsubentity.businessid,mapobjectnew,mapobjectnew.id,mapobjectnew.flexfield",
            "TaxOrgMappingService", "getOrgMappingPlanByIds", ids);
    }

    /**
     * 根据纳税主体集合和税种集合某一天的生效的分组ID获取机构映射
     * 
     * @param orgIds 纳税主体ID，非空
     * @param categoryIds 税种ID，非空
     * @param groupIds 分组ID，可空
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return 机构映射集合
     */
    public static TaxResult<List<DynamicObject>> getOrgMappingByOrgIdsAndCategoryIdsAndGroups(List<Long> orgIds,
        List<Long> categoryIds, List<Long> groupIds, Date startDate, Date endDate) {
        // 查出ids
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxOrgMappingService",
            "getOrgMappingByOrgIdsAndCategoryIdsAndGroups", orgIds, categoryIds, groupIds, startDate, endDate);
        // Same two-step flow and failure handling as getOrgMappingByOrgIdAndCategoryIdAndGroup,
        // over lists of tax subjects, categories and optional group ids.
        if (!result.isSuccess()) {
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class,
                ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(),
                    result.getData()));
        }
        // Uses the same relation field list as the single-org variant, so both return rows with
        // the same properties.
        DynamicObjectCollection objs = TaxcDataQueryBusiness.query(result.getData(), "tctb_orgmaprelation",
            "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,group,group.mapobject.id,group.mapobject.number,group.mapobject.name,useorg,entryentity,entryentity.seq,entryentity.businessnumber,entryentity.businessname,entryentity.businessid,entryentity.startdate,entryentity.enddate,entryentity.taxcategory,entryentity.isdefault",
            null);
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

}
