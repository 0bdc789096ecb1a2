/*
 * Translates between tax organizations (view type "40") and accounting entities (view type "10")
 * in both directions through the platform org-unit service. List-returning lookups wrap their
 * results with ServiceInvokeUtils.buildTaxResult, while the relation-map methods hand back the raw
 * maps from getOrgRelation or getMultiOrgRelation. The default-entity pickers scan relation "data"
 * rows, take the first row flagged isDefault and otherwise fall back to the first row seen.
 * getOrgRelationMapByTaxOrgs calls getOrgTakeRelation, a dispatched taxc/tctb service, once per
 * organization for the ACCOUNT function.
 */
package kd.taxc.bdtaxr.common.helper.bos.orgrelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.org.model.OrgRelationParam;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 核算组织和税务组织关系服务
 */
public class OrgRelationDataServiceHelper {

	/**
	 * 根据税务组织ID获取会计核算主体（40- 税务组织，10-会计主体）
	 * 
	 * @param taxOrgId
	 * @return
	 */
	public static TaxResult<List<Long>> getAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
		// A null taxOrgId leaves this empty list, so callers get an empty wrapped result rather
		// than null.
		List<Long> list = new ArrayList<>(8);
		if (null != taxOrgId) {
			// Passes the extra boolean flag true, whereas the batch variant below uses the
			// three-argument overload.
			list = OrgUnitServiceHelper.getFromOrgs("40", taxOrgId, "10", true);

		}
		return ServiceInvokeUtils.buildTaxResult(Long.class, list);
	}

	/**
	 * 根据税务组织ID获取会计核算主体（40- 税务组织，10-会计主体）
	 * 
	 * @param taxcOrgIds
	 * @return
	 */
	public static TaxResult<List<Long>> getAccountingOrgIdByTaxcOrgIds(List<Long> taxcOrgIds) {
		List<Long> list = new ArrayList<>(8);
		if (null != taxcOrgIds) {
			// Results are concatenated in input order, and an accounting entity shared by several
			// tax organizations appears once per tax organization.
			taxcOrgIds.stream().forEach(taxcOrgId -> {
				List<Long> fromOrgs = OrgUnitServiceHelper.getFromOrgs("40", taxcOrgId, "10");
				if (CollectionUtils.isNotEmpty(fromOrgs)) {
					list.addAll(fromOrgs);
				}
			});
		}
		return ServiceInvokeUtils.buildTaxResult(Long.class, list);
	}

	/**
	 * 根据税务组织ID获取会计核算主体的默认【可申报】主体（40- 税务组织，10-会计主体）
	 * 
	 * @param taxOrgId
	 * @return
	 */
	public static TaxResult<Long> getDefaultAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
		// Stays null when taxOrgId is null or no candidate passes the filters, so the wrapped
		// result can carry null.
		Long orgId = null;
		if (null != taxOrgId) {
			// 【可申报】会计核算主体id
			List<Long> allOrgByViewNumber = OrgUnitServiceHelper.getAllOrgByViewNumber("10", false);
			// 先获取全部，在做过滤
			OrgRelationParam param = new OrgRelationParam();
			param.setOrgId(taxOrgId);
			param.setToViewType("40");
			param.setFromViewType("10");
			// The tax organization itself is excluded from the relation query and is only
			// considered as the last fallback below.
			param.setIncludeSelf(false);
			Map<String, Object> orgRelation = OrgUnitServiceHelper.getOrgRelation(param);
			if (orgRelation != null && orgRelation.get("data") != null) {
				List<Map<String, Object>> data = (List<Map<String, Object>>) orgRelation.get("data");
				if (CollectionUtils.isNotEmpty(data)) {
					// 获取第一条被设置为默认的【可申报】主体
					Optional<Map<String, Object>> isDefault = data.stream()
							.filter(o -> (Boolean) o.get("isDefault") && allOrgByViewNumber.contains(o.get("orgId"))).findFirst();
					// The first pass keeps only rows that are flagged default and also appear in
					// the declarable list from view "10".
					if (isDefault.isPresent()) {
						orgId = (Long) isDefault.get().get("orgId");
					}
					// 取默认时，没有取到默认主体的，取第一条
					if (orgId == null) {
						isDefault = data.stream().filter(o -> allOrgByViewNumber.contains(o.get("orgId"))).findFirst();
						if (isDefault.isPresent()) {
							orgId = (Long) isDefault.get().get("orgId");
						}
					}
				}
			}
			// 本身也是会计主体，并且【可申报】
			if (orgId == null && allOrgByViewNumber.contains(taxOrgId)) {
				orgId = taxOrgId;
			}
		}
		return ServiceInvokeUtils.buildTaxResult(Long.class, orgId);
	}

	/**
	 * 根据【会计核算主体】ID获取税务组织（40- 税务组织，10-会计主体）
	 * 
	 * @param accountingOrgId
	 * @return
	 */
	public static TaxResult<List<Map<String, Object>>> getTaxOrgByAccountingOrgId(Long accountingOrgId) {
		// Remains null for a null accountingOrgId, which is then passed to buildTaxResult as is.
		List<Map<String, Object>> data = null;
		if (null != accountingOrgId) {
			// 【可申报】税务组织id
			List<Long> allOrgByViewNumber = OrgUnitServiceHelper.getAllOrgByViewNumber("40", false);
			// 先获取全部，在做过滤
			OrgRelationParam param = new OrgRelationParam();
			param.setOrgId(accountingOrgId);
			param.setToViewType("40");
			param.setFromViewType("10");
			// Queries in the "toorg" direction and includes the organization itself, unlike the
			// default lookup above.
			param.setDirectViewType("toorg");
			param.setIncludeSelf(true);
			Map<String, Object> orgRelation = OrgUnitServiceHelper.getOrgRelation(param);

			if (orgRelation != null && orgRelation.get("data") != null) {
				data = (List<Map<String, Object>>) orgRelation.get("data");
				if (CollectionUtils.isNotEmpty(data)) {
					// The response's "orgId" list is checked alongside "data", and the accounting
					// organization is appended as a non-default row only if that list is
					// non-empty, lacks it, and it is a declarable tax organization. This adds to
					// the list object taken from the response.
					List<Long> orgIds = (List<Long>) orgRelation.get("orgId");
					if (CollectionUtils.isNotEmpty(orgIds) && !orgIds.contains(accountingOrgId) && allOrgByViewNumber.contains(accountingOrgId)) {
						Map<String, Object> orgMap = new HashMap<>();
						orgMap.put("isDefault", false);
						orgMap.put("orgId", accountingOrgId);
						data.add(orgMap);
					}
				}
			}
			// With no relation rows at all, the result becomes a fresh list holding at most the
			// organization itself as a non-default row.
			if (CollectionUtils.isEmpty(data)) {
				data = new ArrayList<Map<String, Object>>();
				if (allOrgByViewNumber.contains(accountingOrgId)) {
					Map<String, Object> orgMap = new HashMap<>();
					orgMap.put("isDefault", false);
					orgMap.put("orgId", accountingOrgId);
					data.add(orgMap);
				}
			}
		}
		return ServiceInvokeUtils.buildTaxResult(Map.class, data);
	}

	/**
	 * 根据主数据的会计核算主体ID获取税务组织id集合（10- 会计核算主体，40-税务组织）
	 *
	 * @param accountingOrgId 会计核算主体id
	 * @return 税务组织id集合
	 */
	public static TaxResult<List<Long>> getTaxcOrgIdByAccountingOrgId(Long accountingOrgId) {
		// Copies the service result into a new list; there is no null check on accountingOrgId
		// here.
		ArrayList<Long> list = new ArrayList<>(8);
		list.addAll(OrgUnitServiceHelper.getAllToOrg("10", "40", accountingOrgId));
		return ServiceInvokeUtils.buildTaxResult(Long.class, list);
	}

	/**
	 * 根据主数据的会计核算主体ID获取税务组织id集合（10- 会计核算主体，40-税务组织）
	 * 
	 * @param accountingOrgIds 会计核算主体id集合
	 * @return 税务组织id集合
	 */
	public static TaxResult<List<Long>> getTaxcOrgIdByAccountingOrgIds(List<Long> accountingOrgIds) {
		List<Long> list = new ArrayList<>(8);
		if (null != accountingOrgIds) {
			accountingOrgIds.stream()
					.forEach(accountingOrgId -> list.addAll(OrgUnitServiceHelper.getAllToOrg("10", "40", accountingOrgId, true)));
		}
		return ServiceInvokeUtils.buildTaxResult(Long.class, list);
	}

	/**
	 * 根据组织获取对应的核算关系
	 * 
	 * @param taxOrgId
	 * @param startdate
	 * @param enddate
	 * @return List<Long>核算主体
	 */
	public static List<Long> getOrgTakeRelation(List<Long> taxOrgId, Date startdate, Date enddate) {
		// Dispatches to TaxOrgTakeRelationService.getOrgTakeRelation in taxc/tctb with the list
		// and both dates in that order, and casts the reply to List<Long>.
		return (List<Long>) DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaxOrgTakeRelationService", "getOrgTakeRelation",
				new Object[] { taxOrgId, startdate, enddate });

	}

	/**
	 * 批量获取组织和组织对应的核算主体关系
	 * 
	 * @param taxOrgs
	 * @param start
	 * @param end
	 * @return
	 */
	public static Map<String, List<Long>> getOrgRelationMapByTaxOrgs(List<Long> taxOrgs, Date start, Date end) {
		// Each key is built by getRelationMapKey as the organization ID and function number joined
		// by an underscore.
		HashMap<String, List<Long>> resultMap = new HashMap<>(16);
		for (Long org : taxOrgs) {
			// Every OrgFuncEnum value gets an entry for every organization, but only ACCOUNT is
			// filled; other functions map to an empty list.
			for (OrgFuncEnum orgFuncEnum : OrgFuncEnum.values()) {
				// The set removes duplicate entity IDs before they are copied into the list, so
				// list order follows HashSet iteration.
				HashSet<Long> set = new HashSet<>(8);
				List<Long> list = new ArrayList<>(8);
				switch (orgFuncEnum) {
				// 账务处理中的核算主体
				case ACCOUNT:
					List<Long> orgTakeRelation = getOrgTakeRelation(Collections.singletonList(org), start, end);
					set.addAll(orgTakeRelation);
					break;
				default:
					break;
				}
				list.addAll(set);
				resultMap.put(getRelationMapKey(org, orgFuncEnum.getNumber()), list);
			}
		}
		return resultMap;
	}

	/**
	 * 获取当前组织的关系映射
	 * 
	 * @param orgId
	 * @param queryTax
	 * 
	 *            为true时，返回当前组织的核算主体关系map：key->可删改[true]；value->搜索的组织。 为false时，返回当前组织
	 *            被作为核算主体的税务机构map：key->可删改[true]；value->搜索的组织。
	 * 
	 * @return
	 */
	public static Map<String, Object> getOrgRelationTaxToAccount(Long orgId, boolean queryTax) { 
		OrgRelationParam param = new OrgRelationParam();
		param.setOrgId(orgId);
		param.setToViewType("10");
		param.setFromViewType("40");
		param.setIncludeSelf(false);
		// With from view "40" and to view "10", true queries the "fromorg" direction and false
		// "toorg"; the account-to-tax methods swap both the view types and this mapping.
		if (queryTax) {
			param.setDirectViewType("fromorg");
		} else {
			param.setDirectViewType("toorg");
		}

		Map<String, Object> orgRelation = OrgUnitServiceHelper.getOrgRelation(param);
		return orgRelation;
	}

	/**
	 * 获取当前组织作为税务机构的关系映射
	 * 
	 * @param orgId
	 * @param queryTax   为true时，返回当前组织的核算主体关系map：key->可删改[true]；value->搜索的组织。
	 *                   为false时，返回当前组织被作为核算主体的税务机构map：key->可删改[true]；value->搜索的组织。
	 * @return
	 */
	public static Map<String, Object> getOrgRelationAccountToTax(Long orgId, boolean queryTax) {
		OrgRelationParam param = new OrgRelationParam();
		param.setOrgId(orgId);
		param.setToViewType("40");
		param.setFromViewType("10");
		param.setIncludeSelf(false);
		if (queryTax) {
			param.setDirectViewType("toorg");
		} else {
			param.setDirectViewType("fromorg");
		}

		Map<String, Object> orgRelation = OrgUnitServiceHelper.getOrgRelation(param);
		return orgRelation;
	}

	/**
	 * 获取税务组织的默认核算主体ID（会计主体）
	 * 
	 * 获取映射数据：key->可删改[true]；value->搜索的组织。
	 * 
	 * @return 无[0级根税务机构]、无默认组织、多个默认取第一个
	 */
	public static Long getDefaultAccountOrgByTaxOrgInAccountToTax(Long taxorgId) {
		// Passing false selects the "fromorg" direction of the account-to-tax query.
		Map<String, Object> orgRelation = OrgRelationDataServiceHelper.getOrgRelationAccountToTax(taxorgId, false);
		List<Map<String, Object>> orgRelationArray = ((List<Map<String, Object>>) orgRelation.get("data"));
		Long defaultAccountOrgId = null;
		// The first row flagged default wins and ends the loop; otherwise the first row seen is
		// kept. Rows [X false, Y true, Z true] give Y, [X false, Y false] give X, and no rows give
		// null.
		for (int i = 0; i < orgRelationArray.size(); i++) {
			Map<String, Object> orgRelationObject = orgRelationArray.get(i);
			Boolean isDefault = (Boolean) orgRelationObject.get("isDefault");
			Long orgId = (Long) orgRelationObject.get("orgId");
			if (isDefault) {
				defaultAccountOrgId = orgId;
				break;
			}
			if (defaultAccountOrgId == null) {
				defaultAccountOrgId = orgId;
			}
		}
		return defaultAccountOrgId;
	}

	/**
	 * 获取默认的核算主体ID（会计主体）
	 * 
	 * 获取映射数据：key->本级【mainOrgid】；value->搜索的组织映射。
	 * 
	 * @return 无[0级根税务机构]、无默认组织、多个默认取第一个
	 *         key即【mainOrgid】的值；value->搜索的组织。
	 */
	public static Map<Long, Long> getDefaultAccountOrgByTaxOrgInAccountToTax(List<Long> taxorgIds) {
		// Produces one entry per tax organization key in the multi-relation result, applying the
		// same first-default-else-first rule to each inner map.
		Map<Long, Long> taxorgWithAccountOrgMap = new HashMap<>(8);
		Map<Long, Map<Long, Map<String, Object>>> orgRelation = OrgRelationDataServiceHelper.getOrgRelationAccountToTax(taxorgIds, false);
		for (Map.Entry<Long, Map<Long, Map<String, Object>>> entry : orgRelation.entrySet()) {
			Long taxorg = entry.getKey();
			Long defaultAccountOrgId = null;
			// "First" here follows the iteration order of the inner map returned by
			// getMultiOrgRelation.
			for (Map.Entry<Long, Map<String, Object>> entry1 : entry.getValue().entrySet()) {
				Long accountOrg = entry1.getKey();
				Map<String, Object> isDefaultInfo = entry1.getValue();
				Boolean isDefault = (Boolean) isDefaultInfo.get("isDefault");
				if (isDefault) {
					defaultAccountOrgId = accountOrg;
					break;
				}
				if (defaultAccountOrgId == null) {
					defaultAccountOrgId = accountOrg;
				}
			}
			taxorgWithAccountOrgMap.put(taxorg, defaultAccountOrgId);
		}

		return taxorgWithAccountOrgMap;
	}

	/**
	 * 获取当前组织作为核算机构的关系映射
	 * 
	 * @param orgIds
	 * @param queryTax
	 *            为true时，返回当前组织的核算主体关系map：key->可删改[true]；value->搜索的组织。
	 *            为false时，返回当前组织被作为核算主体的税务机构map：key->可删改[true]；value->搜索的组织。
	 * 
	 * @return
	 */
	public static Map<Long, Map<Long, Map<String, Object>>> getOrgRelationAccountToTax(List<Long> orgIds, boolean queryTax) {

		OrgRelationParam param = new OrgRelationParam();
		// Sets the ID list instead of a single ID, and the multi-relation call returns, for each
		// queried organization, a map from related organization ID to that relation's attributes
		// such as isDefault.
		param.setOrgIds(orgIds);
		param.setToViewType("40");
		param.setFromViewType("10");
		param.setIncludeSelf(false);
		if (queryTax) {
			param.setDirectViewType("toorg");
		} else {
			param.setDirectViewType("fromorg");
		}

		Map<Long, Map<Long, Map<String, Object>>> orgRelation = OrgUnitServiceHelper.getMultiOrgRelation(param);
		return orgRelation;
	}

	/**
	 * 调用获取对应org的连接key
	 */
	private static String getRelationMapKey(Long org, String orgFuncEnumNumber) {
		// For example, organization 100 and number "X" give the key "100_X".
		return org.toString() + "_" + orgFuncEnumNumber;
	}
}
