/*
 * Exercises TaskMonitorBussiness rate limiting and task-config lookups against stored data. The
 * first test writes monitor detail rows whose batch number is a millisecond timestamp. It points
 * branch keys at those batches through the distributed sessionless cache and checks which branches
 * are released. The second test saves a tctb_task_config for a task definition and checks that
 * batch size and branch key switch from their defaults to the configured values.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class TaskMonitorBussinessTest {

    /**
     * Saves one tctb_task_monitor_detail row per status, all under the same batch number, so
     * passing three statuses makes a batch of three rows.
     */
    private static void details(String batch, String... statuses) {
        for (String status : statuses) {
            DynamicObject detail = BusinessDataServiceHelper.newDynamicObject("tctb_task_monitor_detail");
            detail.set("batchnumber", batch);
            detail.set("status", status);
            SaveServiceHelper.save(new DynamicObject[]{detail});
        }
    }

    @Test
    void aBranchIsHeldBackWhileUnderThreeQuartersOfItsLastBatchEndedWithinTheWindow() {
        // The batch number doubles as the batch's start time: one second ago lies inside the
        // window, twenty minutes ago lies outside it.
        String recent = String.valueOf(System.currentTimeMillis() - 1000);
        String old = String.valueOf(System.currentTimeMillis() - 20 * 60 * 1000);
        details(recent, "COMPLETED", "FAILED", "RUNNING");
        details(old, "RUNNING");
        TaskMonitorBussiness.getDistributeSessionlessCache().put("branch_busy", recent);
        TaskMonitorBussiness.getDistributeSessionlessCache().put("branch_old", old);
        // The busy batch has two of three rows ended (COMPLETED and FAILED), and 2/3 is below 3/4,
        // so the branch is held back. The old batch is past the window and the never-cached branch
        // has no batch, so both are released.
        assertFalse(TaskMonitorBussiness.isRateLimitByTaskType("branch_busy"));
        assertTrue(TaskMonitorBussiness.isRateLimitByTaskType("branch_old"));
        assertTrue(TaskMonitorBussiness.isRateLimitByTaskType("branch_never"));

        Map<String, String> ids = new HashMap<>();
        ids.put("branch_busy", "t1");
        ids.put("branch_old", "t2");
        ids.put("branch_never", "t3");
        // The list overload answers per task id. As asserted here, it gives false for both cached
        // branches and no entry at all for the branch with no cached batch.
        Map<String, Boolean> limits = TaskMonitorBussiness.isRateLimitByTaskType(Arrays.asList("branch_busy", "branch_old", "branch_never"), ids);
        assertEquals(Boolean.FALSE, limits.get("t1"));
        assertEquals(Boolean.FALSE, limits.get("t2"));
        assertFalse(limits.containsKey("t3"));

        // Two more completed rows leave four of five ended, and 0.8 is at least 3/4, so the same
        // branch is now released.
        details(recent, "COMPLETED", "COMPLETED");
        assertTrue(TaskMonitorBussiness.isRateLimitByTaskType("branch_busy"));
    }

    @Test
    void batchSizesAndBranchKeysComeFromTheTaskConfigWithDefaults() {
        // The definition prepared for this test class; the lookup by this class's name below finds
        // the same configuration.
        String defineId = AbstractTaskMonitorTest.taskdefine(TaskMonitorBussinessTest.class);
        // With no tctb_task_config row for the definition, batch size falls back to 100 and the
        // branch key to TASK_BRANCH_NUMBER_KEY. The branch map then holds only a "default" entry
        // whose taskdefineId is "all".
        assertEquals(100, TaskMonitorBussiness.getBatchJobSize(defineId));
        assertEquals(TaskMonitorBussiness.TASK_BRANCH_NUMBER_KEY, TaskMonitorBussiness.getTaskBranchNumberByTaskId(defineId));
        assertEquals("all", TaskMonitorBussiness.getAllTaskBranchNumber().get("default").get("taskdefineId"));

        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("tctb_task_config");
        config.set("number", "cfg");
        config.set("taskdefine", BusinessDataServiceHelper.loadSingle(Long.valueOf(defineId), "sch_taskdefine"));
        config.set("batchsize", 7);
        config.set("priority", 3);
        SaveServiceHelper.save(new DynamicObject[]{config});
        assertEquals(7, TaskMonitorBussiness.getBatchJobSize(defineId));
        assertEquals(7, TaskMonitorBussiness.getBatchJobSizeByClassname(TaskMonitorBussinessTest.class.getName()));
        assertEquals(100, TaskMonitorBussiness.getBatchJobSizeByClassname("no.such.Task"));
        String branch = TaskMonitorBussiness.TASK_BRANCH_NUMBER_KEY + "_TaskMonitorBussinessTest";
        assertEquals(branch, TaskMonitorBussiness.getTaskBranchNumberByTaskId(defineId));
        // The configured branch key is the base key plus "_" and the simple class name. The branch
        // map keys it by priority and config number, here "3_cfg".
        assertEquals(branch, TaskMonitorBussiness.getAllTaskBranchNumber().get("3_cfg").get("taskBranchNumber"));
    }
}
