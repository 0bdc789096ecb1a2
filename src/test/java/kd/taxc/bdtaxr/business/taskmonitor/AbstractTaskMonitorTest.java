/*
 * Checks the task-monitor base classes with a monitored job that creates one sub-task per
 * comma-separated item of its "items" parameter. Each run saves fresh task definitions for the
 * monitor and the sub-task, and its parameters say whether the sub-tasks run inline ("1") or are
 * left to be scheduled ("0"). Results are read from tctb_task_monitor and from the detail rows in
 * tctb_task_monitor_detail. Item "boom" makes a sub-task throw, "stop" stops the parent job, and
 * an already-held concurrency permit makes a run be refused.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.limiter.impl.ConcurrencyLimiter;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class AbstractTaskMonitorTest {

    /** The consuming app's sub-task: reports its item, or fails on "boom". */
    public static class ItemTask extends AbstractTaskMonitorDetail {
        /**
         * Returns the detail fields the base class records. The serial number is copied from the
         * incoming params so the result can be matched to its own detail row.
         */
        public Map<String, Object> buildSubTaskParams(RequestContext reqContext, Map<String, Object> customParam) {
            if ("boom".equals(customParam.get("item"))) {
                throw new KDBizException("boom");
            }
            if ("stop".equals(customParam.get("item"))) {
                // The parent's task id reaches the sub-task through the parentTaskId entry that
                // ItemsMonitor puts into each sub-task.
                JobClient.stop((String) customParam.get("parentTaskId"));
            }
            Map<String, Object> params = new HashMap<>();
            params.put(SUCCESS, "true");
            params.put(TASK_ID, taskId);
            params.put(TASK_SERIAL_NUMBER, customParam.get(TASK_SERIAL_NUMBER));
            params.put(EXECUTE_DETAIL, "done " + customParam.get("item"));
            return params;
        }
    }

    /** The consuming app's monitored job: one sub-task per item of the job parameter "items". */
    public static class ItemsMonitor extends AbstractTaskMonitor {
        /**
         * Splits items on commas, so "s1,boom" gives two sub-tasks. An empty string still yields
         * one sub-task with an empty item, and a missing parameter throws NullPointerException.
         * Each sub-task names its definition through the "sub" id.
         */
        public Map<String, Object> buildTaskParams(RequestContext reqContext, Map<String, Object> customParam) {
            List<Map<String, Object>> subTasks = new ArrayList<>();
            for (String item : ((String) customParam.get("items")).split(",")) {
                Map<String, Object> subTask = new HashMap<>();
                subTask.put(TASKDEFINE_ID, customParam.get("sub"));
                subTask.put("item", item);
                subTask.put("parentTaskId", taskId);
                subTasks.add(subTask);
            }
            Map<String, Object> params = new HashMap<>();
            params.put(TASK_ID, taskId);
            params.put(TASKDEFINE_ID, customParam.get("parent"));
            params.put("subTasks", subTasks);
            return params;
        }

        /**
         * The base class appends the finished/total count, so a run of two items ends with the
         * description "items done: 2/2".
         */
        public String buildNotification() {
            return "items done: ";
        }
    }

    /**
     * Saves a task definition whose number is the class's simple name and returns its pk as a
     * string, which the monitor parameters refer to.
     */
    static String taskdefine(Class<?> cls) {
        DynamicObject define = BusinessDataServiceHelper.newDynamicObject("sch_taskdefine");
        define.set("number", cls.getSimpleName());
        define.set("appid", "bdtaxr");
        define.set("classname", cls.getName());
        SaveServiceHelper.save(new DynamicObject[]{define});
        return define.getPkValue().toString();
    }

    private static String run(String items, String isSync) {
        JobInfo job = new JobInfo();
        job.setTaskClassname(ItemsMonitor.class.getName());
        Map<String, Object> params = new HashMap<>();
        params.put("items", items);
        params.put("parent", taskdefine(ItemsMonitor.class));
        params.put("sub", taskdefine(ItemTask.class));
        params.put("isSync", isSync);
        job.setParams(params);
        return JobClient.dispatch(job);
    }

    /**
     * Matches detail rows by finding the item's "item":"value" pair inside the stored params JSON,
     * and returns status:executedetail for each match.
     */
    private static List<String> details(String item) {
        List<String> found = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("tctb_task_monitor_detail", "status,executedetail,params", null)) {
            if (row.getString("params").contains("\"item\":\"" + item + "\"")) {
                found.add(row.getString("status") + ":" + row.getString("executedetail"));
            }
        }
        return found;
    }

    @Test
    void syncRunCreatesSubTasksRunsThemAndMarksTheMonitorDoneWhenAllHaveFinished() {
        String taskId = run("s1,boom", "1");
        TaskInfo info = JobClient.queryTask(taskId);
        // The failing "boom" sub-task still counts as finished, so progress reaches 100 and the
        // count is 2/2. The monitor is still marked successful.
        assertEquals(100, info.getProgress());
        assertEquals("items done: 2/2", info.getDesc());
        assertEquals(Arrays.asList("COMPLETED:done s1"), details("s1"));
        DynamicObject monitor = BusinessDataServiceHelper.loadSingle("tctb_task_monitor", "id", new QFilter[]{new QFilter("taskid", "=", taskId)});
        assertEquals("true", monitor.getString("success"));
        assertEquals("执行完成", monitor.getString("executedetail"));
        // The recorded taskName is the nested class's simple name, which includes its enclosing
        // class and a $.
        assertTrue(QueryServiceHelper.query("tctb_task_monitor_detail", "params", new QFilter[]{new QFilter("monitor", "=",
                monitor.getPkValue())}).get(0).getString("params").contains("\"taskName\":\"AbstractTaskMonitorTest$ItemTask\""));
    }

    @Test
    void asyncRunLeavesTheSubTasksToTctbAndAFailingSubTaskReportsItsFailure() {
        run("a1,boom", "0");
        assertEquals(Arrays.asList("COMPLETED:done a1"), details("a1"));
        // The exception's message "boom" becomes the failed detail's executedetail.
        assertTrue(details("boom").contains("FAILED:boom"));
    }

    @Test
    void aRunStoppedByTheUserIsRecordedAsStopped() {
        String taskId = run("stop", "1");
        // The job is ABORTED, and the monitor records success false with isstop set.
        assertEquals("ABORTED", JobClient.queryTask(taskId).getStatus());
        DynamicObject monitor = BusinessDataServiceHelper.loadSingle("tctb_task_monitor", "id", new QFilter[]{new QFilter("taskid", "=", taskId)});
        assertEquals("false", monitor.getString("success"));
        assertTrue(monitor.getBoolean("isstop"));
    }

    @Test
    void aSecondConcurrentRunIsRefusedAndClosesItsProgress() {
        // The permit key is the monitor's simple class name plus EXECUTE. Holding it makes the
        // dispatched run be refused, yet it still closes its progress at 100 and creates no detail
        // rows.
        try (ConcurrencyLimiter running = ConcurrencyLimiter.acquire("ItemsMonitorEXECUTE", "execute")) {
            String taskId = run("r1", "1");
            assertEquals(100, JobClient.queryTask(taskId).getProgress());
            assertFalse(details("r1").iterator().hasNext());
        }
    }
}
