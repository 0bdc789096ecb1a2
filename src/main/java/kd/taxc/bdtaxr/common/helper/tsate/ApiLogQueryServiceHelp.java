/*
 * Wraps two ApiLogQueryService calls that look up an API log by log name, execute type name and
 * sbbid, in that order; the first asks for a String result and the second for a Map.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class ApiLogQueryServiceHelp {

	public static TaxResult<String> queryApilogBySbbid(String logName, String executeTypeName, Long sbbid){
		return ServiceInvokeUtils.invokeTaxcTsateService(String.class, "ApiLogQueryService", "queryApilogBySbbid",
				logName, executeTypeName, sbbid);
	}
	public static TaxResult<Map> queryApilogJsonToMapBySbbid(String logName, String executeTypeName, Long sbbid){
		return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "ApiLogQueryService", "queryApilogJsonToMapBySbbid",
				logName, executeTypeName, sbbid);
	}

}
