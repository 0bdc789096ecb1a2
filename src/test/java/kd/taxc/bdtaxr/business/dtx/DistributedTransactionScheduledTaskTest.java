/*
 * Exercises the scheduled task that republishes distributed-transaction messages. Rows are seeded
 * in bdtaxr_dtx_message, the task is dispatched through the job client, and the queue is then
 * drained with deliver() so the consumer actually runs each named service. A published row moves
 * to sent, and to processed once its service has run. A row whose service cannot be found stays
 * failed and has its retry count raised. The helpers message and load are public static because
 * the consumer test reuses them to seed and read rows.
 */
package kd.taxc.bdtaxr.business.dtx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MQFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

public class DistributedTransactionScheduledTaskTest {

    /**
     * Saves one message row and returns its generated primary key. The msgparam_tag JSON carries
     * the operate key and a one-element sbbids array built from sbbid: sbbid 51 gives sbbids:[51],
     * which the workflow helper later reports as the abandoned key "51".
     */
    public static long message(String service, long sbbid, String status, int retrycount) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdtaxr_dtx_message");
        row.set("appid", "bdtaxr");
        row.set("servicename", service);
        row.set("msgparam_tag", "{\"operateKey\":\"abandonByBusienssKey\",\"sbbids\":[" + sbbid + "]}");
        // A null status leaves msgstatus at the entity's default; the consumer test reads such a
        // row back as pending.
        if (status != null) {
            row.set("msgstatus", status);
        }
        row.set("retrycount", retrycount);
        SaveServiceHelper.save(new DynamicObject[]{row});
        return (Long) row.getPkValue();
    }

    public static DynamicObject load(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "bdtaxr_dtx_message");
    }

    private static void runTask() {
        JobInfo job = new JobInfo();
        job.setTaskClassname(DistributedTransactionScheduledTask.class.getName());
        // Dispatch returns a task id, and the run must end as COMPLETED, so an exception inside
        // the task fails the test at this point.
        assertEquals("COMPLETED", JobClient.queryTask(JobClient.dispatch(job)).getStatus());
    }

    @Test
    void republishesPendingAndFailedUnderTheRetryLimitInEveryRun() {
        long pending = message("WorkflowServiceDtxMService", 51L, null, 0);
        long failedOnce = message("WorkflowServiceDtxMService", 52L, "failed", 2);
        // This row already has retrycount 3, so it must be neither republished nor executed; the
        // final assertion checks that 53 is never abandoned.
        long failedOut = message("WorkflowServiceDtxMService", 53L, "failed", 3);
        // The unknown service name makes consumption fail, so this row is the one that drives the
        // retry counter.
        long broken = message("NoSuchService", 54L, null, 0);

        runTask();
        // Publishing alone only marks the row sent; the service does not run until the queue is
        // delivered.
        assertEquals("sent", load(pending).getString("msgstatus"));
        assertEquals("failed", load(failedOut).getString("msgstatus"));
        MQFactory.get().deliver();
        assertEquals("processed", load(pending).getString("msgstatus"));
        assertEquals("processed", load(failedOnce).getString("msgstatus"));
        assertTrue(WorkflowServiceHelper.getAbandoned().containsAll(java.util.Arrays.asList("51", "52")));
        assertEquals("failed", load(broken).getString("msgstatus"));
        // One failed delivery raises the count from 0 to 1.
        assertEquals(1, load(broken).getInt("retrycount"));

        // a second run publishes again (a fresh publisher each batch) until the retry limit is reached
        runTask();
        MQFactory.get().deliver();
        runTask();
        MQFactory.get().deliver();
        runTask();
        // Two more rounds of run and deliver take the count from 1 to 2 and then to 3. The last
        // run finds the row at the limit and leaves it at 3 and failed.
        assertEquals(3, load(broken).getInt("retrycount"));
        assertEquals("failed", load(broken).getString("msgstatus"));
        assertTrue(!WorkflowServiceHelper.getAbandoned().contains("53"));
    }
}
