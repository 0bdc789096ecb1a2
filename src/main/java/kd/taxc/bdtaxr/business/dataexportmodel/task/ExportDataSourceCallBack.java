/*
 * Handles the closing of a data export progress form. It takes the serialized TaskInfo from the
 * returned data under the key taskinfo. Once the task has ended, it either shows the error message
 * or asks the view to download the file. The keys success, message and downloadurl that it reads
 * are the ones ExportDataSourceTask writes in its custom feedback data.
 */
package kd.taxc.bdtaxr.business.dataexportmodel.task;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.schedule.api.TaskInfo;

public class ExportDataSourceCallBack implements ICloseCallBack {

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        // Each guard ends quietly with nothing shown: a missing view, missing return data, a
        // missing taskinfo key or blank JSON.
        if (event.getView() == null) {
            return;
        }
        if (event.getReturnData() == null) {
            return;
        }
        Map<String, String> returnData = (Map<String, String>) event.getReturnData();
        if (!returnData.containsKey("taskinfo")) {
            return;
        }
        String taskInfoJson = returnData.get("taskinfo");
        if (StringUtils.isBlank(taskInfoJson)) {
            return;
        }
        TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoJson, TaskInfo.class);
        // A task that is still running leaves the view unchanged.
        if (taskInfo.isTaskEnd()) {
            String data = taskInfo.getData();
            @SuppressWarnings("rawtypes")
            Map map = SerializationUtils.fromJsonString(data, Map.class);
            // success is compared as the string "false" because the task stores it as a string.
            // Any other value, including an absent key, takes the download path.
            if ("false".equals(map.get("success"))) {
                event.getView().showErrorNotification(String.valueOf(map.get("message")));
            } else {
                downloadFile(event.getView(), taskInfo);
            }
        }
    }

    /**
     * Parses the task data again and downloads only when downloadurl is non-blank. A blank data
     * string or a blank URL does nothing.
     */
    private void downloadFile(IFormView view, TaskInfo taskInfo) {
        // 任务进度条已结束
        String dataJson = taskInfo.getData();
        if (StringUtils.isBlank(dataJson)) {
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> data = SerializationUtils.fromJsonString(dataJson, Map.class);
        String url = (String) data.get("downloadurl");
        if (StringUtils.isNotBlank(url)) {
            // 下载文件
            view.download(url);
        }
    }

}
