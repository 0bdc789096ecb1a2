/*
 * Forwards tax-source detail queries to the remote CcxwsTaxSourceDetailService through
 * invokeTaxcTcretService. Each TaxResult is returned unchanged, so success checks are left to the
 * caller.
 */
package kd.taxc.bdtaxr.common.helper.tcret;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税源明细服务类
 */
public class CcxwsTaxSourceDetailServiceHelper {

	/**
	 * 根据申报表ID获取税源明细数据
	 * @param sbbId  申报表ID
	 */
	public static TaxResult<Map<String, List<Map<String, Object>>>> getTaxSourceDetailBySbbId(Long sbbId){
		// Map.class is passed as the result class for a payload of row lists keyed by string.
		return ServiceInvokeUtils.invokeTaxcTcretService(Map.class, "CcxwsTaxSourceDetailService", "getTaxSourceDetailBySbbId",sbbId);
	}

	/**
	 * 根据申报日期、税种、纳税组织、税务机关查询税源ID
	 * @param orgList 纳税组织
	 * @param declareDate 申报日期
	 * @param category 税种
	 * @param taxAuthorityId 税务机关
	 */
	public static TaxResult<List<Object>> queryFcsIdsByDeclareDate(List<Long> orgList, Date declareDate,String category,Long taxAuthorityId){
		// Long.class is passed for the elements while the declared result is List<Object>, so
		// callers cast each id themselves.
		return ServiceInvokeUtils.invokeTaxcTcretService(Long.class, "CcxwsTaxSourceDetailService", "queryFcsIdsByDeclareDate",orgList, declareDate,category,taxAuthorityId);
	}
}
