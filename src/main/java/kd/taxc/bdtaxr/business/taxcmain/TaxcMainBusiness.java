/*
 * Queries and filters tax-subject report registration records (TaxcMainConstant.ENTITYNAME) and
 * the entry collections they carry. Query methods build QFilter conditions from ids, organisation
 * ids, the taxation system and optional JSON or custom filters, then call QueryServiceHelper.
 * Filter methods either return a new list of matching records or overwrite an entry collection on
 * the passed record in place. Status and taxpayer checks read the rows of the record's taxorg
 * entryentity that belong to the record's own taxationsys id. The load methods all follow one
 * pipeline: load by tax type through TaxcMainDao, then narrow the array through two
 * TaxcMainService filters.
 */
package kd.taxc.bdtaxr.business.taxcmain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.BillStatusConstant;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.enums.TaxcTaxTypeFieldsMappingEnum;
import kd.taxc.bdtaxr.common.helper.bos.param.SystemParamDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 报告登录纳税主体业务层
 */
public class TaxcMainBusiness {

	/**
	 * Static logger; in this class it is written only by filterCommon, when a record has no
	 * taxorg.
	 */
	public static final Log logger = LogFactory.getLog(TaxcMainBusiness.class);

	/**
	 * 根据納稅主體獲取分支機構稅種
	 *
	 * @param obj
	 * @return
	 */
	public static String queryTaxcMainCategoryFieldForHws(DynamicObject obj, Long categoryId, String selectField) {
		// Delegates to the private single-value overload. It returns the selectField value of the
		// first hwsentryentity row whose hwstaxtype id equals categoryId, or null when the record
		// is null, has no rows or has no matching row.
		return queryCategoryFieldForHws(obj, categoryId, selectField);
	}

	/**
	 * 根据納稅主體獲取分支機構稅種
	 *
	 * @param obj
	 * @return
	 */
	public static List<String> queryTaxcMainCategoryFieldForHws(DynamicObject obj,
																Long categoryId, Long taxAreaId,
																String selectField, boolean isIncludeDisable) {
		// Delegates to the private list overload, where taxAreaId and isIncludeDisable choose the
		// filter. The result is an empty list rather than null when nothing matches.
		return queryCategoryFieldForHws(obj, categoryId, taxAreaId, selectField, isIncludeDisable);
	}

	/**
	 * 根据納稅主體獲取分支機構稅種
	 *
	 * @param objs
	 * @return
	 */
	public static List<DynamicObject> queryTaxcMainCategoryForHws(List<DynamicObject> objs, List<Long> categoryIds,
																  List<Long> taxAreaIds) {
		// Each record's hwsentryentity is replaced in place, so the returned list is the same list
		// object as objs, now holding narrowed records. A null objs throws in the for-each.
		for (DynamicObject obj : objs) {
			filterCategoryForHws(obj, categoryIds, taxAreaIds);
		}
		return objs;
	}

	/**
	 * 根据報告登錄中稅種的字段內容，篩選報告登錄的稅種頁面中的稅種
	 *
	 * @param objs
	 * @return
	 */
	public static void queryTaxcMainCategory(List<DynamicObject> objs, String taxType) {
		// A null or empty list is left alone. Otherwise each record keeps only the
		// categoryentryentity rows whose taxtype equals taxType; StringUtils.equals is used, so a
		// null taxType keeps only rows whose taxtype is also null.
		if (CollectionUtils.isNotEmpty(objs)) {
			objs.stream().forEach(o -> filterTaxtype(o, taxType));
		}
	}

	/**
	 * 根据分支機構稅種及是否包含未啟用，篩選報告登錄中的分支機構稅種
	 *
	 * @return
	 */
	public static void queryCategoryForHws(DynamicObject obj, Long categoryId, boolean isIncludedisable) {
		// Mutates obj: its hwsentryentity is replaced by the rows that filterTaxtypeForHws keeps.
		filterTaxtypeForHws(obj, categoryId, isIncludedisable);
	}

	/**
	 * 根据納稅主體ID和报告登陆-whereJson从报告登陆获取报告登陆
	 *
	 * @param selectFields
	 * @return
	 */
	public static DynamicObjectCollection queryTaxcMainByIdAndWhereJson(Long id, String selectFields, String whereJson) {
		// A null or zero id returns an empty collection without querying, so callers never receive
		// null.
		if (id == null || id == 0L) {
			return new DynamicObjectCollection();
		}
		QFilter qFilter = new QFilter(TaxcMainConstant.ID, "=", id);

		// A non-blank whereJson is parsed against the same entity and AND-ed onto the id filter,
		// so it can only narrow the result for that id.
		if (StringUtils.isNotBlank(whereJson)) {
			QFilter jsonQfilter = FilterBuilderUtils.buildFilter(whereJson, TaxcMainConstant.ENTITYNAME);
			qFilter = qFilter.and(jsonQfilter);
		}
		DynamicObjectCollection dyc = QueryServiceHelper.query(TaxcMainConstant.ENTITYNAME, selectFields, new QFilter[] {qFilter});
		return dyc;
	}

