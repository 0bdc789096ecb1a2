/*
 * Reads an org's app parameter from the platform's parameter cache and wraps it in a TaxResult
 * through ServiceInvokeUtils.buildTaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bos.param;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 系统参数服务
 */
public class SystemParamDataServiceHelper {

    /**
     * The app parameter of an org. A parameter that is not set gives a result without data.
     */
    public static TaxResult<Object> getAppParameter(String appNumber, String paramKey, Long orgId) {
        // The argument order differs here: the cache call takes appNumber, orgId, paramKey.
        return ServiceInvokeUtils.buildTaxResult(Object.class,
                SystemParamServiceHelper.loadAppParameterFromCache(appNumber, orgId, paramKey));
    }
}
