/*
 * Wraps the remote HzspBillMService for summary bills, summary rules and their share-plan scopes.
 * Queries returning DynamicObject lists go through invokeTaxcTctbServiceWithObj, passing an entity
 * name plus that entity's full field string from MetadataUtil. Id and map lookups instead use
 * invokeTaxcTctbService with a result class. Every method returns the TaxResult unchanged.
 */
package kd.taxc.bdtaxr.common.helper.tctb.hzsp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 汇总单据servicehelper
 */
public class HzspBillServiceHelper {


	/**
	 * 根据业务单据key查询单据数据
	 * @param billnum: 单据key
	 */
	public static TaxResult<List<DynamicObject>> queryHzspBillByBizKey(String billnum){
		// The entity name and the field string must name the same entity; both are
		// tctb_hzsp_bill_type here.
		return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_hzsp_bill_type",
				MetadataUtil.getAllSubFieldString("tctb_hzsp_bill_type"),
				"HzspBillMService", "queryHzspBillByBizKey", billnum);
	}


	/**
	 * 根据汇总单据key查询业务单据
	 * @param hzspnum: 汇总单据key
	 */
	public static TaxResult<List<DynamicObject>> queryBizBillByHzspKey(String hzspnum){
		// Results are described with the same tctb_hzsp_bill_type entity and field list as
		// queryHzspBillByBizKey.
		return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_hzsp_bill_type",
				MetadataUtil.getAllSubFieldString("tctb_hzsp_bill_type"),
				"HzspBillMService", "queryBizBillByHzspKey", hzspnum);
	}

	/**
	 * 根据汇总单据查询关联的汇总规则
	 * @param hzspBillTypeId: 汇总单据Id
	 * @return 汇总规则Id
	 */
	public static TaxResult<List<Long>> queryHzspRuleByHzspBillType(Long hzspBillTypeId){
		return ServiceInvokeUtils.invokeTaxcTctbService(Long.class,"HzspBillMService",
				"queryHzspRuleByHzspBillType", hzspBillTypeId);
	}

	/**
	 * 根据汇总规则查询适用范围信息
	 * @param ruleids: 汇总规则Id
	 * @return DynamicObject
	 */
	public static TaxResult<List<DynamicObject>> queryShareHzspRuleOrgByRuleId(List<Long> ruleids){
		// Both the entity name and its field list use tctb_hzsp_rule_shareplan, so they stay
		// matched.
		return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_hzsp_rule_shareplan",
				MetadataUtil.getAllSubFieldString("tctb_hzsp_rule_shareplan"),
				"HzspBillMService", "queryShareHzspRuleOrgByRuleId", ruleids);
	}

	/**
	 * 判断业务单据是否参与汇总单据的汇总
	 * @param billIds 单据ids
	 * @return Map<Long,Boolean> true，参与汇总、false，不参与
	 */
	public static TaxResult<Map<Long,Boolean>> queryBillIsCreateHzspBillByBillIdAndBillKey(List<Long> billIds,String hzspBillKey){

		//默认的汇总单据状态：A、B
		List<String> hzspBillStatus = new ArrayList<>(4);
		// By default only statuses A and B count; call the three-argument overload to check
		// against other statuses.
		hzspBillStatus.add("A");
		hzspBillStatus.add("B");

		return queryBillIsCreateHzspBillByBillIdAndBillKey( billIds, hzspBillKey,hzspBillStatus);
	}

	/**
	 * 判断业务单据是否参与汇总单据的汇总
	 * @param billIds 单据ids
	 * @return Map<Long,Boolean> true，参与汇总、false，不参与
	 */
	public static TaxResult<Map<Long,Boolean>> queryBillIsCreateHzspBillByBillIdAndBillKey(List<Long> billIds,String hzspBillKey,List<String> hzspBillStatus){
		// Map.class is the result class, so keys and values reach Map<Long,Boolean> by unchecked
		// conversion.
		return ServiceInvokeUtils.invokeTaxcTctbService(Map.class,"HzspBillMService",
				"queryBillIsCreateHzspBillByBillIdAndBillKey", billIds,hzspBillKey,hzspBillStatus);
	}
}
