/*
 * Wraps the currency loads of CurrencyDataLoadBusiness in TaxResult. Lookups by number or by ID
 * each come as a list method and a single-record method. Each method calls the loader first, then
 * passes its value with DynamicObject.class to ServiceInvokeUtils.buildTaxResult. The class is
 * marked @SdkDeprecated.
 */
package kd.taxc.bdtaxr.common.helper.bd.currency;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkDeprecated;
import kd.taxc.bdtaxr.business.bd.CurrencyDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 币种相关的服务Helper类
 **/
@SdkDeprecated
public class CurrencyDataServiceHelper {

	/**
	 * 通过number查询对应的币种数据
	 * @param numbers
	 * @return
	 */
	public static TaxResult<List<DynamicObject>> queryCurrencyByNums(List<String> numbers){
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				CurrencyDataLoadBusiness.loadByNumbers(numbers));
	}

	/**
	 * 通过number查询单条币种数据
	 * @param number
	 * @return
	 */
	public static TaxResult<DynamicObject> querySingleCurrencyByNum(String number){
		// The single-record methods also pass DynamicObject.class, so the class given is the
		// record type whether one record or a list is wrapped.
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				CurrencyDataLoadBusiness.loadSingleByNumber(number));
	}

	/**
	 * 通过ID查询币种数据
	 * @param Ids
	 * @return
	 */
	public static TaxResult<List<DynamicObject>> queryCurrencyByIds(List<Long> Ids){
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				CurrencyDataLoadBusiness.loadByIds(Ids));
	}

	/**
	 * 通过ID查询单条币种数据
	 * @param Id
	 * @return
	 */
	public static TaxResult<DynamicObject> querySingleCurrencyById(Long Id){
		return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,
				CurrencyDataLoadBusiness.loadSingleById(Id));
	}
}
