/*
 * Gathers every write-off flow setting for one pair of bills, the starting (primary) and target
 * (secondary) flow, with most pieces held in maps keyed by bill key. Setting either bill also
 * registers its key in billKeyMap, which isBillKey consults. buildDataQueryVo is the main
 * consumer: for one bill key it collects select fields from the type map, from the match rule
 * (source side or target side depending on isPrimary), from the record config, from the group
 * setting and from WfBillMappEnum, and pairs them with an ORDER BY string from getOrderFiled.
 * wfSchemeVo must be set before getOrderFiled runs for a bill present in wfBillTypeMap.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfBillMappEnum;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfDataQueryVo;

/*
 * 冲销流水配置
 */
public class WfConfigVo {
	private String primaryBill; // 起始流程
	private String secondaryBill; // 目标流程

	/**
	 * Used as a set: each registered key maps to itself, so isBillKey only needs one lookup.
	 */
	private Map<String, String> billKeyMap = new HashMap<>();
	private WfSceneVo wfSceneVo; // 流程场景配置
	private WfSchemeVo wfSchemeVo; // 流程方案配置
	private Map<String, WfTypeVo> wfTypeMap = new HashMap<>(); // 流程类型维护
	private WfMatchRuleVo wfMatchRuleVo; // 源单关联设置
	private Map<String, WfRecordConfVo> wfRecordConfMap = new HashMap<>(); // 冲销流水生成配置
	private Map<String, WfReverseRuleVo> wfReverseRuleMap = new HashMap<>(); // 反写设置
	private Map<String, WfRecordGroupVo> wfRecordGroupMap = new HashMap<>(); // 冲销流水分组设置
	private Map<String, WfBillTypeVo> wfBillTypeMap = new HashMap<>(); // 流程类型维护

	public String getSecondaryBill() {
		return secondaryBill;
	}

	public void setSecondaryBill(String secondaryBill) {
		this.secondaryBill = secondaryBill;
		// Registering the key here makes isBillKey true for the target bill; addBillKey skips a
		// null or empty key.
		this.addBillKey(secondaryBill);
	}

	/**
	 * Replaces the whole map, which drops keys registered by earlier setPrimaryBill or
	 * setSecondaryBill calls.
	 */
	public void setBillKeyMap(Map<String, String> billKeyMap) {
		this.billKeyMap = billKeyMap;
	}

	public String getPrimaryBill() {
		return primaryBill;
	}

	public void setPrimaryBill(String primaryBill) {
		this.primaryBill = primaryBill;
		this.addBillKey(primaryBill);
	}

	public boolean isPrimary(String wfBill) {
		// Called on the argument, so a null wfBill throws, while a null primaryBill simply gives
		// false.
		return wfBill.equals(this.primaryBill);
	}

	public Map<String, String> getBillKeyMap() {
		return billKeyMap;
	}

	public void addBillKey(String billKey) {
		if (null != billKey && !"".equals(billKey)) {
			billKeyMap.put(billKey, billKey);
		}
	}

