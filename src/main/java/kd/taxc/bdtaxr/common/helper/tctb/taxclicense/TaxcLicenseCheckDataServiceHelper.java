/*
 * Wraps the tctb TaxcLicenseCheckMService remote operations for checking whether tax organizations
 * hold a license, and turns failed checks into a cancel-form popup parameter. Single checks build
 * a one-element query list and go through checkBatchWithTaxsys. LicenseCheckResultData then
 * answers per-organization lookups. In the Boolean results of check, checkWithTaxsys and
 * checkBatch, true means "no license" and false means "has license". setPopWindowIfSupport and
 * buildCancelFormShowParameter work together to attach a modal notice form to a form-open event.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxclicense;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckQueryDto;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckResultData;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckResultDto;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 证照管理 辅助类
 *
 */
public class TaxcLicenseCheckDataServiceHelper {

    /**
     * Used only by setPopWindowIfSupport to record reflection failures before it returns false.
     */
    private static final Log LOGGER = LogFactory.getLog(TaxcLicenseCheckDataServiceHelper.class);



    /**
     * 获取单个证照校验结果
     *
     * @param orgId
     * @param appId
     * @return
     */
    public static TaxResult<Boolean> check(Long orgId, String appId) {
        // Checks against the CHN taxation system with no taxpayer number.
        return checkWithTaxsys(orgId, TaxationsysMappingEnum.CHN.getId(), null, appId);
    }

    /**
     * 获取单个证照校验结果
     *
     * @param orgId
     * @param appId
     * @return
     */
    public static TaxResult<Boolean> checkWithTaxsys(Long orgId, Long taxsysId, String nsrbh, String appId) {
        // Keys must match those read in checkBatchWithTaxsys: "orgid", "taxsysid" and "nsrsbh".
        Map<String, Object> params = new HashMap<>(8);
        params.put("orgid", orgId);
        params.put("taxsysid", taxsysId);
        params.put("nsrsbh", nsrbh);
        LicenseCheckResultData licenseCheckResultData = checkBatchWithTaxsys(Collections.singletonList(params), appId);
        // Looks the single answer up by the same org, taxation system and taxpayer number triple
        // that was queried.
        LicenseCheckResultDto dto = licenseCheckResultData.getLicenseCheckDto(orgId, taxsysId, nsrbh);
        // Inverts hasLicense, so the result data is true when the organization lacks a license,
        // matching checkBatch's convention.
        TaxResult result = new TaxResult(!dto.getHasLicense());
        result.setMessage(dto.getMsg());
        return result;
    }

    /**
     * 获取证照校验结果
     * @param orgIds 纳税组织
     * @param appId
     * @return HashMap<Long>
     *           - true 没有证照
     *           - false 有证照
     */
    public static TaxResult<Map<Long, Boolean>> checkBatch(List<Long> orgIds, String appId) {
        // No "nsrsbh" key is put, so checkBatchWithTaxsys reads null for the taxpayer number of
        // every query.
        List<Map<String, Object>> queryParams = new ArrayList<>(10);
        for (Long orgId : orgIds) {
            Map<String, Object> param = new HashMap<>(10);
            param.put("orgid", orgId);
            param.put("taxsysid", TaxationsysMappingEnum.CHN.getId());
            queryParams.add(param);
        }
        LicenseCheckResultData licenseCheckResultData = checkBatchWithTaxsys(queryParams, appId);
        Map<Long, Boolean> map = new HashMap<>(8);
        TaxResult<Map<Long, Boolean>> result = new TaxResult();
        result.setData(map);
        // Every input org gets an entry; duplicate orgIds collapse to one key. For example, orgs
        // [1,2] where only 1 has a CHN license give {1=false, 2=true}.
        for (Long orgId : orgIds) {
            //如果证照许可信息为空，则视为没有证照
            if (licenseCheckResultData == null) {
                map.put(orgId, true);
            }
            //有证照
            else if (licenseCheckResultData.hasChnLicense(orgId)) {
                map.put(orgId, false);
            } else {
                //没有证照
                map.put(orgId, true);
            }
        }
        return result;
    }

    public static LicenseCheckResultData checkBatchWithTaxsys(List<Map<String, Object>> queryParams, String appId) {
        List<LicenseCheckQueryDto> queryDtos = new ArrayList<>(10);
        // Each map's values are cast directly, so "orgid" and "taxsysid" must hold Long and
        // "nsrsbh" a String, or a ClassCastException is thrown.
        for (Map<String, Object> param : queryParams) {
            //初始化入参
            Long orgId = (Long) param.get("orgid");
            Long taxsysId = (Long) param.get("taxsysid");
            String nsrbh = (String) param.get("nsrsbh");
            LicenseCheckQueryDto query = new LicenseCheckQueryDto();
            query.setNsrsbh(nsrbh);
            query.setOrgId(orgId);
            // Every query is sent with an empty tax-category list.
            query.setTaxcategoryId(new ArrayList<>(0));
            query.setTaxsysId(taxsysId);
            queryDtos.add(query);
        }

        // One remote call covers the whole batch, with appId passed along to the service.
        List<LicenseCheckResultDto> resultDtos = (List<LicenseCheckResultDto>) ServiceInvokeUtils.invokeService("tctb", "TaxcLicenseCheckMService", "checkBatch", queryDtos, appId);
        LicenseCheckResultData resultdata = new LicenseCheckResultData();
        // The raw DTO list is wrapped so callers can look results up by org, taxation system and
        // taxpayer number.
        resultdata.setLicenseCheckResultDtoList(resultDtos);
        return resultdata;
    }


