/*
 * Queries BillTaxCalculateService, under the identifiers taxc and ttc, for tax codes that match an
 * org, country, taxation system, tag, valid date, tax types and condition lists. The two overloads
 * of getTaxCodeAndRateByCondition differ in how they send conditions. One sends four separate
 * condition lists to the service method and gets back a list of strings. The other sends one
 * combined list to batchServiceByOrgAndTaxationsys and gets back a map.
 * callTaxCodeServiceByCondition feeds the list overload's result into a local lookup of code
 * detail records.
 */
package kd.taxc.bdtaxr.common.helper.ttc;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.business.TaxcCombineBusinessDataBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.dto.taxCodeCaculate.TaxcodeDetailDto;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.lang3.ObjectUtils;

public class TtcCalculateServiceHelper {

    /**
     * 细户代码计算逻辑
     */
    public static TaxResult<List<String>> getTaxCodeAndRateByCondition(long orgid,
                                                                       long country,
                                                                       long taxationsys,
                                                                       String ttctag, Date validDate,
                                                                       List<Long> taxTypeList,
                                                                       List<Map<Long, Long>> taxProductList,
                                                                       List<Map<Long, Long>> addressTypeList,
                                                                       List<Map<Long, Long>> taxAptitudeList,
                                                                       List<Map<Long, Long>> processList) {
        // Arguments are positional, so the order orgid, country, taxationsys, ttctag, validDate
        // and then the five lists must match the remote method's parameters.
        return ServiceInvokeUtils.invokeTtcCalculateService(String.class, "taxc", "ttc",
                "BillTaxCalculateService",
                "service",
                orgid,
                country, taxationsys, ttctag, validDate,
                taxTypeList,
                taxProductList,
                addressTypeList,
                taxAptitudeList,
                processList);
    }

    /**
     * 根据4P，查询细户代码
     */
    public static TaxResult<Map<String,List<String>>> getTaxCodeAndRateByCondition(long orgid,
                                                                        long country,
                                                                        long taxationsys,
                                                                        String ttctag, Date validDate,
                                                                        List<Long> taxTypeList,
                                                                        List<Map<String,Map<Long, Long>>> taxFourPList) {
        // Each element of taxFourPList maps a string key to an id-pair map, and the whole list
        // goes out in one call instead of four separate lists.
        return ServiceInvokeUtils.invokeTtcCalculateService(Map.class, "taxc", "ttc", "BillTaxCalculateService",
                "batchServiceByOrgAndTaxationsys",
                orgid,
                country, taxationsys, ttctag, validDate,
                taxTypeList,
                taxFourPList);
    }
    /**
     * 调用计算引擎获取计算结果,根据请求条件获取结果数据
     */
    public static TaxResult<List<TaxcodeDetailDto>> callTaxCodeServiceByCondition(
            long orgid,
            long country,
            long taxationsys,
            String ttctag, Date validDate,
            List<Long> taxTypeList,
            List<Map<Long, Long>> taxProductList,
            List<Map<Long, Long>> addressTypeList,
            List<Map<Long, Long>> taxAptitudeList,
            List<Map<Long, Long>> processList) {
        // With ten arguments, this call resolves to the list-returning overload above.
        TaxResult<List<String>> taxCodeNumberListResult = getTaxCodeAndRateByCondition(orgid,
                country, taxationsys, ttctag, validDate,
                taxTypeList,
                taxProductList,
                addressTypeList,
                taxAptitudeList,
                processList);
        // For the TaxResult, ObjectUtils.isNotEmpty only checks for null; for the data list it
        // also requires at least one element.
        if (ObjectUtils.isNotEmpty(taxCodeNumberListResult) && ObjectUtils.isNotEmpty(taxCodeNumberListResult.getData())) {
            // Only the first code is used: data ["A", "B"] loads details for "A" and ignores "B".
            TaxResult<List<TaxcodeDetailDto>> taxResult =  TaxcCombineBusinessDataBusiness.loadMatchTaxCodeDetailByTaxcCodeNumber(taxCodeNumberListResult.getData().get(0));
            return taxResult;
        }
        // Callers get null, not an empty TaxResult, when the service returns nothing or an empty
        // list.
        return null;
    }

}