	/**
	 * 根据纳税主体ID列表和报告登陆-whereJson获取报告登陆
	 *
	 * @param ids
	 * @param selectFields
	 * @param whereJson
	 * @return
	 */
	public static DynamicObjectCollection queryTaxcMainByIdAndWhereJson(List<Long> ids, String selectFields, String whereJson) {
		// Same contract as the single-id overload: a null or empty id list returns an empty
		// collection and skips the query, so no 'in' filter is built without values.
		if (ids == null || ids.size() == 0) {
			return new DynamicObjectCollection();
		}

		QFilter qFilter = new QFilter(TaxcMainConstant.ID, "in", ids);

		if (StringUtils.isNotBlank(whereJson)) {
			QFilter jsonQfilter = FilterBuilderUtils.buildFilter(whereJson, TaxcMainConstant.ENTITYNAME);
			qFilter = qFilter.and(jsonQfilter);
		}
		DynamicObjectCollection dyc = QueryServiceHelper.query(TaxcMainConstant.ENTITYNAME, selectFields, new QFilter[] {qFilter});
		return dyc;
	}

	/**
	 * 根据報告登錄信息返回增值税为一般纳税人的组织ID
	 */

	public static List<Long> queryTaxcMainByIsYbnsr(List<DynamicObject> objs) {
		// Keeps the records that isYbnsr accepts and maps each to its taxorg.org.id. Order follows
		// objs and duplicate org ids are kept.
		return objs.stream().filter(o -> isYbnsr(o)).map(o -> o.getLong("taxorg.org.id"))
				.collect(Collectors.toList());
	}

	/**
	 * 纳税主体增值税是否为一般纳税人
	 */
	private static Boolean isYbnsr(DynamicObject doc) {
		// Stays false for a null record, an empty categoryentryentity or a missing VAT row. Only
		// the first row whose taxtype is TAXTYPE_ZZS is checked, so a later VAT row marked 'ybnsr'
		// is ignored.
		Boolean isYbnsr = Boolean.FALSE;
		if (null != doc) {
			DynamicObjectCollection categoryentryentity = doc.getDynamicObjectCollection("categoryentryentity");
			if (CollectionUtils.isNotEmpty(categoryentryentity)) {
				Optional<DynamicObject> first = categoryentryentity.stream()
						.filter(s -> TaxcMainConstant.TAXTYPE_ZZS.equals(s.getString("taxtype"))).findFirst();
				if (first.isPresent()) {
					if (first.get().getString("taxpayertype").equals("ybnsr")) {
						isYbnsr = Boolean.TRUE;
					}
				}
			}
		}
		return isYbnsr;
	}

