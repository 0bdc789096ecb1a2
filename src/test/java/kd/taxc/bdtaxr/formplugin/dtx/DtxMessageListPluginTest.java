/*
 * Checks the manual compensation guard of the bdtaxr_dtx_message list, using messages created by
 * DistributedTransactionScheduledTaskTest.message. A selection of failed messages only passes a
 * refresh without any message, while a selection that adds a pending message gets the failed-only
 * warning.
 */
package kd.taxc.bdtaxr.formplugin.dtx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.taxc.bdtaxr.business.dtx.DistributedTransactionScheduledTaskTest;

class DtxMessageListPluginTest {

    /**
     * Opens a new list, selects the given ids and invokes refresh, so each call reports messages
     * for that selection alone.
     */
    private static ListView list(Object... selected) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("bdtaxr_dtx_message");
        ListView list = (ListView) FormView.open(parameter);
        list.selectRows(selected);
        list.invokeOperation("refresh");
        return list;
    }

    @Test
    void onlyFailedMessagesMayBeCompensatedByHand() {
        long failed = DistributedTransactionScheduledTaskTest.message("NoSuchService", 1L, "failed", 1);
        // The pending message has a null status and a count of 0, so it is not in the failed
        // state.
        long pending = DistributedTransactionScheduledTaskTest.message("NoSuchService", 2L, null, 0);
        assertTrue(list(failed).getMessages().isEmpty());
        // One non-failed row in the selection is enough to raise the warning for the whole
        // selection.
        assertEquals(Collections.singletonList("仅消息状态=失败的数据支持手工补偿。"), list(failed, pending).getMessages());
    }
}
