/*
 * Gathers three entry points: downloadBgd sends an org, date type, period bounds and two filters
 * to BgdDownloadMservice, saveBgd sends an org and a JSON array string to
 * ExportDeclarationMService, and getBgdMode reads a setting locally.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class BgdHelper {

	public static TaxResult downloadBgd(Long orgId,String dateType,Date ssqq,Date ssqz,String bgdNo,String jgZt){
		return ServiceInvokeUtils.invokeTaxcTsateService("BgdDownloadMservice", "downloadBgdByDate",
				orgId, dateType, ssqq,ssqz,bgdNo,jgZt);
	}

	public static TaxResult saveBgd(Long orgId,String bgdMode,String jsonArrayStr){
		return ServiceInvokeUtils.invokeTaxcTdmService(String.class, "ExportDeclarationMService", "processXuNuoExportDeclarationData",
				orgId,jsonArrayStr);
	}

	/**
	 * Reads the value column of the tsate_param_setting row whose key is declaration_source, and
	 * returns null when no such row exists.
	 */
	public static String getBgdMode(){
		DynamicObject dyn = QueryServiceHelper.queryOne("tsate_param_setting","value", new QFilter[]{new QFilter("key","=","declaration_source")});
		return dyn != null ? dyn.getString("value"):null;
	}
}
