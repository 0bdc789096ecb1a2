/*
 * Fetches template and declaration table data from the remote SendSbbDataForTsateService. Each
 * method sends a single ID through ServiceInvokeUtils.invokeTaxcTpoService, calling the remote
 * method of the same name.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class SendSbbDataForTsateHelper {
    /**
     * 根据模板id获取模板信息
     */
    public static TaxResult<String> getTemplateInfos(Long templateId) {
        // Passes only the template ID and requests the template details for it.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "SendSbbDataForTsateService", "getTemplateInfos",
                templateId);
    }

    /**
     * 根据模板id获取模板中所有表的名称
     */
    public static TaxResult<Map> getAllNamesOfTables(Long templateId) {
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "SendSbbDataForTsateService", "getAllNamesOfTables",
                templateId);
    }

    /**
     * 根据申报表id获取所需的全部数据
     */
    public static TaxResult<String> getSbbAllDataForTsate(Long sbbId) {
        // Takes a declaration table ID rather than a template ID, and asks for all its data in one
        // call.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "SendSbbDataForTsateService", "getSbbAllDataForTsate",
                sbbId);
    }

}
