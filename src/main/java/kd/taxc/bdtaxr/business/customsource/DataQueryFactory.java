/*
 * Picks the query service for a custom data source by entity name. An inner enum pairs one or more
 * entity keys with a service instance created when the enum loads, so all callers share those
 * instances. Lookup tries the composite key "entity#sub" first, then the entity name alone, then
 * the "default" entry. The factory itself is a lazily created singleton held in a nested holder
 * class.
 */
package kd.taxc.bdtaxr.business.customsource;

import kd.taxc.bdtaxr.business.customsource.impl.FinanceDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.FinanceDataSubQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.FinanceFilterQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.GlAssgrpSupportQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.GlbalanceDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.MultiDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.NsrxxDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.StandardDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.TaxAcceDiffDataQueryServiceImpl;

public class DataQueryFactory {
	enum DataQueryServiceEnum{

		DEFAULT(new String[] {"default"},new StandardDataQueryServiceImpl()),
		GLVOUCHER(new String[] {"gl_voucher"},new GlAssgrpSupportQueryServiceImpl()),
		GLBALANCE(new String[] {"gl_balance"},new GlbalanceDataQueryServiceImpl()),
		NSRXX(new String[] { "tcvat_nsrxx" }, new NsrxxDataQueryServiceImpl()),
		FINANCE(new String[] { "tdm_finance_main" }, new FinanceDataQueryServiceImpl()),
		/**
		 * The composite key lets one sub-entity of the finance entity get its own service, while
		 * other sub-entities fall back to FINANCE.
		 */
		FINANCE_SUB(new String[] { "tdm_finance_main#tdm_finance_lrb" }, new FinanceDataSubQueryServiceImpl()),
		TAXACCEDIFF(new String[] { "tccit_tax_acce_diff" }, new TaxAcceDiffDataQueryServiceImpl()),
		MULTIQUERY(new String[] { "tpo_declare_main_tsd", "tpo_declare_main_tsc" },
				new MultiDataQueryServiceImpl()),
				FINANCE_FILTER(new String[]{
				"tdm_finance_hblrbfilter",
				"tdm_finance_hbzcfzbfilter",
				"tdm_finance_lrbfilter",
				"tdm_finance_syzqybdfilter",
				"tdm_finance_xjllbfilter",
				"tdm_finance_zcfzbfilter"},new FinanceFilterQueryServiceImpl())
				;

		private final String[] entityname;
		private final DataQueryService service;

		DataQueryServiceEnum(String[] entityname, DataQueryService service) {
			this.entityname = entityname;
			this.service = service;
		}

		public String[] getEntityname() {
			return entityname;
		}

		public DataQueryService getService() {
			return service;
		}

		/**
		 * Scans entries in declaration order and compares keys case-insensitively, returning the
		 * first match or null. A null entityName never matches, because equalsIgnoreCase returns
		 * false for null.
		 */
		public static DataQueryService getService(String entityName){
			for(DataQueryServiceEnum e:DataQueryServiceEnum.values()){
				for (String key : e.getEntityname()) {
					if(key.equalsIgnoreCase(entityName)){
						return e.getService();
					}
				}
			}
			return null;
		}

	}

	private DataQueryFactory() {}

	/**
	 * The holder class is initialized on the first getInstance call, so the JVM creates the single
	 * instance lazily and only once.
	 */
	private static class SingleDataQuery {
		private static DataQueryFactory INSTANCE = new DataQueryFactory();
	}

	public static DataQueryFactory getInstance() {
		return SingleDataQuery.INSTANCE;
	}

	/**
	 * Example: entity "tdm_finance_main" with sub "tdm_finance_lrb" hits FINANCE_SUB through the
	 * composite key, while the same entity with any other sub falls back to FINANCE. An unknown
	 * entity ends at the standard service, so the result is never null.
	 */
	public DataQueryService getDataQueryService(String entityname, String subName) {
		DataQueryService dqs = DataQueryServiceEnum
				.getService(entityname + "#" + subName);
		if (null == dqs) {
			dqs = DataQueryServiceEnum.getService(entityname);
		}
		if (null == dqs) {
			dqs = DataQueryServiceEnum.getService("default");
		}
		return dqs;
	}
}