	/**
	 * 根据分支機構稅種，獲取報告登錄稅種分支機構分錄中的字段值
	 *
	 * @param doc
	 * @return
	 */
	private static String queryCategoryFieldForHws(DynamicObject doc, Long categoryId, String selectField) {
		if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
			DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
			// categoryId is unboxed for a primitive comparison, so it must be non-null once any
			// row has a tax type.
			DynamicObjectCollection entryObjs =
					entryentity.stream().filter(o ->
							o.getDynamicObject("hwstaxtype") != null
									&& o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue())
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
			if (CollectionUtils.isNotEmpty(entryObjs)) {
				// Only the first matching row is used. With two rows for the same category, for
				// example in different tax areas, the first row's value wins.
				return entryObjs.get(0).getString(selectField);
			}
		}
		return null;
	}

	/**
	 * 根据分支機構稅種及稅區，获取分支機構分錄中字段值的集合
	 *
	 * @param doc
	 * @return
	 */
	private static List<String> queryCategoryFieldForHws(DynamicObject doc,
														 Long categoryId, Long taxAreaId,
														 String selectField,
														 boolean isIncludeDisable) {
		if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
			DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
			DynamicObjectCollection entryObjs = null;
			// Two switches give four filters. A non-null taxAreaId adds a match on the hwstaxarea
			// id, and isIncludeDisable false adds hwsenable true. For example, categoryId 5 with
			// taxAreaId null and isIncludeDisable false keeps enabled rows of tax type 5 in any
			// area.
			if (taxAreaId != null) {
				if (!isIncludeDisable) {
					entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null
									&& o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue()
									&& o.getDynamicObject("hwstaxarea") != null
									&& o.getDynamicObject("hwstaxarea").getLong("id") == taxAreaId.longValue()
									&& o.getBoolean("hwsenable"))
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
				} else {
					entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null
									&& o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue()
									&& o.getDynamicObject("hwstaxarea") != null
									&& o.getDynamicObject("hwstaxarea").getLong("id") == taxAreaId.longValue()
							)
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
				}
			} else {
				if (isIncludeDisable) {
					entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null
									&& o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue()
							)
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
				} else {
					entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null
									&& o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue()
									&& o.getBoolean("hwsenable")
							)
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
				}
			}
			if (CollectionUtils.isNotEmpty(entryObjs)) {
				// One value is returned per matching row, in row order; duplicate values are kept.
				return entryObjs.stream().map(o -> o.getString(selectField)).collect(Collectors.toList());
			}
		}
		return new ArrayList<>();
	}


	/**
	 * 按分支機構稅種及稅區篩選分支機構分錄
	 *
	 * @param doc
	 */
	private static void filterCategoryForHws(DynamicObject doc,
											 List<Long> categoryIds,
											 List<Long> taxAreaIds
	) {
		// Null records and records without rows are left untouched. Otherwise the kept rows are
		// collected into a new collection, which is written back with doc.set.
		if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
			DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
			DynamicObjectCollection entryObjs = null;
			// A null or empty taxAreaIds means no area restriction, but categoryIds is applied in
			// both branches. An empty categoryIds therefore removes every row, and a null one
			// throws once a row with a tax type is checked.
			if (CollectionUtils.isNotEmpty(taxAreaIds)) {
				entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null
								&& categoryIds.contains(o.getDynamicObject("hwstaxtype").getLong("id"))
								&& o.getDynamicObject("hwstaxarea") != null
								&& taxAreaIds.contains(o.getDynamicObject("hwstaxarea").getLong("id"))
						)
						.collect(Collectors.toCollection(DynamicObjectCollection::new));
			} else {
				entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null
								&& categoryIds.contains(o.getDynamicObject("hwstaxtype").getLong("id"))
						)
						.collect(Collectors.toCollection(DynamicObjectCollection::new));
			}
			// The new collection is written even when it is empty, so a record whose rows all fail
			// ends up with an empty hwsentryentity.
			doc.set("hwsentryentity", entryObjs);
		}
	}

	/**
	 * 篩選報告登錄中稅種的分錄中的稅種
	 *
	 * @param doc
	 * @param type
	 */
	private static void filterTaxtype(DynamicObject doc, String type) {
		// Like filterCategoryForHws, this rebuilds the collection and writes it back; rows are
		// matched on the taxtype string only.
		if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("categoryentryentity"))) {
			DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("categoryentryentity");
			DynamicObjectCollection entryObjs = entryentity.stream()
					.filter(o -> StringUtils.equals(o.getString("taxtype"), type))
					.collect(Collectors.toCollection(DynamicObjectCollection::new));
			doc.set("categoryentryentity", entryObjs);
		}
	}

	/**
	 * 篩選報告登錄中稅種的是否启用,分支机构税种
	 *
	 * @param doc
	 */
	private static void filterTaxtypeForHws(DynamicObject doc, Long categoryId, boolean isIncludedisable) {
		if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
			DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
			// Starts as the original collection, so with no category and isIncludedisable true the
			// same rows are written back unchanged.
			DynamicObjectCollection entryObjs = entryentity;
			// The branches here mirror the ones in queryCategoryFieldForHws, except that the
			// entries are replaced on the document. With a category, disabled entries are dropped
			// unless isIncludedisable is set. Without a category, only enabled entries that have a
			// tax type are kept, or all entries when isIncludedisable is set.
			if (categoryId != null) {
				if (!isIncludedisable) {
					entryObjs = entryentity.stream().filter(o ->
									o.getDynamicObject("hwstaxtype") != null
											&& o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue()
											&& o.getBoolean("hwsenable")

							)
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
				} else {
					entryObjs = entryentity.stream().filter(o ->
									o.getDynamicObject("hwstaxtype") != null
											&& o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue()
							)
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
				}
			} else {
				if (!isIncludedisable) {
					entryObjs = entryentity.stream().filter(o ->
									o.getDynamicObject("hwstaxtype") != null
												&& o.getBoolean("hwsenable")

							)
							.collect(Collectors.toCollection(DynamicObjectCollection::new));
				}
			}

			doc.set("hwsentryentity", entryObjs);
		}
	}

	/**
	 * 根据组织ID、税制及自定义过滤条件查询报告登录
	 *
	 * @param selectFields
	 * @param qFilters
	 * @return
	 */
	public static DynamicObjectCollection queryTaxcMainByCustomFilter(List<Long> orgIds, Long taxationsysId,
			String selectFields, QFilter[] qFilters, String orderBy) {
		List<QFilter> filterList = new ArrayList<>(10);
		// The organisation filter is added only for a non-empty orgIds. A null or empty list
		// leaves organisations unrestricted apart from the other filters.
		if (orgIds != null && orgIds.size() > 0) {
			filterList.add(TaxcMainConstant.taxOrgQFilter(orgIds));
		}

		// With overseas tax enabled, a null taxationsysId adds no taxation-system filter. With it
		// disabled, the CHN taxation system is always used and taxationsysId is ignored.
		if (isOverseasTaxOrg()) {
			if (taxationsysId != null) {
				filterList.add(new QFilter("taxationsys", "=", taxationsysId));
			}
		} else {
			filterList.add(new QFilter("taxationsys", "=", TaxationsysMappingEnum.CHN.getId()));
		}

		if (qFilters != null) {
			filterList.addAll(Arrays.asList(qFilters));
		}
		// An empty selectFields falls back to TaxcMainConstant.BASE_FILEDS.
		if (StringUtils.isEmpty(selectFields)) {
			selectFields = TaxcMainConstant.BASE_FILEDS;
		}
		// filterList is empty only when overseas tax is enabled, orgIds is empty, taxationsysId is
		// null and qFilters is null or empty. In that case an empty collection is returned instead
		// of running a query without conditions.
		if (filterList.size() > 0) {
			DynamicObjectCollection dyc = QueryServiceHelper.query(TaxcMainConstant.ENTITYNAME, selectFields,
					filterList.toArray(new QFilter[filterList.size()]), orderBy);
			return dyc;
		}

		return new DynamicObjectCollection();
	}

	/**
	 * 判断是否开启海外税种
	 *
	 * @return
	 */
	public static boolean isOverseasTaxOrg() {
		// Reads the tctb parameter enableoverseastax for the root organisation. A null result or
		// null data counts as disabled; any other data is cast to Boolean.
		boolean isEnable = false;
		TaxResult<Object> appParameter = SystemParamDataServiceHelper.getAppParameter("tctb",
				"enableoverseastax", Long.valueOf(OrgUnitServiceHelper.getRootOrgId()));
		if (appParameter != null && appParameter.getData() != null) {
			isEnable = (Boolean) appParameter.getData();
		}
		return isEnable;
	}

	/**
	 * 读取纳税主体的税制ID
	 *
	 * @param docs
	 * @return
	 */
	public static List<Long> getTaxationsysIds(List<DynamicObject> docs) {
		// A HashSet removes duplicates, so each taxation system appears once, in no defined order.
		// A record contributes only if it passes filterBillStatusAndStatus and then
		// filterTaxPayer.
		Set<Long> taxationsysIds = new HashSet<>();
		if (CollectionUtils.isNotEmpty(docs)) {
			for (DynamicObject doc : docs) {
				if (doc != null) {
					if (filterBillStatusAndStatus(doc)) {
						if (filterTaxPayer(doc)) {
							taxationsysIds.add(doc.getLong("taxationsys.id"));
						}
					}
				}
			}
		}
		return taxationsysIds.stream().collect(Collectors.toList());
	}

	/**
	 * 审核状态且纳税人状态启用
	 *
	 * @param doc
	 * @return
	 */
	public static Boolean filterBillStatusAndStatus(DynamicObject doc) {
		// True only when the record has a taxorg, passes BillStatusConstant.isBillStatus, and its
		// taxorg entryentity has a row with entry_status '1' for the record's taxationsys id.
		if (null == doc) {
			return Boolean.FALSE;
		}

		if (doc.getDynamicObject("taxorg") == null) {
			return Boolean.FALSE;
		}

		Boolean isAudit = BillStatusConstant.isBillStatus(doc);
		if (!isAudit) {
			return Boolean.FALSE;
		}

		if (doc.getDynamicObject("taxorg") == null) {
			return Boolean.FALSE;
		}

		Long taxationsysId = doc.getLong("taxationsys.id");
		DynamicObjectCollection entryentity = doc.getDynamicObject("taxorg")
				.getDynamicObjectCollection("entryentity");
		if (taxationsysId != null) {
			// Null rows are skipped, and the first row matching both status and taxation system
			// decides. For example, a record with taxationsys 7 and a row holding status '1' and
			// taxationsys 7 gives true.
			Optional<DynamicObject> entryObj = entryentity.stream().filter(o -> o != null
					&& "1".equals(o.getString("entry_status"))
					&& o.getLong("entry_taxationsys.id") == taxationsysId.longValue()).findFirst();
			return entryObj.isPresent();
		}
		return Boolean.FALSE;
	}

	/**
	 * 在该税制下是纳税人
	 *
	 * @param doc
	 * @return
	 */
	public static Boolean filterTaxPayer(DynamicObject doc) {
		// Neither audit status nor entry_status is checked here. Only entry_istaxpayer on a row
		// for the record's taxationsys id is tested.
		if (null == doc) {
			return Boolean.FALSE;
		}

		if (doc.getDynamicObject("taxorg") == null) {
			return Boolean.FALSE;
		}

		Long taxationsysId = doc.getLong("taxationsys.id");
		DynamicObjectCollection entryentity = doc.getDynamicObject("taxorg")
				.getDynamicObjectCollection("entryentity");
		if (taxationsysId != null) {
			Optional<DynamicObject> entryObj = entryentity.stream().filter(o -> o.getBoolean("entry_istaxpayer")
					&& o.getLong("entry_taxationsys.id") == taxationsysId.longValue()).findFirst();
			return entryObj.isPresent();
		}
		return Boolean.FALSE;
	}

	/**
	 * 報告登錄稅制信息過濾，若為空不過濾
	 *
	 * @param taxmain        报告登录
	 * @param isAudit        审核状态是否符合
	 * @param isEnable       纳税人状态是否符合
	 * @param isTaxpayer     是否为纳税人是否符合
	 * @param taxationsysId  税制ID
	 * @return
	 */
	public static Boolean filterCommon(DynamicObject taxmain, Boolean isAudit, Boolean isEnable, Boolean isTaxpayer, Long taxationsysId) {
		// A criterion passed as null is skipped, and a null taxmain passes every filter. The
		// checks run in the order audit status, taxation system, then taxorg presence. A record
		// without taxorg is rejected and logged even when isEnable and isTaxpayer are null, but
		// only after it passes the first two checks.
		if (null != taxmain) {
			// 审核状态过滤
			if (null != isAudit) {
				boolean billStatus = BillStatusConstant.isBillStatus(taxmain);
				// The actual status is compared with the requested one, so isAudit false selects
				// the records that fail isBillStatus.
				if (billStatus != isAudit) {
					return Boolean.FALSE;
				}
			}

			// The record's own taxation system is compared by value through compareTo and is
			// reused for the taxorg entry lookups below.
			Long dynTaxationsysId = taxmain.getLong("taxationsys.id");
			// 税制过滤
			if (taxationsysId != null && taxationsysId.compareTo(dynTaxationsysId) != 0) {
				return Boolean.FALSE;
			}


			DynamicObject org = taxmain.getDynamicObject("taxorg");
			if (org == null) {
				logger.error("taxmain_org data is null,org-"+taxmain.get("orgid.id")+taxmain.getString("orgid.name"));
				return Boolean.FALSE;
			}
			if (isEnable != null) {
				// orgTaxMainIsEnable returns false when the taxorg has no row for this taxation
				// system, so isEnable false also accepts records that have no such row.
				Boolean isEnableInDb = orgTaxMainIsEnable(org,dynTaxationsysId);
				if (!isEnable.equals(isEnableInDb)) {
					return Boolean.FALSE;
				}
			}
			if (isTaxpayer != null) {
				Boolean isTaxpayerInDb = orgTaxMainIsTaxpayer(org,dynTaxationsysId);
				if (!isTaxpayer.equals(isTaxpayerInDb)) {
					return Boolean.FALSE;
				}
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * The primitive from getBoolean is compared with the unboxed argument, so a null
	 * isRegisterPlace throws. True selects records flagged as registration place.
	 */
	public static boolean filterIsRegisterPlace(DynamicObject taxmain, Boolean isRegisterPlace) {
		return taxmain.getBoolean("registerplace") == isRegisterPlace;
	}

	/**
	 * Scans taxorg entryentity, and the first row for the given taxation system decides: true if
	 * its entry_status is '1'. No such row gives false. taxationsysId must be non-null;
	 * filterCommon passes the record's own id.
	 */
	private static Boolean orgTaxMainIsEnable(DynamicObject org,Long taxationsysId) {
		DynamicObjectCollection taxMainEntrys = org.getDynamicObjectCollection("entryentity");
		for (DynamicObject dyn : taxMainEntrys) {
			Long dynTaxationsysId = dyn.getLong("entry_taxationsys.id");
			if (taxationsysId.compareTo(dynTaxationsysId) == 0) {
				return "1".equals(dyn.getString("entry_status"));
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Same scan as orgTaxMainIsEnable, but the deciding row's entry_istaxpayer flag is returned
	 * instead of its status.
	 */
	private static Boolean orgTaxMainIsTaxpayer(DynamicObject org, Long taxationsysId) {
		DynamicObjectCollection taxMainEntrys = org.getDynamicObjectCollection("entryentity");
		for (DynamicObject dyn : taxMainEntrys) {
			Long dynTaxationsysId = dyn.getLong("entry_taxationsys.id");
			if (taxationsysId.compareTo(dynTaxationsysId) == 0) {
				return  (true == dyn.getBoolean("entry_istaxpayer"));
			}
		}
		return Boolean.FALSE;
	}


	/**
	 * 報告登錄稅制信息篩選過濾，若為空不過濾
	 *
	 * @param taxmainDyns 报告登录
	 * @return
	 */
	public static List<DynamicObject> filterCommonBatch(List<DynamicObject> taxmainDyns, Boolean isAudit, Boolean isEnable, Boolean isTaxpayer, Long taxationsysId) {
		// Keeps the order of taxmainDyns. A null element is kept, because filterCommon accepts a
		// null record.
		List<DynamicObject> list = new ArrayList<>(10);
		for (DynamicObject dyn : taxmainDyns) {
			if (filterCommon(dyn, isAudit, isEnable, isTaxpayer, taxationsysId)) {
				list.add(dyn);
			}
		}
		return list;
	}

	/**
	 * 批量过滤是否注册地
	 * @param taxmainDyns
	 * @param isRegistPlace
	 * @return
	 */
	public static List<DynamicObject> filterIsRegisterPlaceBatch(List<DynamicObject> taxmainDyns, Boolean isRegistPlace) {
		// Keeps input order. For a non-empty list, a null isRegistPlace or a null element throws
		// in filterIsRegisterPlace.
		List<DynamicObject> list = new ArrayList<>(10);
		for (DynamicObject dyn : taxmainDyns) {
			if (filterIsRegisterPlace(dyn, isRegistPlace)) {
				list.add(dyn);
			}
		}
		return list;
	}

	/**
	 * Splitting into a Set and adding orgid removes duplicate fields, but the joined order follows
	 * the HashSet rather than the literal order. orgid must be present because the caller filters
	 * the DataSet on it.
	 */
	private static String getTaxmainBaseField() {
		String filedsStr = ""
				+ "codeandname.number,"
				+ "taxoffice.longnumber,"
				+ "actualaddress,"
				+ "armyrelatives,"
				+ "militarycadres,"
				+ "retiredsoldiers,"
				+ "keygroup,"
				+ "accountingstandards,"
				+ "registertype.longnumber,"
				+ "baseregisteraddress.longnumber,"
				+ "registertime,"
				+ "registertype.number,"
				+ "codeandname.longnumber,"
				+ "others"
				+ "";
		Set<String> fileds = Arrays.stream(filedsStr.split(",")).collect(Collectors.toSet());
		fileds.add("orgid");
		return String.join(",", fileds);
	}

	/**
	 * For each organisation and each named JSON condition, reports whether any record of that
	 * organisation in taxation system taxsysId matches the condition. One DataSet is queried for
	 * all organisations and then filtered per organisation and per condition. For example, input
	 * {10:{a:json1,b:json2}} gives {10:{a:true,b:false}} when only json1 matches a record of
	 * organisation 10.
	 */
	public static Map<Long, Map<String, Boolean>> queryTaxcMainByIdAndWhereJson(Map<Long, Map<String, String>> orgWithFilterJson, Long taxsysId) {
		List<Long> orgIds = orgWithFilterJson.keySet().stream().collect(Collectors.toList());
		QFilter taxmainQ = TaxcMainConstant.taxOrgQFilter(orgIds);
		taxmainQ.and("taxationsys", "=", taxsysId);
		String fields = getTaxmainBaseField();

		// Every condition starts false and only a match sets it true, so an organisation with no
		// records keeps all its conditions false.
		Map<Long, Map<String, Boolean>> allConditionResultMap = initResultOfOrgWithFilterJson(orgWithFilterJson);

		try (DataSet ds = QueryServiceHelper.queryDataSet("queryTaxcMainByIdAndWhereJson1", TaxcMainConstant.ENTITYNAME, fields, new QFilter[]{taxmainQ}, null)) {
			// 第一层循环：遍历每个组织
			for (Map.Entry<Long, Map<String, Boolean>> entry : allConditionResultMap.entrySet()) {
				Long orgId = entry.getKey();
				Map<String, Boolean> orgConditionResults = entry.getValue();

				// 获取当前组织的数据子集
				try (DataSet orgDs = ds.copy().filter("orgid = " + orgId)) {
					if (orgDs.isEmpty()) {
						continue; // 如果当前组织没有数据，跳过
					}

					// 第二层循环：不同的条件
					for (Map.Entry<String, Boolean> conditionEntry : orgConditionResults.entrySet()) {
						String conditionId = conditionEntry.getKey();
						// The JSON is looked up again from the input by orgId and conditionId,
						// because the result map holds only booleans.
						String conditionJson = orgWithFilterJson.get(orgId).get(conditionId);

						// 应用JSON过滤条件
						QFilter jsonQfilter = FilterBuilderUtils.buildFilter(conditionJson, TaxcMainConstant.ENTITYNAME);

						// 过滤当前组织的数据子集
						try (DataSet conditionDs = orgDs.copy().filter(jsonQfilter.toString())) {
							// 检查是否有数据
							if (!conditionDs.isEmpty()) {
								// setValue writes directly into allConditionResultMap, because the
								// entry belongs to its inner map.
								conditionEntry.setValue(true);
							}
						}
					}
				}
			}
		}
		return allConditionResultMap;
	}

	/**
	 * Copies the key structure of the input with every condition set to false. The maps are new
	 * HashMaps, so the input is not changed.
	 */
	private static Map<Long, Map<String, Boolean>> initResultOfOrgWithFilterJson(Map<Long, Map<String, String>> orgWithFilterJson) {
		Map<Long, Map<String, Boolean>> result = new HashMap<>(8);
		for (Map.Entry<Long, Map<String, String>> entry : orgWithFilterJson.entrySet()) {
			Long orgId = entry.getKey();
			Map<String, String> conditions = entry.getValue();
			Map<String, Boolean> conditionResult = new HashMap<>(8);
			for (Map.Entry<String, String> conditionEntry : conditions.entrySet()) {
				String conditionId = conditionEntry.getKey();
				String conditionJson = conditionEntry.getValue();
				conditionResult.put(conditionId, false);
			}
			result.put(orgId, conditionResult);

		}
		return result;
	}

	/**
	 * 查询具备增值税业务类型的纳税人信息
	 *
	 * @param orgIds
	 * @param taxationsysId
	 * @return
	 */
	public static DynamicObject[] loadTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
		// Loads VAT-type records with the shared card fields. It then narrows them through
		// filterOrgViewEnbale and filterBillStatusAndStatusAndIsTaxPayer, each step taking the
		// array returned by the one before.
		DynamicObject[] docs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED,
				orgIds, taxationsysId, TaxcMainConstant.TAXTYPE_ZZS);

		docs = TaxcMainService.filterOrgViewEnbale(docs);
		docs = TaxcMainService.filterBillStatusAndStatusAndIsTaxPayer(docs, taxationsysId);

		return docs;
	}

	/**
	 * 根据纳税主体id查询增值税所有信息
	 *
	 * @param orgids
	 * @param taxationsysId
	 * @return
	 */
	public static DynamicObject[] loadTaxcMainZzsByOrgId(List<Long> orgids, Long taxationsysId) {
		// Differs from loadTaxcMainByOrgIdsAndIsTaxpayer only in the last step, which calls
		// filterBillStatusAndStatusWithTaxtype with the VAT tax type and false.
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED,
				orgids, taxationsysId, TaxcMainConstant.TAXTYPE_ZZS);

		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,
				TaxcMainConstant.TAXTYPE_ZZS,false);

		return cardObjs;
	}

	/**
	 * 根据纳税主体id查询企业所得税信息
	 *
	 * @param orgids
	 * @param taxationsysId
	 * @return
	 */
	public static DynamicObject[] loadTaxcMainQysdsByOrgIds(List<Long> orgids, Long taxationsysId) {
		// Same pipeline as loadTaxcMainZzsByOrgId, with TAXTYPE_QYSDS for both loading and
		// filtering.
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED,
				orgids, taxationsysId, TaxcMainConstant.TAXTYPE_QYSDS);

		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,
				TaxcMainConstant.TAXTYPE_QYSDS,false);

		return cardObjs;
	}

	/**
	 * 根据纳税主体编码查询企业所得税信息
	 *
	 * @param orgNums
	 * @param taxationsysId
	 * @return
	 */
	public static DynamicObject[] loadTaxcMainQysdsByOrgNums(List<String> orgNums, Long taxationsysId) {
		// Looks records up by organisation number instead of id; the filters after loading are the
		// same as in loadTaxcMainQysdsByOrgIds.
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgNumsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED,
				orgNums, taxationsysId, TaxcMainConstant.TAXTYPE_QYSDS);

		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,
				TaxcMainConstant.TAXTYPE_QYSDS,false);

		return cardObjs;
	}

	/**
	 * 根据纳税主体id查询SZYS税种信息
	 *
	 * @param orgids
	 * @param taxationsysId
	 * @return
	 */
	public static DynamicObject[] loadTaxcMainSzysByOrgId(List<Long> orgids, Long taxationsysId) {
		// Same pipeline with TAXTYPE_SZYS and the shared card fields.
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED,
				orgids, taxationsysId, TaxcMainConstant.TAXTYPE_SZYS);

		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,
				TaxcMainConstant.TAXTYPE_SZYS,false);

		return cardObjs;
	}

	public static DynamicObject[] loadTaxcMainYhsByOrgId(List<Long> orgIds, Long taxationsysId) {
		// Uses the YHS field list TAXC_MAIN_CARD_FILED_YHS instead of the shared card fields. The
		// next four methods follow this pattern, each with its own field constant and tax type.
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED_YHS,orgIds, taxationsysId, TaxcMainConstant.TAXTYPE_YHS);
		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,TaxcMainConstant.TAXTYPE_YHS,false);
		return cardObjs;
	}

	public static DynamicObject[] loadTaxcMainXfsByOrgId(List<Long> orgIds, Long taxationsysId){
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED_XFS,orgIds, taxationsysId, TaxcMainConstant.TAXTYPE_XFS);
		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,TaxcMainConstant.TAXTYPE_XFS,false);
		return cardObjs;
	}

	public static DynamicObject[] loadTaxcMainHjbhsByOrgId(List<Long> orgIds, Long taxationsysId){
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED_HJBHS,orgIds, taxationsysId, TaxcMainConstant.TAXTYPE_HJBHS);
		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,TaxcMainConstant.TAXTYPE_HJBHS,false);
		return cardObjs;
	}

	public static DynamicObject[] loadTaxcMainQtsfByOrgId(List<Long> orgIds, Long taxationsysId){
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED_QTSF,orgIds, taxationsysId, TaxcMainConstant.TAXTYPE_QTSF);
		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,TaxcMainConstant.TAXTYPE_QTSF,false);
		return cardObjs;
	}

	public static DynamicObject[] loadTaxcMainGrsdsByOrgId(List<Long> orgIds, Long taxationsysId){
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED_GRSDS,orgIds, taxationsysId, TaxcMainConstant.TAXTYPE_GRSDS);
		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,TaxcMainConstant.TAXTYPE_GRSDS,false);
		return cardObjs;
	}

	/**
	 * Uses the shared card fields with TAXTYPE_FJSF for loading and filtering.
	 */
	public static DynamicObject[] loadTaxcMainFjsfByOrgIds(List<Long> orgIds, Long taxationsysId){
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED,
				orgIds, taxationsysId, TaxcMainConstant.TAXTYPE_FJSF);

		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, taxationsysId,
				TaxcMainConstant.TAXTYPE_FJSF,false);
		return cardObjs;
	}

	/**
	 * 查询报告登记表数据
	 * @param orgIds
	 * @param taxtype
	 * @return
	 */
	public static DynamicObject[] loadTaxcMainByOrgIdAndTaxtype(List<Long> orgIds, String taxtype) {
		// The taxation system is fixed to CHN for both loading and filtering, and the caller
		// supplies only the tax type.
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcMainConstant.TAXC_MAIN_CARD_FILED,
				orgIds, TaxationsysMappingEnum.CHN.getId(), taxtype);
		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, TaxationsysMappingEnum.CHN.getId(),
				taxtype,false);
		return cardObjs;
	}


	/**
	 * 查询报告登记表数据
	 * @param orgIds
	 * @param taxtype
	 * @return
	 */
	public static DynamicObject[] loadTaxcMainCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype){
		// The field list comes from TaxcTaxTypeFieldsMappingEnum for the given tax type; otherwise
		// this matches loadTaxcMainByOrgIdAndTaxtype.
		DynamicObject[] cardObjs = TaxcMainDao.loadTaxcMainFormDBByOrgIdsAndTaxType(TaxcTaxTypeFieldsMappingEnum.getFieldsByTaxType(taxtype),
				orgIds, TaxationsysMappingEnum.CHN.getId(), taxtype);
		cardObjs = TaxcMainService.filterOrgViewEnbale(cardObjs);
		cardObjs = TaxcMainService.filterBillStatusAndStatusWithTaxtype(cardObjs, TaxationsysMappingEnum.CHN.getId(),
				taxtype,false);
		return cardObjs;
	}

}
