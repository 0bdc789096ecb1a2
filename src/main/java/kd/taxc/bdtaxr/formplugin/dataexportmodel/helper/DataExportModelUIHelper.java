/*
 * Builds a real-time background job that runs the export data source task and shows its progress
 * dialog on the given view. The caller's primary keys, export model id and any extra export
 * parameters all travel to the task as job parameters. When the dialog closes, the export callback
 * class receives the "taskcloseback" event.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;

public class DataExportModelUIHelper {
	public static void exportDataSource(IFormView iFormView, String exportModelId, List<Object> pks,
			Map<String, Object> exportParams) {
		//获取一个新的任务
        JobInfo jobInfo = new JobInfo();
        //设置应用id
        jobInfo.setAppId("bdtaxr");
        // 设置任务为实时任务
        jobInfo.setJobType(JobType.REALTIME);
        //设置执行用户
        jobInfo.setRunByUserId(Long.parseLong(RequestContext.get().getUserId()));
        jobInfo.setName("bdtaxr_exportdatasource");
        //设置任务作业编码
        jobInfo.setNumber("bdtaxr_exportdatasource");
        //语言
        jobInfo.setRunByLang(RequestContext.get().getLang());
        //设置任务唯一标识
        jobInfo.setId(UUID.randomUUID().toString());
        // The task class is given only by name, so renaming that class is not caught at compile
        // time.
        jobInfo.setTaskClassname("kd.taxc.bdtaxr.business.dataexportmodel.task.ExportDataSourceTask");
        jobInfo.setRunByLang(RequestContext.get().getLang());
        // The extra parameters are merged after pks and exportModelId. A key with either name in
        // exportParams therefore replaces the value set here, and a null map is skipped.
        Map<String, Object> params = new HashMap<>(16);
        params.put("pks", pks);
        params.put("exportModelId", exportModelId);
        if (exportParams != null) {
        	params.putAll(exportParams);
        }
        jobInfo.setParams(params);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        // 设置任务弹窗界面标题
        String msg = ResManager.loadKDString("导出中", "DataExportModelHelper_0", "taxc-bdtaxr-base");
        jobFormInfo.setCaption(msg);
        CloseCallBack closeCallBack = new CloseCallBack("kd.taxc.bdtaxr.business.dataexportmodel.task.ExportDataSourceCallBack", "taskcloseback");
        jobFormInfo.setCloseCallBack(closeCallBack);
        // The user may move the dialog to the background but cannot stop a running export.
        jobFormInfo.setCanBackground(true);
        jobFormInfo.setCanStop(false);
        jobFormInfo.setClickClassName("kd.taxc.bdtaxr.business.tctb.writeoff.task.AutoWfTaskClick");
        // This shows the job dialog on iFormView; the close callback set above runs when the
        // dialog closes.
        JobForm.dispatch(jobFormInfo, iFormView);
	}

}
