package kd.taxc.bdtaxr.business.customsource.impl;

/**
 * 税会差异（tccit_tax_acce_diff）取数：按默认方式直接查询该实体。
 */
public class TaxAcceDiffDataQueryServiceImpl extends StandardDataQueryServiceImpl {
}
