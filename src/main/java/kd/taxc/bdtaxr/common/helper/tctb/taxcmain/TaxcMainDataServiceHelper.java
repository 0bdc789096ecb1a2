/*
 * Looks up taxpayer-profile records and flags for organizations. Most methods forward the request
 * by name to the TaxcMainMService service through ServiceInvokeUtils and return its TaxResult as
 * is. Calls that return records also pass the entity name and a field list, while calls that
 * return Booleans, ids or maps pass the expected element type instead. When the caller gives no
 * taxation system, the code appends the id of TaxationsysMappingEnum.CHN, and some overloads that
 * take one replace a null with that same default. A second group loads rows directly through
 * TaxcMainBusiness, attaches category data for one tax type and wraps the list itself, returning
 * an empty list instead of a failure when nothing loads.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.taxcmain.TaxcMainBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.utils.DyoToDtoUtils;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Stateless holder of static lookups. Each method builds its own TaxResult, so calls need no
 * order. The only calls between methods here are from the two card checks to
 * queryTaxcMainAndCategoryByOrgIdsAndTaxtype.
 */
public class TaxcMainDataServiceHelper {


    /**
     * Asks the service whether a profile exists for the organization number, fixed to the CHN
     * taxation system. The answer arrives inside TaxResult, so a false value and a failed call are
     * told apart only by the result's success flag.
     */
    public static TaxResult<Boolean> isTaxcMainByOrgNum(String orgNum) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Same check as the organization-number variant, keyed by unified social credit code instead,
     * and always under the CHN taxation system.
     */
    public static TaxResult<Boolean> isTaxcMainByUnifiedsocialcode(String unifiedsocialcode) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByUnifiedsocialcode", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Existence check keyed by organization id. The id is a boxed Long and is forwarded without a
     * null check.
     */
    public static TaxResult<Boolean> isTaxcMainByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Forwards to a separate service method whose name adds the taxpayer condition. Otherwise it
     * is built like isTaxcMainByOrgId, with the CHN id appended.
     */
    public static TaxResult<Boolean> isTaxcMainByOrgIdAndIsTaxpayer(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Single-record lookup by organization id. ENTITYNAME and TAXC_MAIN_BASE_INFO_FILED go to
     * ServiceInvokeUtils ahead of the service and method names, so changing which fields callers
     * receive means changing that constant, not this call.
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 获取纳税人资料
     * @param orgIds  组织ids
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIds(List<Long> orgIds) {
        // List form of the organization-id lookup. The whole id list is passed as one argument,
        // followed by the CHN id.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Unlike the single-argument overload, taxationsysId and isIncludeTaxationsys go to the
     * service exactly as given. A null taxationsysId is not replaced by CHN here.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId, boolean isIncludeTaxationsys) {

        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgIds", orgIds,  taxationsysId, isIncludeTaxationsys);
    }

    /**
     * Single-record lookup that adds the taxpayer condition on the service side. The CHN id is
     * appended.
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgIdAndIsTaxpayer(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 获取纳税人资料
     * @param orgIds  组织ids
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds) {
        // List form of the taxpayer-restricted lookup, fixed to the CHN taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgIdsAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds,Long taxationsysId) {
        // Same service method as the one-argument overload, but taxationsysId is forwarded without
        // a null default, unlike the taxpayer-number overloads below.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgIdsAndIsTaxpayer", orgIds, taxationsysId);
    }

    /***
     * 根据纳税人识别号获取纳税人资料
     * @param taxpayer 纳税人识别号
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByTaxpayer(String taxpayer) {
        // Lookup by taxpayer identification number under CHN. It shares its service method name
        // with both overloads below, which differ only in how the last argument is produced.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByTaxpayer", taxpayer, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据纳税人识别号获取纳税人资料
     * @param taxpayer 纳税人识别号
     * @return Result
     */
    @Deprecated
    public static TaxResult<DynamicObject> queryTaxcMainByTaxpayer(String taxpayer, TaxationsysMappingEnum taxationsys) {
        // A null enum falls back to CHN before getId is called. Without this step the getId call
        // on the next line would throw on null input.
        if (null == taxationsys){
            taxationsys = TaxationsysMappingEnum.CHN;
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByTaxpayer", taxpayer, taxationsys.getId());
    }

    /***
     * 根据纳税人识别号获取纳税人资料
     * @param taxpayer 纳税人识别号
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByTaxpayer(String taxpayer, Long taxationsysId) {
        // Same fallback for the Long form: a null id becomes the CHN id, so the service always
        // receives a non-null taxation system.
        if (null == taxationsysId){
            taxationsysId = TaxationsysMappingEnum.CHN.getId();
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByTaxpayer", taxpayer, taxationsysId);
    }
    /***
     * 根据纳税人名称获取纳税人资料
     * @param orgName 纳税人名称
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgName(String orgName,Long taxationsysId) {
        // Lookup by organization name, with the same null-to-CHN fallback as the Long overloads
        // above.
        if (null == taxationsysId){
            taxationsysId = TaxationsysMappingEnum.CHN.getId();
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgName", orgName, taxationsysId);
    }


    public static TaxResult<Boolean> queryTaxcMainByOrgIdAndWhereJson(Long orgId,String whereJson) {
        // First step: calls the queryTaxcMainByOrgId service method with Long.class, so its data
        // is read as a profile id rather than as a DynamicObject. That id then drives the local
        // filtered query below.
        TaxResult<Long> result = ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
        // Both conditions are needed. A successful call can still carry null data when no profile
        // matches, and passing that null on would query with no id.
        if(result.isSuccess() && result.getData() != null) {
            // Reloads the profile by id, with BASE_FILEDS, inside TaxcMainBusiness, applying the
            // caller's whereJson condition. The answer therefore depends on whether the found
            // profile also satisfies that condition.
            DynamicObjectCollection obj = TaxcMainBusiness.queryTaxcMainByIdAndWhereJson(result.getData(),TaxcMainConstant.BASE_FILEDS,whereJson);
            // Turns the row count into the Boolean. For example, one matching row gives TRUE,
            // while a null collection or zero rows gives FALSE.
            return ServiceInvokeUtils.buildTaxResult(Boolean.class, obj != null && obj.size() > 0 ? Boolean.TRUE : Boolean.FALSE);
        }else{
            // Reached on failure or on success with null data. The success flag, code and message
            // are passed to returnResultHandler with FALSE as the fallback value, so how a
            // successful but empty lookup is reported rests on that handler.
            return ServiceInvokeUtils.createTaxResult(Boolean.class,ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), Boolean.FALSE));
        }
    }

    public static TaxResult<Map<Long,Map<String,Boolean>>> queryTaxcMainByOrgIdAndWhereJson(Map<Long,Map<String,String>> orgWithFilterJson,TaxationsysMappingEnum taxsys) {
        // taxsys.getId() is called with no null check, so taxsys must be non-null. The nested map
        // is computed wholly by TaxcMainBusiness and wrapped without any failure path.
        Map<Long,Map<String,Boolean>> data = TaxcMainBusiness.queryTaxcMainByIdAndWhereJson(orgWithFilterJson,taxsys.getId());
        return new TaxResult<Map<Long,Map<String,Boolean>>>(data);
    }


    /***
     * 根据主管税务局ID获取税务机构信息
     * @param taxofficeId 主管税务局ID
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByTaxOfficeId(Long taxofficeId) {
        // Lookup by tax office id under CHN, returning base-info fields for a single record.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByTaxOfficeId", taxofficeId, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据主管税务局ID获取税务机构信息
     * @param taxofficeIds 主管税务局IDs
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByTaxOfficeIds(List<Long> taxofficeIds) {
        // List form of the tax office lookup. The id list and the CHN id are the only arguments.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByTaxOfficeIds", taxofficeIds, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据组织编码获取纳税人信息
     * @param orgNum
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgNum(String orgNum) {
        // Lookup by organization number, fixed to CHN. The two overloads below reach the same
        // service method with a chosen taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据组织编码获取纳税人信息
     * @param orgNum
     * @return Result
     */
    @Deprecated
    public static TaxResult<DynamicObject> queryTaxcMainByOrgNum(String orgNum, TaxationsysMappingEnum taxationsys) {
        // A null enum is replaced by CHN, so getId on the next line cannot fail on null.
        if (null == taxationsys){
            taxationsys = TaxationsysMappingEnum.CHN;
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgNum", orgNum, taxationsys.getId());
    }

    /***
     * 根据组织编码获取纳税人信息
     * @param orgNum
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgNum(String orgNum, Long taxationsysId) {
        // A null id becomes the CHN id before the call, so the service never receives a null
        // taxation system from this overload.
        if (null == taxationsysId){
            taxationsysId = TaxationsysMappingEnum.CHN.getId();
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgNum", orgNum, taxationsysId);
    }

    /***
     * 根据组织编码获取纳税人信息
     * @param orgNums
     * @return Result
     */
    @Deprecated
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNums(List<String> orgNums, TaxationsysMappingEnum taxationsys) {
        // Batch lookup by organization numbers. A null enum becomes CHN before getId is called.
        if (null == taxationsys){
            taxationsys = TaxationsysMappingEnum.CHN;
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgNums", orgNums, taxationsys.getId());
    }

    /***
     * 根据组织编码获取纳税人信息
     * @param orgNums
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNums(List<String> orgNums, Long taxationsysId) {
        // Batch lookup with an explicit id, defaulting to the CHN id when it is null.
        if (null == taxationsysId){
            taxationsysId = TaxationsysMappingEnum.CHN.getId();
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgNums", orgNums, taxationsysId);
    }

    /***
     * 根据组织编码获取纳税人信息
     * @param orgNums
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNums(List<String> orgNums) {
        // Batch lookup by organization numbers, always under CHN.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据统一社会信用代码获取纳税人信息
     * @param unifiedsocialcode 统一社会信用代码
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCode(String unifiedsocialcode) {
        // Lookup by unified social credit code, fixed to the CHN taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByUnifiedsocialCode", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据统一社会信用代码获取纳税人信息
     * @param unifiedsocialcode 统一社会信用代码
     * @return Result
     */
    @Deprecated
    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCode(String unifiedsocialcode, TaxationsysMappingEnum taxationsys) {
        // A null enum falls back to CHN, keeping the getId call from throwing.
        if (null == taxationsys){
            taxationsys = TaxationsysMappingEnum.CHN;
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByUnifiedsocialCode", unifiedsocialcode, taxationsys.getId());
    }

    /***
     * 根据统一社会信用代码获取纳税人信息
     * @param unifiedsocialcode 统一社会信用代码
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCode(String unifiedsocialcode, Long taxationsysId) {
        // A null id falls back to the CHN id, matching the other Long overloads.
        if (null == taxationsysId){
            taxationsysId = TaxationsysMappingEnum.CHN.getId();
        }
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByUnifiedsocialCode", unifiedsocialcode, taxationsysId);
    }

    /***
     * 根据统一社会信用代码获取纳税人信息
     * @param unifiedsocialcodes 统一社会信用代码
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByUnifiedsocialCodes(List<String> unifiedsocialcodes) {
        // Batch form of the credit-code lookup, with the CHN id appended after the list.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByUnifiedsocialCodes", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据统一社会信用代码获取纳税人信息
     * @param unifiedsocialcode 统一社会信用代码
     * @return Result
     */
    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCodeAndTrasAndIsTaxpayer(String unifiedsocialcode) {
        // The service method name ends in AndTras, without the IsTaxpayer suffix carried by this
        // Java method. Any condition implied by that suffix is left to that service method.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByUnifiedsocialCodeAndTras", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据统一社会信用代码获取纳税人信息
     * @param unifiedsocialcodes 统一社会信用代码
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByUnifiedsocialCodesAndTrasAndIsTaxpayer(List<String> unifiedsocialcodes) {
        // Batch counterpart of the method above. It uses the plural service name ending in AndTras
        // and the CHN id.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByUnifiedsocialCodesAndTras", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 获取所有纳税人
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByIsTaxpayer() {
        // No subject argument is passed. The CHN id is the only query argument, so the service
        // decides which records count as taxpayers.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 获取所有纳税人
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByIsTaxpayer(Long taxationsysId) {
        // Same query with a caller-chosen taxation system. A null taxationsysId is forwarded
        // unchanged.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByIsTaxpayer", taxationsysId);
    }

    /***
     * 获取所有纳税人
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMain() {
        // Fetches every profile the service returns for CHN, with the same base-info field list as
        // the filtered lookups.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMain", TaxationsysMappingEnum.CHN.getId());
    }

    /***
     * 根据组织ids获取纳税人资料
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndTaxpayer(List<Long> orgIds) {
        // Organization-id list lookup under a service method whose name ends in AndTaxpayer. The
        // CHN id is appended.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgIdsAndTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }


    /***
     * 根据组织ids获取纳税人资料
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsWithNoStatus(List<Long> orgIds,Long taxationsysId) {
        // Calls the service method named WithNoStatus with a caller-chosen taxation system. A null
        // taxationsysId is not defaulted.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgIdsWithNoStatus", orgIds, taxationsysId);
    }

    /***
     * 根据组织编码获取纳税人资料
     * @return Result
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNumbersWithNoStatus(List<String> orgNumbers,Long taxationsysId) {
        // Organization-number counterpart of the WithNoStatus lookup. The taxation system is
        // forwarded as given.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "queryTaxcMainByOrgNumbersWithNoStatus", orgNumbers, taxationsysId);
    }

    /**
     * 获取组织信息下所绑定的主管税务局
     *
     * @param orgIds 组织id<br>
     * @return 主管税务局id
     */
    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgId(List<Long> orgIds) {
        // Passes Long.class instead of an entity and field list, so the data is read as a list of
        // tax office ids rather than records.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxOfficeIdByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织架构id 查询纳税人资料
     *
     * @param orgAttrIds List<Long>
     * @return TaxResult<List<Long>>
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgAttrIds(List<Long> orgAttrIds) {
        // Maps organization structure ids to organization ids through the service. The result
        // holds Long ids only.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdByOrgAttrIds", orgAttrIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织架构ID及组织ID获取纳税人资料
     *
     * @param orgIds     组织id
     * @param orgAttrIds 组织架构ID
     * @return 纳税人ID
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds(List<Long> orgIds, List<Long> orgAttrIds) {
        // Sends both id lists, organization ids first and structure ids second, followed by the
        // CHN id. Swapping the two lists would change the query.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds", orgIds, orgAttrIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根组织id获取维护的纳税人资料
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<Long>> queryTaxcMainIdByOrgIds(List<Long> orgIds) {
        // Returns profile ids for the given organizations under CHN, through a service method
        // separate from queryTaxcMainOrgIdByOrgIds below.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainIdByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 获取组织信息下所绑定的主管税务局
     *
     * @param orgNums 组织编码<br>
     * @return 主管税务局id
     */
    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgNums(List<String> orgNums) {
        // Organization-number form of the tax office id lookup, with the CHN id appended.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxOfficeIdByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据统一社会信用代码获取纳税人Ids
     *
     * @return 纳税人Ids
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByUnifiedsocialCodes(List<String> unifiedsocialcodes) {
        // Resolves unified social credit codes to ids, reading the data as Long under the CHN
        // taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdsByUnifiedsocialCodes", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer() {
        // Takes no caller input. Only the CHN id is passed, and the selection is made entirely by
        // the named service method.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织id,是否纳税人查询纳税人资料ids
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(List<Long> orgIds) {
        // Returns organization ids under the taxpayer condition for the given organizations, fixed
        // to CHN.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdByOrgIdAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 根据组织id集合查询纳税人资料是否 是一般纳税人
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<Long>> queryTaxcMainByOrgIdsAndIsTaxpayerAndIsYbnsr(List<Long> orgIds) {
        // Loads the profile rows locally instead of through the service, restricted to the given
        // organizations and to CHN.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainByOrgIdsAndIsTaxpayer(orgIds, TaxationsysMappingEnum.CHN.getId());
        // EmptyCheckUtils decides whether any rows came back. If none did, the method skips the
        // filtering and returns an empty list result.
        if (EmptyCheckUtils.isNotEmpty(data)) {
            // Copies the array into a List because queryTaxcMainByIsYbnsr takes a list of rows.
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // The ids chosen by queryTaxcMainByIsYbnsr are wrapped as a successful Long result.
            // The filtering rule lives entirely in TaxcMainBusiness.
            return ServiceInvokeUtils.buildTaxResult(Long.class, TaxcMainBusiness.queryTaxcMainByIsYbnsr(collect));
        }
        // An empty load gives a successful empty list, not an error. Callers cannot tell "no
        // profiles" from "no profiles passing the filter".
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID获取纳税人资料
     *
     * @param orgIds 组织ID
     * @return Result
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIds(List<Long> orgIds) {
        // Organization-id lookup returning ids, under CHN, through its own service method name.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 获取所有纳税人Ids
     *
     * @return 所有纳税人Id
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIds() {
        // All profile ids under CHN. The overload taking taxationsysId further down reaches the
        // same service method with a chosen system.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIds", TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 获取所有纳税人Ids
     *
     * @return 所有纳税人Ids
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer() {
        // All taxpayer ids under CHN. The two overloads below vary the taxation system and the
        // inclusion flag.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * 获取所有纳税人Ids
     *
     * @return 所有纳税人Ids
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId) {
        // Passes the caller's taxationsysId alone, with no CHN fallback when it is null.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId, boolean isIncludeTaxationsys) {
        // Adds the isIncludeTaxationsys flag after the taxation id, in the argument order the
        // service method expects.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", taxationsysId, isIncludeTaxationsys);
    }


    /***
     * 根据组织ids获取纳税人Ids
     * @return Result
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdsAndIsTaxpayer(List<Long> orgIds,Long taxationsysId, boolean isIncludeTaxationsys) {
        // Sends the organization ids, taxation system and inclusion flag in that order, with no
        // defaults applied.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdByOrgIdsAndIsTaxpayer", orgIds,  taxationsysId, isIncludeTaxationsys);

    }

    /**
     * 获取所有纳税人Ids
     *
     * @return 所有纳税人Ids
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIds(Long taxationsysId) {
        // All profile ids for a caller-chosen taxation system. Null is forwarded unchanged.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIds", taxationsysId);
    }

    /**
     * 获取HWS是否维护类型的纳税人Ids
     *
     * @param taxationsysId
     * @param categoryId
     * @return
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHws(Long taxationsysId, Long categoryId) {
        // The trailing true is fixed here, so callers of this helper cannot turn that service-side
        // flag off. Only the taxation system and category vary.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdsByIsTaxpayerForHws", taxationsysId, categoryId, true);
    }

    /**
     * 查询维护纳税人资料所有的组织
     *
     * @return
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayer() {
        // Ids of organizations with a maintained profile under CHN. The next overload uses the
        // caller's taxation system instead.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdsByTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayer(Long taxationsysId) {
        // Same service method, with taxationsysId forwarded as given.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainOrgIdsByTaxpayer", taxationsysId);
    }

    /**
     * 根据组织ID集合查询纳税人资料,并映射纳税人资料中的组织
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByOrgIdsForZzs(List<Long> orgIds) {
        // Loads the Zzs rows for the organizations locally, under CHN, rather than through the
        // service.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainZzsByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            // Extracts the "taxorg" field of each loaded row as a Long. The result lists the
            // organizations stored on the profile rather than the ids the caller passed.
            return ServiceInvokeUtils.buildTaxResult(Long.class, DyoToDtoUtils.dyoToLong(data, "taxorg"));
        }
        // No rows gives a successful empty list, the same convention as the other local loaders
        // here.
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资料附表二
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainSzysByOrgId(List<Long> orgIds) {
        // Loads the Szys rows for the organizations locally, under CHN.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainSzysByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            // The array is copied into a list so the category step below can work on it and the
            // same list can be returned.
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // Return value is not used. The result is the same list, so whatever this step adds
            // has to be set on the list or its row objects, and it must run before the wrap on the
            // next line.
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_SZYS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        // Empty load yields an empty successful list, not a failure.
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资料企业所得税减免
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainQysdsByOrgIds(List<Long> orgIds) {
        // Same load-then-attach pattern as the Szys method, for Qysds rows keyed by organization
        // id.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainQysdsByOrgIds(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // Attaches Qysds category data to each loaded row in place before the list is wrapped.
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_QYSDS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        // Nothing loaded gives an empty successful list.
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }


    /**
     * 根据组织编码集合查询纳税人资料企业所得税减免
     *
     * @param orgNums
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainQysdsByOrgNums(List<String> orgNums) {
        // Qysds load keyed by organization numbers instead of ids. The category step and the
        // empty-result handling are unchanged.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainQysdsByOrgNums(orgNums, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // Category data for Qysds is attached to the loaded rows before they are returned.
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_QYSDS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        // An empty load still returns a successful result with an empty list.
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资料增值税
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainZzsByOrgId(List<Long> orgIds) {
        // Loads Zzs rows, the same load queryTaxcMainOrgIdsByOrgIdsForZzs uses. This method
        // returns the full rows with category data instead of extracting "taxorg".
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainZzsByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // Attaches Zzs category data to the rows before wrapping.
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_ZZS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        // Empty load maps to an empty successful list.
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }


    /**
     * 根据组织ID集合查询纳税人对应的税种卡片信息
     *
     * @param orgIds
     * @return
     */
    @Deprecated
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdAndTaxtype(List<Long> orgIds, String taxtype) {
        // The tax type comes from the caller and no taxation system is passed to the loader,
        // unlike the fixed-type loaders around it.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainByOrgIdAndTaxtype(orgIds, taxtype);
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // The same caller-supplied tax type selects the category data, so the load and the
            // attached categories always refer to one type.
            TaxcMainBusiness.queryTaxcMainCategory(collect, taxtype);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        // An unknown or empty tax type that loads nothing returns an empty successful list.
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资料印花税
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainYhsByOrgId(List<Long> orgIds) {
        // Yhs rows under CHN, then Yhs category data, following the shared load-then-attach
        // pattern.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainYhsByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // Category attachment for Yhs runs on the same list instance that is returned.
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_YHS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资料消费税
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainXfsByOrgId(List<Long> orgIds) {
        // Xfs rows under CHN, with Xfs category data attached before return.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainXfsByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_XFS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资料环境保护税
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainHjbhsByOrgId(List<Long> orgIds) {
        // Hjbhs rows under CHN, with Hjbhs category data attached before return.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainHjbhsByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_HJBHS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资料其他社会保费
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainQtsfByOrgId(List<Long> orgIds) {
        // Qtsf rows under CHN, with Qtsf category data attached before return.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainQtsfByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_QTSF);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资资料个人所得税
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainGrsdsByOrgId(List<Long> orgIds) {
        // Grsds rows under CHN, with Grsds category data attached before return.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainGrsdsByOrgId(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_GRSDS);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合查询纳税人资资料附加税费
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainFjsfByOrgId(List<Long> orgIds) {
        // Calls the plural loader loadTaxcMainFjsfByOrgIds, then attaches Fjsf category data.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainFjsfByOrgIds(orgIds, TaxationsysMappingEnum.CHN.getId());
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            TaxcMainBusiness.queryTaxcMainCategory(collect, TaxcMainConstant.TAXTYPE_FJSF);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合及税种查询纳税人资料税种卡片
     *
     * @param orgIds
     * @param taxtype
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype) {
        // Loads rows through a category-specific loader keyed by organization ids and the caller's
        // tax type. No taxation system is passed.
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainCategoryByOrgIdsAndTaxtype(orgIds, taxtype);
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            // The caller's tax type drives both the load and the category attachment.
            TaxcMainBusiness.queryTaxcMainCategory(collect, taxtype);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    /**
     * 根据组织ID集合和税种集合及单据类型集合查询纳税人资料-综合申报
     *
     * @param orgIds
     * @param taxationsysIds
     * @param categoryIds
     * @param taxAreaIds
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryBatchTaxcMainByOrgIds(List<Long> orgIds, List<Long> taxationsysIds,
                                                                            List<Long> categoryIds, List<Long> taxAreaIds) {
        // Uses TAXC_MAIN_CARD_FILED_HWS instead of the base-info fields, so the returned rows
        // carry the card field list. All four id lists are forwarded in this order without
        // defaults.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS, "TaxcMainMService",
                "queryBatchTaxcMainByOrgIds", orgIds, taxationsysIds, categoryIds, taxAreaIds);
    }

    /**
     * 查询单个组织的单据类型
     * @param orgId
     * @param taxationsysId
     * @param categoryId
     * @return
     */
    public static TaxResult<String> queryTaxcMainCategoryByOrgId(Long orgId, Long taxationsysId, Long categoryId) {
        // Wraps the single orgId in a one-element list, because the service method takes a list.
        // It passes categoryId and a fixed true flag as well.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS, "TaxcMainMService",
                "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId, categoryId, true);
        // Requires a successful call with at least one row. Only the first row is used, so any
        // further rows the service returns are ignored.
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            // Reads the "hwsdeadline" value for categoryId from the first row through
            // TaxcMainBusiness, and wraps it as the String result.
            return ServiceInvokeUtils.buildTaxResult(String.class, TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0), categoryId, "hwsdeadline"));
        } else {
            // A failed call, or success with no rows, goes through returnResultHandler with null
            // as the fallback data.
            return ServiceInvokeUtils.createTaxResult(String.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), null));
        }
    }



    /**
     * 查询单个组织的时限
     *
     * @param orgId
     * @param taxationsysId
     * @param categoryId
     * @param taxAreaId
     * @return
     */
    public static TaxResult<List<String>> queryHwsTaxlimitByOrgId(Long orgId, Long taxationsysId, Long categoryId, Long taxAreaId) {
        // Passes null for the category in the service call and filters afterwards, locally, by
        // categoryId and taxAreaId. All of the organization's categories are fetched first.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS, "TaxcMainMService",
                "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId, null, true);
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            // The fixed Boolean.TRUE is passed as the include-disabled argument. The overload
            // below lets the caller choose it instead.
            return ServiceInvokeUtils.buildTaxResult(String.class, TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0), categoryId, taxAreaId, "hwsdeadline", Boolean.TRUE));
        } else {
            // No row or a failed call gives a result built by returnResultHandler with null data.
            return ServiceInvokeUtils.createTaxResult(String.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), null));
        }
    }

    public static TaxResult<List<String>> queryHwsTaxlimitByOrgId(Long orgId, Long taxationsysId, Long categoryId, Long taxAreaId, boolean isIncludDisable) {
        // Same fetch as the four-argument overload. Only the include-disabled flag differs, and it
        // comes from the caller.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS, "TaxcMainMService",
                "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId, null, true);
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            // isIncludDisable reaches the local field lookup, so the caller controls whether
            // disabled entries are considered when reading "hwsdeadline".
            return ServiceInvokeUtils.buildTaxResult(String.class, TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0), categoryId, taxAreaId, "hwsdeadline", isIncludDisable));
        } else {
            return ServiceInvokeUtils.createTaxResult(String.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), null));
        }
    }

    /**
     * 查询单个组织的单据类型
     *
     * @param orgId
     * @param taxationsysId
     * @return
     */
    public static TaxResult<DynamicObject> queryHwsCategoryByOrgId(Long orgId, Long taxationsysId) {
        // Fetches every category of one organization by passing a null category to the service.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS, "TaxcMainMService",
                "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId, null, true);
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            // Only the first returned row is kept, which assumes one profile per organization and
            // taxation system.
            DynamicObject data = result.getData().get(0);
            // Runs on the row in place with no category and FALSE. The same row object is then
            // returned, so this call must finish before wrapping.
            TaxcMainBusiness.queryCategoryForHws(data, null, Boolean.FALSE);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        } else {
            // On failure or no rows, the caller gets null data with the handler's success flag,
            // code and message.
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), null));
        }
    }

    /**
     * 根据组织ID集合、税制及单据类型查询纳税人资料-综合申报
     *
     * @param orgIds
     * @param taxationsysId
     * @param categoryId
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(List<Long> orgIds,
                                                                                                   Long taxationsysId, Long categoryId) {
        // Passes the card field list, the organization ids, the taxation system, the category and
        // a fixed true to the service method ending in ForHws.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS, "TaxcMainMService",
                "queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws", orgIds, taxationsysId, categoryId, true);
    }

    /**
     * 根据组织ID集合查询纳税人资料-税种卡片
     *
     * @param orgIds
     * @param taxtype
     * @return
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainAndCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype) {
        // Loads with the caller's tax type and attaches category data for the same type.
        // checkGrsdsTaxCardIsEnable and checkXFSTaxCardIsEnable rely on this to read
        // "categoryentryentity".
        DynamicObject[] data = TaxcMainBusiness.loadTaxcMainByOrgIdAndTaxtype(orgIds, taxtype);
        if (EmptyCheckUtils.isNotEmpty(data)) {
            List<DynamicObject> collect = Arrays.stream(data).collect(Collectors.toList());
            TaxcMainBusiness.queryTaxcMainCategory(collect, taxtype);
            return ServiceInvokeUtils.buildTaxResult(List.class, collect);
        }
        return ServiceInvokeUtils.buildTaxResult(List.class, Lists.newArrayList());
    }

    public static TaxResult<Boolean> isTaxcMainZzsEnableByOrgId(long orgId) {
        // Takes a primitive long, so a null id cannot reach this call; the id is boxed when passed
        // on.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainZzsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static boolean checkGrsdsTaxCardIsEnable(Long orgid){
        // Reuses the local card loader for one organization and the Grsds type, so the check below
        // sees the category entries attached by queryTaxcMainCategory.
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainAndCategoryByOrgIdsAndTaxtype(Collections.singletonList(orgid), TaxcMainConstant.TAXTYPE_GRSDS);
        // A null result or empty data means no profile, which counts as not enabled.
        if (ObjectUtils.isEmpty(result) || ObjectUtils.isEmpty(result.getData())){
            return false;
        }
        List<DynamicObject> data = result.getData();
        // Only the first row's "categoryentryentity" is examined. A missing or empty entry
        // collection returns false.
        if (ObjectUtils.isEmpty(data.get(0).get("categoryentryentity"))){
            return false;
        }else{
            DynamicObjectCollection categoryentryentity = data.get(0).getDynamicObjectCollection("categoryentryentity");
            // Picks the first entry whose "taxtype" equals TAXTYPE_GRSDS. Entries of other types
            // in the same collection are skipped.
            Optional<DynamicObject> first = categoryentryentity.stream().filter(a -> TaxcMainConstant.TAXTYPE_GRSDS.equals(a.getString("taxtype"))).findFirst();
            if (first.isPresent()){
                // Only the string "1" counts as enabled. For example, a matching entry with enable
                // "0" or null returns false.
                return "1".equals(first.get().getString("enable"));
            }
        }
        // Reached when no entry matches the Grsds type.
        return false;
    }

    public static boolean checkXFSTaxCardIsEnable(Long orgid){
        // Same check as checkGrsdsTaxCardIsEnable, with TAXTYPE_XFS used both for loading and for
        // matching the entry.
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainAndCategoryByOrgIdsAndTaxtype(Collections.singletonList(orgid), TaxcMainConstant.TAXTYPE_XFS);
        if (ObjectUtils.isEmpty(result) || ObjectUtils.isEmpty(result.getData())){
            return false;
        }
        List<DynamicObject> data = result.getData();
        // No category entries on the first row means the Xfs card is treated as disabled.
        if (ObjectUtils.isEmpty(data.get(0).get("categoryentryentity"))){
            return false;
        }else{
            DynamicObjectCollection categoryentryentity = data.get(0).getDynamicObjectCollection("categoryentryentity");
            // The first entry whose "taxtype" equals TAXTYPE_XFS decides the result.
            Optional<DynamicObject> first = categoryentryentity.stream().filter(a -> TaxcMainConstant.TAXTYPE_XFS.equals(a.getString("taxtype"))).findFirst();
            if (first.isPresent()){
                // Enabled only when that entry's "enable" is exactly "1".
                return "1".equals(first.get().getString("enable"));
            }
        }
        return false;
    }

    public static TaxResult<Boolean> queryTaxcMainZzsTaxpayerTypeByOrgId(Long orgId) {
        // Boolean query on the Zzs taxpayer type for one organization under CHN. It takes a boxed
        // id, unlike the primitive long in isTaxcMainZzsEnableByOrgId.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "queryTaxcMainZzsTaxpayerTypeByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainQysdsEnableByOrgId(Long orgId) {
        // Each of the enable checks from here down differs only in the service method name. All
        // pass the organization id and the CHN id.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainQysdsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainSzysEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainSzysEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainXfsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainXfsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainHjbhsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainHjbhsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainYhsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainYhsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainFcsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainFcsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainFjsfEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainFjsfEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainQtsfEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainQtsfEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainTdzzsEnableByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainTdzzsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Map<Long, Map<String, Boolean>>> isTaxcMainCategoryEnableByOrgIds(List<Long> orgIds) {
        // Requests Boolean.class, but the result is typed as a nested map from organization id to
        // per-key Booleans. The element type given to ServiceInvokeUtils is the inner value type.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainCategoryEnableByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Map<String, String>> checkTaxPayersMustInput(List<Long> orgIds,Long taxationsysId) {
    	// Passes Map.class as the element type with the caller's taxation system, and returns the
    	// service's string map unchanged.
    	return ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcMainMService", "checkTaxPayersMustInput", orgIds,  taxationsysId);
    }

    /**
     * 根据自定义条件查询纳税人资料
     * @param orgIds 组织
     * @param taxationsysId 税制
     * @param selectFields 查询字段
     * @param customFilters 自定义条件
     * @param orderBy 顺序
     * @return TaxResult
     */
    public static TaxResult<DynamicObjectCollection> queryTaxcMainByCustomFilter(List<Long> orgIds,Long taxationsysId,String selectFields,
                                                                                 QFilter[] customFilters,String orderBy){
        // Runs locally through TaxcMainBusiness with the caller's fields, filters and ordering.
        // Any filter or field error surfaces from that call, not as a failed TaxResult.
        DynamicObjectCollection result = TaxcMainBusiness.queryTaxcMainByCustomFilter(orgIds,taxationsysId, selectFields, customFilters, orderBy);
        // The collection is wrapped as is. There is no failure branch here, unlike the
        // service-backed lookups.
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, result);
    }

    @Deprecated
    public static TaxResult<DynamicObject> queryTaxVerByOrgId(Long orgId, String tax, Date date) {
        // Targets the "tctb_tax_ver_normal" entity with its own inline field list, including the
        // entryentity sub-fields. It calls "getTaxVer" with the organization, tax and date, and no
        // taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_tax_ver_normal", "id,modifydate,modifier,org,taxtype,ver,entryentity,entryentity.seq,entryentity.modifycontexbeforecode,entryentity.modifycontexaftercode,entryentity.modifycontexttitleysjbs,entryentity.modifycontexafter,entryentity.modifycontexbefore,entryentity.modifycontexttitle", "TaxcMainMService", "getTaxVer", orgId, tax, date);
    }

    public static TaxResult<List<DynamicObject>> filterIsRegistedAddress(List<Long> orgIds) {
        // No taxation system is appended to this service call; only the organization id list is
        // sent, with the base-info field list.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "filterIsRegistedAddress", orgIds);
    }

    public static TaxResult<List<DynamicObject>> filterAllIsRegistedAddress() {
        // Sends no query arguments at all. The selection is left wholly to the
        // filterAllIsRegistedAddress service method.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TaxcMainConstant.ENTITYNAME, TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED, "TaxcMainMService", "filterAllIsRegistedAddress");
    }
}
