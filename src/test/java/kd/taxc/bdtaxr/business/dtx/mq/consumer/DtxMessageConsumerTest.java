/*
 * Checks the guards the message consumer applies before running a service. The message body is a
 * dtx message row id. The consumer discards, rather than acks, a message whose row is missing,
 * already processed, or locked under its id by another holder. Only a pending row whose lock is
 * free is executed, acked and marked processed.
 */
package kd.taxc.bdtaxr.business.dtx.mq.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dlock.DLock;
import kd.bos.mq.MessageAcker;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.taxc.bdtaxr.business.dtx.DistributedTransactionScheduledTaskTest;

class DtxMessageConsumerTest {
    /**
     * Keeps the last acker call for each message id, so an assertion can tell an ack from a
     * discard.
     */
    private final Map<String, String> acks = new HashMap<>();
    private final MessageAcker acker = new MessageAcker() {
        public void ack(String id) { acks.put(id, "ack"); }
        public void discard(String id) { acks.put(id, "discard"); }
    };

    @Test
    void discardsUnknownProcessedAndLockedMessagesWithoutRunningTheService() {
        DtxMessageConsumer consumer = new DtxMessageConsumer();
        // No row has id 404, so this covers the missing-row case.
        consumer.onMessage("404", "m1", false, acker);
        long processed = DistributedTransactionScheduledTaskTest.message("WorkflowServiceDtxMService", 61L, "processed", 0);
        consumer.onMessage(String.valueOf(processed), "m2", false, acker);
        long pending = DistributedTransactionScheduledTaskTest.message("WorkflowServiceDtxMService", 62L, null, 0);
        // The lock key is the row id as a string. Holding it here makes the consumer find the row
        // busy, and try-with-resources releases the lock before m4 is consumed.
        try (DLock held = DLock.create(String.valueOf(pending))) {
            held.tryLock();
            consumer.onMessage(String.valueOf(pending), "m3", false, acker);
        }
        assertEquals("discard", acks.get("m1"));
        assertEquals("discard", acks.get("m2"));
        assertEquals("discard", acks.get("m3"));
        assertFalse(WorkflowServiceHelper.getAbandoned().contains("61"));
        assertFalse(WorkflowServiceHelper.getAbandoned().contains("62"));
        // A discard leaves the row untouched, so it is still pending and can be consumed later.
        assertEquals("pending", DistributedTransactionScheduledTaskTest.load(pending).getString("msgstatus"));

        // With the lock now free, the same pending row runs, is acked and ends processed.
        consumer.onMessage(String.valueOf(pending), "m4", false, acker);
        assertEquals("ack", acks.get("m4"));
        assertEquals("processed", DistributedTransactionScheduledTaskTest.load(pending).getString("msgstatus"));
    }
}
