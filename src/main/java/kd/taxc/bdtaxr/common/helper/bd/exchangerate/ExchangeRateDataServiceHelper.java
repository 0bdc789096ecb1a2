/*
 * Gets the exchange rate between two currencies from BaseDataServiceHelper.getExchangeRate and
 * wraps it in TaxResult through ServiceInvokeUtils.buildTaxResult. Both overloads return early
 * when source and target are the same currency. They differ only in whether a convert mode is
 * passed on.
 */
package kd.taxc.bdtaxr.common.helper.bd.exchangerate;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 外汇相关的服务
 **/
public class ExchangeRateDataServiceHelper {

	/**
	 * 查询两种币种之间的汇率
	 * @param exchangeTableId
	 * @param sourceCurrencyId
	 * @param targetCurrencyId
	 * @param convertMode
	 * @param date
	 * @return
	 */
	public static TaxResult<BigDecimal> getExchangeRate(Long exchangeTableId, Long sourceCurrencyId,
	                                                    Long targetCurrencyId, String convertMode , Date date) {
		// Two equal IDs need no lookup. For example, source 7 and target 7 give compareTo 0, so
		// the rate is exactly 1. Both IDs must be non-null, because Long.compareTo throws
		// NullPointerException on null.
		if(sourceCurrencyId.compareTo(targetCurrencyId) ==0) {
			return new TaxResult<>(new BigDecimal(1));
		}
		return ServiceInvokeUtils.buildTaxResult(BigDecimal.class,
				BaseDataServiceHelper.getExchangeRate(exchangeTableId,sourceCurrencyId,
						targetCurrencyId,convertMode,date));
	}

	/**
	 * api支持包 	BaseDataServiceHelper.getExchangeRate 方法的重载
	 * @param exchangeTableId
	 * @param sourceCurrencyId
	 * @param targetCurrencyId
	 * @param date
	 * @return
	 */
	public static TaxResult<BigDecimal> getExchangeRate(Long exchangeTableId, Long sourceCurrencyId,
	                                                    Long targetCurrencyId, Date date) {
		// Same early return as the overload with convertMode, and it also needs both IDs non-null.
		if(sourceCurrencyId.compareTo(targetCurrencyId) ==0) {
			return new TaxResult<>(new BigDecimal(1));
		}
		return ServiceInvokeUtils.buildTaxResult(BigDecimal.class,
				BaseDataServiceHelper.getExchangeRate(exchangeTableId,sourceCurrencyId,
						targetCurrencyId,date));
	}
}
