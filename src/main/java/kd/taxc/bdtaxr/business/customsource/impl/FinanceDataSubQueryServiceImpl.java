package kd.taxc.bdtaxr.business.customsource.impl;

/**
 * 财报子表（tdm_finance_main#tdm_finance_lrb）取数：与财报取数同一软关联。
 */
public class FinanceDataSubQueryServiceImpl extends FinanceDataQueryServiceImpl {
}
