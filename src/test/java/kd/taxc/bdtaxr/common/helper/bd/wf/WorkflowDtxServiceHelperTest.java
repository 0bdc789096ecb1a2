/*
 * Checks that abandoning workflows by business key is tied to the calling transaction. Outside a
 * transaction the abandon happens at once. Inside a transaction that has written data it waits for
 * commit and never happens on rollback. The second test follows the message route: opening the
 * distributed transaction stores a bdtaxr_dtx_message row, and the row is published after commit.
 * The workflow is abandoned only when the queue delivers the message to its consumer.
 */
package kd.taxc.bdtaxr.common.helper.bd.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.mq.MQFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.taxc.bdtaxr.common.enums.dtx.DistributedTransactionEnum;

class WorkflowDtxServiceHelperTest {

    /**
     * Saves a currency so that the surrounding transaction has made a write, which is what moves
     * the abandon onto the deferred route.
     */
    private static void writeSomething() {
        DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
        currency.set("number", "DTX");
        SaveServiceHelper.save(new DynamicObject[]{currency});
    }

    @Test
    void abandonsAtOnceOutsideAWriteAndAfterCommitThroughTheEcRouteInsideOne() {
        WorkflowDtxServiceHelper.abandonByBusienssKey("bd_currency", Arrays.asList(11L, 12L));
        // Business keys are passed as Long ids but recorded as their string form.
        assertTrue(WorkflowServiceHelper.getAbandoned().containsAll(Arrays.asList("11", "12")));

        try (TXHandle tx = TX.requiresNew()) {
            writeSomething();
            WorkflowDtxServiceHelper.abandonByBusienssKey("bd_currency", Arrays.asList(21L));
            // Still inside the open transaction, so the deferred abandon has not run yet.
            assertFalse(WorkflowServiceHelper.getAbandoned().contains("21"));
        }
        // Closing the handle without markRollback commits, which triggers the deferred abandon.
        assertTrue(WorkflowServiceHelper.getAbandoned().contains("21"));

        try (TXHandle tx = TX.requiresNew()) {
            writeSomething();
            WorkflowDtxServiceHelper.abandonByBusienssKey("bd_currency", Arrays.asList(31L));
            // Rolling back discards the deferred abandon together with the write.
            tx.markRollback();
        }
        assertFalse(WorkflowServiceHelper.getAbandoned().contains("31"));
    }

    @Test
    void messageRouteStoresARowPublishesAfterCommitAndTheConsumerRunsTheService() {
        String json = "{\"operateKey\":\"abandonByBusienssKey\",\"entityId\":\"bd_currency\",\"sbbids\":[41]}";
        try (TXHandle tx = TX.requiresNew()) {
            writeSomething();
            // The JSON payload names the operation, entity and ids for the consumer, and it is
            // also the key used below to find the stored message row.
            DistributedTransactionEnum.TAXC.getDistributedTransactionService().open("bdtaxr", "WorkflowServiceDtxMService", json,
                    "taxc", EntityMetadataCache.getDataEntityType("bd_currency"), Arrays.asList(41L));
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle("bdtaxr_dtx_message", "id,msgstatus,retrycount",
                new QFilter[]{new QFilter("msgparam_tag", "=", json)});
        // After commit the row is marked sent, but the workflow is untouched until the queue
        // actually delivers.
        assertEquals("sent", row.getString("msgstatus"));
        assertFalse(WorkflowServiceHelper.getAbandoned().contains("41"));

        // Delivering runs the consumer, which performs the abandon and moves the row to processed.
        MQFactory.get().deliver();
        assertTrue(WorkflowServiceHelper.getAbandoned().contains("41"));
        assertEquals("processed", BusinessDataServiceHelper.loadSingle(row.getPkValue(), "bdtaxr_dtx_message").getString("msgstatus"));

        // A null entity type is rejected with KDException instead of storing a row.
        assertThrows(KDException.class, () -> DistributedTransactionEnum.TAXC.getDistributedTransactionService()
                .open("bdtaxr", "WorkflowServiceDtxMService", json, "taxc", null, Arrays.asList(41L)));
    }
}
