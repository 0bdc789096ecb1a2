package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 申报管理-多申报表纳税申报底层相关业务Helper
 */
public class MultiDeclareReportDataServiceHelper {

    /**
     * 创建纳税申报
     *
     * @param declarePojoString 申报数据的JSON字符串
     * @return TaxResult&lt;Map&gt; 表示纳税申报的创建结果
     */
    public static TaxResult<Map> create(String declarePojoString) {
         // Maps to the remote declareReport method; the declaration is sent as a JSON string.
         return ServiceInvokeUtils.invokeTaxcTpoCalculateService(Map.class, "DeclareReportService", "declareReport", declarePojoString);
    }

    /**
     * 覆盖当前的纳税申报
     *
     * @param declarePojoString 申报数据的JSON字符串
     * @param newData           新申报数据
     * @param remarkMap         备注数据
     * @return TaxResult&lt;Map&gt; 覆盖当前的纳税申报的结果
     */
    public static TaxResult<Map> overrideDeclareReport(String declarePojoString, Map<String, String> newData, Map<String, String> remarkMap) {
        // The new data and remark maps go along with the JSON string to replace the existing
        // declaration.
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(Map.class, "DeclareReportService", "overrideDeclareReport", declarePojoString, newData, remarkMap);
    }

}
