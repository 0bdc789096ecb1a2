/*
 * Wraps the tax system loads of TaxAtionsysDataLoadBusiness in TaxResult through
 * ServiceInvokeUtils.buildTaxResult. Lookups by number or by ID each come as a list method and a
 * single-record method. Two more methods return the valid tax systems, one as IDs and one as full
 * records. Each loader runs before buildTaxResult is called, and arguments are passed through
 * unchanged.
 */
package kd.taxc.bdtaxr.common.helper.bd.taxationsys;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.bd.TaxAtionsysDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 税收制度的管理
 **/
public class TaxAtionsysDataServiceHelper {

	/**
	 * 通过number查询对应的税收制度数据
	 * @param numbers
	 * @return
	 */
	public static TaxResult<List<DynamicObject>> queryTaxAtionsysByNums(List<String> numbers){
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				TaxAtionsysDataLoadBusiness.loadByNumbers(numbers));
	}

	/**
	 * 通过number查询单条税收制度数据
	 * @param number
	 * @return
	 */
	public static TaxResult<DynamicObject> querySingleTaxAtionsysByNum(String number){
		// Only one record is wrapped here, but the element class is still DynamicObject.class, as
		// in the list method.
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				TaxAtionsysDataLoadBusiness.loadSingleByNumber(number));
	}

	/**
	 * 通过ID查询税收制度数据
	 * @param Ids
	 * @return
	 */
	public static TaxResult<List<DynamicObject>> queryTaxAtionsysByIds(List<Long> Ids){
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				TaxAtionsysDataLoadBusiness.loadByIds(Ids));
	}

	/**
	 * 通过ID查询单条税收制度数据
	 * @param Id
	 * @return
	 */
	public static TaxResult<DynamicObject> querySingleTaxAtionsysById(Long Id){
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				TaxAtionsysDataLoadBusiness.loadSingleById(Id));
	}

	/**
	 * 查询有效的税收制度-ID
	 * @return
	 */
	public static TaxResult<List<Long>> queryValidTaxationsys(){
		// This is the only method that passes Long.class, because loadValidTaxationsys returns IDs
		// while the other loaders return DynamicObject records.
		return ServiceInvokeUtils.buildTaxResult(Long.class,
				TaxAtionsysDataLoadBusiness.loadValidTaxationsys());
	}

	/**
	 * 查询有效的税收制度
	 * @return
	 */
	public static TaxResult<List<DynamicObject>> queryValidTaxationsysData(){
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				TaxAtionsysDataLoadBusiness.loadValidTaxationsysData());
	}
}
