/*
 * Forwards an org id, template type id, tax period type code and event trigger to downloadQc on
 * QcDownloadMservice, returning a map result.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class QcxzServiceHelper {


	public static TaxResult<Map> downloadQc(Long orgId, String templateTypeId, String taxPeriodTypeCode, String eventTrigger){
		return ServiceInvokeUtils.invokeTaxcTsateService( "QcDownloadMservice", "downloadQc",
				orgId, templateTypeId, taxPeriodTypeCode, eventTrigger);
	}
}
