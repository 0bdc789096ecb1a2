/*
 * Runs in the background to build an export file from a data export scheme and reports the outcome
 * through task feedback. execute reads the selected record keys and the scheme id from params,
 * reports progress 0 and then 30, and calls DataExportModelBusiness to produce a download URL.
 * Every outcome ends with custom data holding success as a string and a message.
 * ExportDataSourceCallBack reads that data after the progress form closes.
 */
package kd.taxc.bdtaxr.business.dataexportmodel.task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelBusiness;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.LowTimer;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

public class ExportDataSourceTask extends AbstractTask
{

    private static final Log logger = LogFactory.getLog(ExportDataSourceTask.class);

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) throws KDException
    {
        LowTimer timer = new LowTimer();
        feedbackProgress(0,
                ResManager.loadKDString("已经进入任务执行环节，开始执行任务。", "ExportDataSourceTask_0", "taxc-bdtaxr-base", new Object[0]),
                null);
        // params must carry pks as a list and exportModelId as a string. The whole params map is
        // also passed on to the export.
        List<Object> pks = (List)params.get("pks");
        String exportModelId = (String)params.get("exportModelId");
        try {
            DynamicObject dataExportModel = DataExportModelBusiness
                    .getDataExportModelById(ObjectUtils.toLong(exportModelId));
            // A missing scheme is reported as a failure instead of being thrown, so the callback
            // shows the message.
            if (dataExportModel == null) {
                feedbackErrorData(ResManager.loadKDString("数据导出方案不存在。", "ExportDataSourceTask_1", "taxc-bdtaxr-base", new Object[0]));
                return;
            }
            feedbackProgress(30, ResManager.loadKDString("任务执行中。", "ExportDataSourceTask_2", "taxc-bdtaxr-base", new Object[0]), null);
            String url = DataExportModelBusiness.exportDataSource(dataExportModel, pks, params);

            Map<String, Object> data = new HashMap<>(16);
            data.put("downloadurl", url);
            feedbackSuccessData(ResManager.loadKDString("任务执行完成。", "ExportDataSourceTask_3", "taxc-bdtaxr-base", new Object[0]), data);

            logger.info("导出任务执行耗时：", timer.msValue());
        }
        catch (Exception e) {
            // Any exception from the lookup or the export is logged and turned into a generic
            // failure feedback, so the task does not end with an exception.
            logger.error(e.getMessage(), e);
            feedbackErrorData(ResManager.loadKDString("导出失败，请查看日志分析。", "ExportDataSourceTask_4", "taxc-bdtaxr-base", new Object[0]));
        }
    }

    /**
     * Sets progress to 100 with the message, then sends success "false" together with the same
     * message.
     */
    protected void feedbackErrorData(String message) {
        feedbackProgress(100, message, null);
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", "false");
        result.put("message", message);
        feedbackCustomdata(result);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void feedbackSuccessData(String message, Map<String, Object> data) {
        feedbackProgress(100);
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", "true");
        result.put("message", message);
        // Keys from data are merged after success and message, so a data map holding either key
        // would overwrite it. Here data only adds downloadurl.
        if (EmptyCheckUtils.isNotEmpty(data)) {
            result.putAll(data);
        }
        feedbackCustomdata(result);
    }
}
