// Stand-in for tctb's service TaskMonistorService: a monitored job and its sub-tasks are rows of
// tctb_task_monitor and tctb_task_monitor_detail; sub-tasks not flagged dispatchflag NO run at once.
package stubs.tctb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class TaskMonistorService {

    @SuppressWarnings("unchecked")
    public Map<String, Object> branchCreateTask(Map<String, Object> params) {
        Map<String, Object> reply = new HashMap<>();
        List<Map<String, Object>> subTasks = params == null ? null : (List<Map<String, Object>>) params.get("subTasks");
        if (subTasks == null || subTasks.isEmpty()) {
            reply.put("success", false);
            reply.put("message", "no sub-tasks");
            return reply;
        }
        DynamicObject monitor = BusinessDataServiceHelper.newDynamicObject("tctb_task_monitor");
        monitor.set("taskid", params.get("taskId"));
        monitor.set("taskdefine", taskdefine(params.get("taskdefineId")));
        monitor.set("appid", params.get("appid"));
        monitor.set("taskclassname", params.get("taskClassName"));
        monitor.set("status", "RUNNING");
        SaveServiceHelper.save(new DynamicObject[]{monitor});
        List<Long> subIds = new ArrayList<>();
        List<Long> dispatchNow = new ArrayList<>();
        for (Map<String, Object> subTask : subTasks) {
            DynamicObject detail = BusinessDataServiceHelper.newDynamicObject("tctb_task_monitor_detail");
            detail.set("monitor", monitor.getPkValue());
            detail.set("status", "SCHEDULED");
            detail.set("taskdefine", taskdefine(subTask.get("taskdefineId")));
            detail.set("appid", subTask.get("appid"));
            detail.set("taskclassname", subTask.get("taskClassName"));
            detail.set("params", JSON.toJSONString(subTask));
            SaveServiceHelper.save(new DynamicObject[]{detail});
            subIds.add((Long) detail.getPkValue());
            if (!"NO".equals(subTask.get("dispatchflag"))) {
                dispatchNow.add((Long) detail.getPkValue());
            }
        }
        TaxcTaskMonitorMService.dispatch(dispatchNow, null);
        reply.put("success", true);
        reply.put("subIds", subIds);
        return reply;
    }

    /** Records a sub-task's outcome on its detail row, found by taskSerialNumber (the row id) or else by taskId. */
    public Map<String, Object> updateTaskInfo(Map<String, Object> params) {
        Object serial = params.get("taskSerialNumber");
        DynamicObject detail = serial != null ? BusinessDataServiceHelper.loadSingle(serial, "tctb_task_monitor_detail")
                : BusinessDataServiceHelper.loadSingle("tctb_task_monitor_detail", "id", new QFilter[]{new QFilter("taskid", "=", params.get("taskId"))});
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", detail != null);
        if (detail != null) {
            detail.set("status", "true".equals(String.valueOf(params.get("success"))) ? "COMPLETED" : "FAILED");
            detail.set("executedetail", params.get("executeDetail"));
            SaveServiceHelper.save(new DynamicObject[]{detail});
        }
        return reply;
    }

    private static DynamicObject taskdefine(Object id) {
        return id == null || "".equals(id) ? null : BusinessDataServiceHelper.loadSingle(Long.valueOf(id.toString()), "sch_taskdefine");
    }
}
