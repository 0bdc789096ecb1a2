/*
 * Reads declaration table data from the remote DeclareDataService of the tpo module. Most methods
 * go through ServiceInvokeUtils.invokeTaxcTpoService. Two methods dispatch directly: one converts
 * the returned map into a TaxResult with the local buildTaxResult, and the other wraps a returned
 * string.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 申报管理-申报表业务功能集合
 */
public class DeclareDataServiceHelper {

    /**
     * 查询申报表数据
     *
     * @param modelId   申报表模型ID
     * @param declareId 申报表ID
     */
    public static TaxResult queryDeclareData(Long modelId, Long declareId) {
        // The helper is named queryDeclareData but calls the remote method unitedQueryData.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "DeclareDataService", "unitedQueryData", modelId, declareId);
    }

    public static TaxResult queryDeclareDataByIds(Long modelId, List<Long> declareIds) {
        // Dispatches directly, and the returned object is cast to a map holding code, message,
        // success and data. A non-map result fails the cast.
        Object resultData = DispatchServiceHelper.invokeBizService("taxc", "tpo", "DeclareDataService", "queryDeclareDataByIds", new Object[]{modelId, declareIds});
        return buildTaxResult((Map<String, Object>) resultData);
    }

    /**
     * 查询申报来源数据
     *
     * @param declareId 申报表ID
     */
    public static TaxResult<String> queryDeclareTaxSourceData(Long declareId) {
        return ServiceInvokeUtils.invokeTaxcTpoService(String.class, "DeclareDataService", "queryDeclareTaxSourceData", declareId);
    }

    /**
     * 查询申报表分录数据
     *
     * @param declareIds 申报表ID列表
     */
    public static TaxResult queryDeclareEntryData(List<Long> declareIds) {
        // Calls the remote batchQueryDeclareEntry and expects a string, which is wrapped as the
        // TaxResult data.
        Object resultData = DispatchServiceHelper.invokeBizService("taxc", "tpo", "DeclareDataService", "batchQueryDeclareEntry", new Object[]{declareIds});
        return ServiceInvokeUtils.buildTaxResult(String.class, (String) resultData);
    }

    public static TaxResult<Map<String, String>> changeToShowData(Long modelId, Map<String, String> srcData) {
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "DeclareDataService", "changeToShowData", modelId, srcData);
    }

    /**
     * 查询税务局服务数据。
     *
     * @param request      请求数据
     * @param customParams 业务请求数据
     * @return TaxResult 返回税务局服务数据
     */
    public static TaxResult queryTaxBureauData(String request, Map<String, Object> customParams) {
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "DeclareDataService", "queryTaxBureauData", request, customParams);
    }

    /**
     * Copies the four keys of the remote reply into a TaxResult. A null map yields a TaxResult
     * with no fields set.
     */
    private static TaxResult buildTaxResult(Map<String, Object> mapData) {
        TaxResult taxResult = new TaxResult();
        if (mapData != null) {
            // String.valueOf turns a missing code or message into the text "null" rather than a
            // null reference.
            taxResult.setCode(String.valueOf(mapData.get("code")));
            taxResult.setMessage(String.valueOf(mapData.get("message")));
            taxResult.setSuccess((Boolean) mapData.get("success"));
            taxResult.setData(mapData.get("data"));
        }
        return taxResult;
    }
}