	public boolean isBillKey(String billKey) {
		String bill = billKeyMap.get(billKey);
		if (null != bill) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a comma-separated ORDER BY clause from the scheme entries whose type id matches this
	 * bill's WfBillTypeVo, in entry order; sorttype "0" means ascending and any other value
	 * descending. Example: matching entries (fieldno a, sorttype 0) and (fieldno b, sorttype 1)
	 * give "a asc ,b desc ". Returns an empty string when the bill has no type record or no entry
	 * matches.
	 */
	public String getOrderFiled(String wfbill) {
		StringBuilder result = new StringBuilder();
		WfBillTypeVo wfBillTypeVo = wfBillTypeMap.get(wfbill);
		if (null != wfBillTypeVo) {
			wfSchemeVo.getEntry().forEach(e -> {
				if (wfBillTypeVo.getWfBillTypeId() == e.getWfBillTypeId()) {
					if (result.length() > 0) {
						result.append(",");
					}
					if (e.getSorttype().equals("0")) {
						result.append(e.getFieldno()).append(" asc ");
					} else {
						result.append(e.getFieldno()).append(" desc ");
					}
				}
			});
		}
		return result.toString();
	}

	public List<WfTypeFiledVo> getWfFiled(String billKey) {
		WfTypeVo pWfTypeVo = getWfTypeMap().get(billKey);
		// Gives null, not an empty list, when no type is configured for the key.
		List<WfTypeFiledVo> WfFiled = null != pWfTypeVo ? pWfTypeVo.getWfFiled() : null;
		return WfFiled;
	}

	/**
	 * Translates the group setting's target column names into source bill columns through the
	 * record config mapping, so grouping uses source columns; gives an empty list when the record
	 * config is missing.
	 */
	public List<String> groupField(String billKey) {
		WfRecordGroupVo wfRecordGroupVo = getWfRecordGroupMap().get(billKey);
		List<String> WfFiled = null != wfRecordGroupVo ? wfRecordGroupVo.groupField() : new ArrayList<>();

		WfRecordConfVo wfRecordConfVo = getWfRecordConfMap().get(billKey);
		return null == wfRecordConfVo ? new ArrayList<>() : wfRecordConfVo.getSourcebillcolBytar(WfFiled);
	}

	public WfSceneVo getWfSceneVo() {
		return wfSceneVo;
	}

	public void setWfSceneVo(WfSceneVo wfSceneVo) {
		this.wfSceneVo = wfSceneVo;
	}

	public WfSchemeVo getWfSchemeVo() {
		return wfSchemeVo;
	}

	public void setWfSchemeVo(WfSchemeVo wfSchemeVo) {
		this.wfSchemeVo = wfSchemeVo;
	}

	public Map<String, WfTypeVo> getWfTypeMap() {
		return wfTypeMap;
	}

	public void setWfTypeMap(Map<String, WfTypeVo> wfTypeMap) {
		this.wfTypeMap = wfTypeMap;
	}

	public WfMatchRuleVo getWfMatchRuleVo() {
		return wfMatchRuleVo;
	}

	public void setWfMatchRuleVo(WfMatchRuleVo wfMatchRuleVo) {
		this.wfMatchRuleVo = wfMatchRuleVo;
	}

	public Map<String, WfRecordConfVo> getWfRecordConfMap() {
		return wfRecordConfMap;
	}

	public void setWfRecordConfMap(Map<String, WfRecordConfVo> wfRecordConfMap) {
		this.wfRecordConfMap = wfRecordConfMap;
	}

	public Map<String, WfReverseRuleVo> getWfReverseRuleMap() {
		return wfReverseRuleMap;
	}

	public void setWfReverseRuleMap(Map<String, WfReverseRuleVo> wfReverseRuleMap) {
		this.wfReverseRuleMap = wfReverseRuleMap;
	}

	public Map<String, WfRecordGroupVo> getWfRecordGroupMap() {
		return wfRecordGroupMap;
	}

	public void setWfRecordGroupMap(Map<String, WfRecordGroupVo> wfRecordGroupMap) {
		this.wfRecordGroupMap = wfRecordGroupMap;
	}

	public Map<String, WfBillTypeVo> getWfBillTypeMap() {
		return wfBillTypeMap;
	}

	public void setWfBillTypeMap(Map<String, WfBillTypeVo> wfBillTypeMap) {
		this.wfBillTypeMap = wfBillTypeMap;
	}

	/**
	 * Returns null for a null or empty bill key. Each source of fields stays a separate sub-list,
	 * and duplicates across sub-lists are not merged here.
	 */
	public WfDataQueryVo buildDataQueryVo(String wfBill, QFilter whereQilter) {
		if (null == wfBill || "".equals(wfBill)) {
			return null;
		}
		// 所有字段
		List<List<String>> selectList = new ArrayList<>();
		// 源单数据或者度量主体字段
		if (null != getWfTypeMap().get(wfBill)) {
			selectList.add(getWfTypeMap().get(wfBill).getSelectFiled());
		}
		// 关联条件字段
		if (null != getWfMatchRuleVo()) {
			// The primary bill supplies the match rule's source fields; every other bill supplies
			// its target fields.
			if (this.isPrimary(wfBill)) {
				selectList.add(getWfMatchRuleVo().getSrcSelectFiled());
			} else {
				selectList.add(getWfMatchRuleVo().getTargetSelectFiled());
			}
		}

		if (null != getWfRecordConfMap().get(wfBill)) {
			selectList.add(getWfRecordConfMap().get(wfBill).getSelectFiled());
		}

		// 分组字段
		selectList.add(groupField(wfBill));
		// 数据维度字段
		selectList.add(WfBillMappEnum.getSelectFiled(wfBill));

		// The order string comes from getOrderFiled and may be empty.
		WfDataQueryVo wfDataQueryVo = new WfDataQueryVo(wfBill, "", getOrderFiled(wfBill), whereQilter, selectList);
		return wfDataQueryVo;
	}

	/**
	 * Gives an empty string when the bill has no record config.
	 */
	public String getWfTemplateKey(String wfBil) {
		WfRecordConfVo wfRecordConfVo = getWfRecordConfMap().get(wfBil);
		if (null != wfRecordConfVo) {
			return wfRecordConfVo.getTargetobj();
		}
		return "";
	}

	/**
	 * 组织字段，单据主体内置字段
	 *
	 * @param wfBill
	 * @return
	 */
	public String getOrgFieldkey(String wfBill) {
		// Gives an empty string when the bill has no type record.
		if (null != wfTypeMap.get(wfBill)) {
			return wfTypeMap.get(wfBill).getOrgfieldkey();
		}
		return "";
	}

}