    /**
     * 按证照状态获取纳税组织
     */
    public static TaxResult<List<Long>> getOrgByAppId(String appId, String licensestatus) {
        // Returns the tax organization ids the service reports for the given app and license
        // status.
        return ServiceInvokeUtils.invokeTaxcTctbService(Long.class, "TaxcLicenseCheckMService", "getOrgByAppId", appId, licensestatus);
    }

    public static TaxResult<LicenseCheckResult> checkTxftPerformGroup(String appId) {
        // The service replies with an untyped map; its "hasLicense" and "msg" entries are copied
        // into a platform LicenseCheckResult.
        TaxResult<Map> temp = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcLicenseCheckMService", "checkTxftPerformGroup", appId);
        LicenseCheckResult checkResult = new LicenseCheckResult();
        checkResult.setHasLicense((Boolean) temp.getData().get("hasLicense"));
        checkResult.setMsg((String) temp.getData().get("msg"));
        // Success flag, code and message come from the remote call; only the payload is replaced
        // by the converted result.
        TaxResult<LicenseCheckResult> result = new TaxResult<>(temp.isSuccess(), temp.getCode(), temp.getMessage(), checkResult);
        return result;
    }


    /**
     * 通过反射设置取消打开表单时的弹窗参数
     *
     * @param checkResult
     * @param evt
     * @return true:设置成功; false:不支持或设置失败
     */
    public static boolean setPopWindowIfSupport(LicenseCheckResult checkResult, PreOpenFormEventArgs evt) {
        try {
            // Both methods are looked up by reflection; if either is absent at runtime, the
            // NoSuchMethodException is caught below and false is returned.
            Method mGet = LicenseCheckResult.class.getMethod("getCancelFormShowParameter");
            Method mSet = PreOpenFormEventArgs.class.getMethod("setCancelFormShowParameter", String.class);

            String msg = (String) mGet.invoke(checkResult);
            // When the check result carries no ready-made cancel parameter, a desktop (non-mobile)
            // notice parameter is built from its message.
            if (StringUtil.isEmpty(msg)) {
                msg = buildCancelFormShowParameter(false, checkResult);
            }
            mSet.invoke(evt, msg);
            return true;
        } catch (Exception e) {
            LOGGER.error(ExceptionUtils.getExceptionStackTraceMessage(e));
            return false;
        }
    }

    public static String buildCancelFormShowParameter(Boolean isMobil, LicenseCheckResult checkResult) {
        // A null flag is treated as desktop.
        if (isMobil == null) {
            isMobil = false;
        }
        FormShowParameter licCheckLogShowParam;
        // Mobile uses the "_m" notice form, centered through a custom open-style parameter;
        // desktop uses the plain notice form.
        if (isMobil) {
            licCheckLogShowParam = new MobileFormShowParameter();
            Map<String, String> param = new HashMap<>(2);
            param.put("position", "center");
            licCheckLogShowParam.getOpenStyle().setCustParam(param);
            licCheckLogShowParam.setFormId("lic_licchecknotice_m");
        } else {
            licCheckLogShowParam = new FormShowParameter();
            licCheckLogShowParam.setFormId("lic_licchecknotice");
        }
        // Both variants open as a modal dialog.
        licCheckLogShowParam.getOpenStyle().setShowType(ShowType.Modal);

        List<String> messages = new ArrayList<>();
        messages.add(checkResult.getMsg());
        // The same message is passed twice: as a one-element "messages" list and as the single
        // "cancelmessage" string.
        licCheckLogShowParam.setCustomParam("messages", messages);
        licCheckLogShowParam.setCustomParam("cancelmessage", checkResult.getMsg());
        // Returns the parameter serialized as a string, which is the form
        // setCancelFormShowParameter takes.
        return licCheckLogShowParam.toString();
    }

    /**
     * 校验境外税证照
     *
     * @param taxOrgId
     * @param taxationSysId
     * @param taxCategoryId
     * @param operateKey
     * @return
     */
    public static LicenseCheckResultDto checkOverseaTaxLicense(Long taxOrgId, Long taxationSysId, Long taxCategoryId, String operateKey) {
        // The remote result is cast to LicenseCheckResultDto unchecked.
        return (LicenseCheckResultDto) ServiceInvokeUtils.invokeService("tctb", "TaxcLicenseCheckMService", "checkOverseaTaxLicense", taxOrgId, taxationSysId, taxCategoryId, operateKey);
    }

    /**
     * 获取证照模式
     */
    public static Integer getModelType () {
        // Returns the remote payload directly, dropping the success flag and message of the
        // TaxResult.
        TaxResult<Integer> taxResult = ServiceInvokeUtils.invokeTaxcTctbService(Integer.class, "TaxcLicenseCheckMService", "getModelType");
        return taxResult.getData();
    }
}
