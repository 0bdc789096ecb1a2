/*
 * Static entry points that turn tax-body, tax-organ and operation requests into TaxResult values
 * for callers. The code-extent lookups pass straight to TaxcCombineBusinessDataBusiness. The top
 * tax authority lookup chains two helpers: it goes from the organization's main tax record to its
 * tax office, and then to that office's first-level organ. The three operation methods share one
 * pattern: copy the caller's options, force the two permission-skipping flags, run the named
 * operation on one entity through OperationServiceHelper, and wrap the OperationResult with a
 * success or failure code. No state is kept between calls.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.business.TaxcCombineBusinessDataBusiness;
import kd.taxc.bdtaxr.business.taxcmain.TaxcMainBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.dto.taxCodeCaculate.TaxcodeDetailDto;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorgan.TaxcOrganDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.collections.CollectionUtils;

public class TaxcCombineBusinessDataServiceHelper {


    /**
     * Pure delegation; the TaxResult, including its empty and error cases, comes back unchanged
     * from the business layer.
     */
    public static TaxResult<List<DynamicObject>> loadExtentByTaxcCodeNumbers(List<String> numbers) {
        return TaxcCombineBusinessDataBusiness.loadExtentByTaxcCodeNumbers(numbers);
    }

    /**
     * Also pure delegation; the grouping of detail DTOs under String keys is done entirely by the
     * business layer.
     */
    public static TaxResult<Map<String, List<TaxcodeDetailDto>>> loadExtentByTaxcCodeNumbersGroupByTaxCode(List<String> numbers) {
        return TaxcCombineBusinessDataBusiness.loadExtentByTaxcCodeNumbersGroupByTaxCode(numbers);
    }

    /**
     * 根据组织查询顶级税务机关
     *
     * @param orgId
     * @return
     */
    public static TaxResult<Long> queryTopTaxauthorityByOrgId(Long orgId) {
        // A null result or null data means the organization has no main tax record, and both cases
        // fall through to the 0L result below.
        TaxResult<DynamicObject> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId);
        if (taxResult != null && taxResult.getData() != null) {
            long taxoffice = taxResult.getData().getLong("taxoffice.id");
            // The tax office id read from the main record is handed on, so the returned TaxResult
            // is the organ helper's own and is not built here.
            return TaxcOrganDataServiceHelper.getOneLevelTaxcOrganIdById(taxoffice);
        }
        // Callers get 0L, not null, when no main record exists, so they must test the data for 0.
        return ServiceInvokeUtils.buildTaxResult(Long.class, 0L);
    }

    /**
     * 查询主体信息里面的税务系统
     *
     * @param orgIds
     * @return
     */
    public static TaxResult<List<Long>> queryTaxcMaintaxationsysIdsByOrgIds(List<Long> orgIds) {
        TaxResult<List<DynamicObject>> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsAndIsTaxpayer(orgIds, null);
        // A missing result or an empty record list yields a TaxResult whose data is null, not an
        // empty list.
        if (taxResult == null || CollectionUtils.isEmpty(taxResult.getData())) {
            return ServiceInvokeUtils.buildTaxResult(Long.class, null);
        }
        // The taxation system ids are pulled out of the loaded main records by TaxcMainBusiness.
        return ServiceInvokeUtils.buildTaxResult(Long.class, TaxcMainBusiness.getTaxationsysIds(taxResult.getData()));
    }

    /**
     * 纳税主体表的单据操作
     *
     * @param ids
     * @param operationKey
     * @param params
     * @return
     */
    public static TaxResult<OperationResult> taxMainOperation(List<Long> ids, String operationKey, Map<String, String> params) {
        OperateOption operateOption = OperateOption.create();
        // Caller params are optional; a null map adds no variables.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                operateOption.setVariableValue(entry.getKey(), entry.getValue());
            }
        }
        //跳过权限校验
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        // Both flags are written after the caller's params, so a same-named key in params is
        // always overwritten with "true".
        operateOption.setVariableValue("skipCheckDataPermission", String.valueOf(true));

        // ids must be non-null for toArray(); the operation runs against the entity named by
        // TaxcMainConstant.ENTITYNAME.
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, TaxcMainConstant.ENTITYNAME, ids.toArray(), operateOption);
        // Both branches return the OperationResult itself, so callers can still inspect per-row
        // errors; only the success flag and the code differ.
        if (result.isSuccess()) {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.TRUE, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), getErroMessageFromOperationResult(result), result);
        } else {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.FALSE, TaxcErrorCode.TAXC_FAILED_CODE.getCode(), getErroMessageFromOperationResult(result), result);
        }
    }

    /**
     * 税务组织映射表的单据操作
     *
     * @param ids
     * @param operationKey
     * @param params
     * @return
     */
    public static TaxResult<OperationResult> taxOrgMappingOperation(List<Long> ids, String operationKey, Map<String, String> params) {
        OperateOption operateOption = OperateOption.create();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                operateOption.setVariableValue(entry.getKey(), entry.getValue());
            }
        }
        //跳过权限校验
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        operateOption.setVariableValue("skipCheckDataPermission", String.valueOf(true));

        // Same pattern as taxMainOperation but on tctb_orgmaprelation. The message is
        // result.getMessage() alone, without the error-info fallback.
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, "tctb_orgmaprelation", ids.toArray(), operateOption);
        if (result.isSuccess()) {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.TRUE, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), result.getMessage(), result);
        } else {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.FALSE, TaxcErrorCode.TAXC_FAILED_CODE.getCode(), result.getMessage(), result);
        }
    }

    /**
     * 参数申请单据操作
     *
     * @param ids
     * @param operationKey
     * @param params
     * @return
     */
    public static TaxResult<OperationResult> taxcParamApplyOperation(List<Long> ids, String operationKey, Map<String, String> params) {
        OperateOption operateOption = OperateOption.create();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                operateOption.setVariableValue(entry.getKey(), entry.getValue());
            }
        }
        //跳过权限校验
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        operateOption.setVariableValue("skipCheckDataPermission", String.valueOf(true));

        // Same pattern again on tctb_param_apply, also passing only result.getMessage() as the
        // message.
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, "tctb_param_apply", ids.toArray(), operateOption);
        if (result.isSuccess()) {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.TRUE, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), result.getMessage(), result);
        } else {
            return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.FALSE, TaxcErrorCode.TAXC_FAILED_CODE.getCode(), result.getMessage(), result);
        }
    }

    /**
     * Builds a display message, and the operation's own message wins. When that message is empty,
     * a successful result gives "". A failed one gives every non-null error info message joined
     * with no separator: errors "A" and "B" give "AB", and a null list gives "".
     */
    private static String getErroMessageFromOperationResult(OperationResult opResult) {
        String message = opResult.getMessage();
        if (StringUtil.isNotEmpty(message)) {
            return message;
        }

        if (opResult.isSuccess()) {
            return "";
        }
        List<OperateErrorInfo> list = opResult.getAllErrorInfo();
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (OperateErrorInfo info : list) {
                if (info != null) {
                    sb.append(info.getMessage());
                }
            }
        }
        return sb.toString();
    }
}
