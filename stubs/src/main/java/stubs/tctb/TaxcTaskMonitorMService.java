// Stand-in for tctb's service TaxcTaskMonitorMService: dispatches sub-tasks (detail rows) through the
// scheduler and records the outcome of a monitored job.
package stubs.tctb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import stubs.Reply;

public class TaxcTaskMonitorMService {

    public Map<String, Object> submitSubJob(List<Long> ids) {
        return submitSubJob(ids, null);
    }

    /** Runs the sub-tasks of the given detail rows under the batch number; data = their scheduler task ids. */
    public Map<String, Object> submitSubJob(List<Long> ids, String batchNumber) {
        return reply(true, null, dispatch(ids, batchNumber));
    }

    /** Records success, message and stop of the monitored job whose scheduler task id is params.taskId. */
    public Map<String, Object> updateTaskMonitor(Map<String, Object> params) {
        DynamicObject monitor = BusinessDataServiceHelper.loadSingle("tctb_task_monitor", "id",
                new QFilter[]{new QFilter("taskid", "=", params.get("taskId"))});
        if (monitor == null) {
            return reply(false, "no monitored task " + params.get("taskId"), false);
        }
        monitor.set("success", params.get("success"));
        monitor.set("executedetail", params.get("executeDetail"));
        monitor.set("isstop", params.get("isstop"));
        monitor.set("status", "true".equals(String.valueOf(params.get("success"))) ? "COMPLETED" : "FAILED");
        SaveServiceHelper.save(new DynamicObject[]{monitor});
        return reply(true, null, true);
    }

    @SuppressWarnings("unchecked")
    static List<String> dispatch(List<Long> ids, String batchNumber) {
        List<String> taskIds = new ArrayList<>();
        for (DynamicObject detail : BusinessDataServiceHelper.load(ids.toArray(), BusinessDataServiceHelper.newDynamicObject("tctb_task_monitor_detail").getDataEntityType())) {
            detail.set("batchnumber", batchNumber);
            detail.set("status", "RUNNING");
            SaveServiceHelper.save(new DynamicObject[]{detail});
            JobInfo job = new JobInfo();
            job.setJobType(JobType.BIZ);
            job.setAppId(detail.getString("appid"));
            job.setTaskClassname(detail.getString("taskclassname"));
            Map<String, Object> params = new HashMap<>(JSON.parseObject(detail.getString("params"), Map.class));
            params.put("taskSerialNumber", detail.getPkValue());
            job.setParams(params);
            String taskId = JobClient.dispatch(job);
            DynamicObject done = BusinessDataServiceHelper.loadSingle(detail.getPkValue(), "tctb_task_monitor_detail");
            done.set("taskid", taskId);
            SaveServiceHelper.save(new DynamicObject[]{done});
            taskIds.add(taskId);
        }
        return taskIds;
    }

    private static Map<String, Object> reply(boolean success, String message, Object data) {
        return Reply.of(success, success ? "0" : "1", message, data);
    }
}
