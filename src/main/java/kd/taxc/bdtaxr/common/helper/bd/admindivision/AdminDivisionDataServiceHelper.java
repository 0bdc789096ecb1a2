/*
 * Wraps the administrative division lookups of AdminDivisionBusiness in TaxResult. Each method
 * runs the query in this process and passes its value, with an element class, to
 * ServiceInvokeUtils.buildTaxResult. IDs and names are passed through unchanged, so null or empty
 * lists are handled by AdminDivisionBusiness.
 */
package kd.taxc.bdtaxr.common.helper.bd.admindivision;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.bd.AdminDivisionBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 行政区划业务
 **/
public class AdminDivisionDataServiceHelper {

	/**
	 * 从行政区划基础资料中的id，获取全路径名称
	 *
	 * @param ids
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static TaxResult<Map> getPathNameByIds(List<Long> ids) {
		// Map is used here without type parameters, which is why the method suppresses rawtypes
		// warnings.
		return ServiceInvokeUtils.buildTaxResult(Map.class, AdminDivisionBusiness.getPathNameByIds(ids));
	}

	/**
	 * 根据行政区划基础资料中的id，获取行政区划数据-bd_admindivision
	 *
	 * @param ids
	 * @return
	 */
	public static TaxResult<DynamicObject[]> getByIds(List<Long> ids) {
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, AdminDivisionBusiness.getByIds(ids));
	}

	/**
	 * 根据行政区划基础资料中的名称，获取行政区划数据-bd_admindivision
	 *
	 * @param names
	 * @return
	 */
	public static TaxResult<DynamicObject[]> getByNames(List<String> names) {
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, AdminDivisionBusiness.getByNames(names));
	}

}
