/*
 * Sends an org id and a list of gather ids to PersonalGatherMservice, to either its declare method
 * or its syncsj method, each returning a map result through ServiceInvokeUtils.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 个人汇总调用单据Helper
 */
public class PersonalGatherServiceHelper {

	public static TaxResult<Map> declare(Long orgId,List<Long> gatherIds){
		return ServiceInvokeUtils.invokeTaxcTsateService("PersonalGatherMservice", "declare",
				orgId, gatherIds);
	}

	public static TaxResult<Map> syncsj(Long orgId,List<Long> gatherIds){
		return ServiceInvokeUtils.invokeTaxcTsateService("PersonalGatherMservice", "syncsj",
				orgId, gatherIds);
	}

}
