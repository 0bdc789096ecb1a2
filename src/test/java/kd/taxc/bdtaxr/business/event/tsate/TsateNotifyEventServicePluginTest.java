/*
 * Feeds serialized pre-pull download events into the qcxz_preinit event subscription. It checks
 * that each event's execute status and message are stored in the bdtaxr app cache under keys
 * suffixed with the event's request string. A batch whose events all carry the subscribed number
 * answers a single finish. In the second batch the first event's number differs, the answer is a
 * single null, and nothing is cached, not even for the later matching event.
 */
package kd.taxc.bdtaxr.business.event.tsate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.entity.cache.AppCache;
import kd.bos.servicehelper.workflow.EventServiceHelper;
import kd.taxc.bdtaxr.business.event.tsate.event.TsateQcDownloadEvent;

class TsateNotifyEventServicePluginTest {

    /**
     * Builds one event and returns its string form; the request becomes the custom params whose
     * value suffixes the cache keys.
     */
    private static String event(String number, String request, String status) {
        TsateQcDownloadEvent event = new TsateQcDownloadEvent();
        event.setNumber(number);
        event.setTime(new Date());
        event.setCustomParams(request);
        event.setDeclareRecordId(9L);
        event.setExecuteStatus(status);
        // The message is derived from the status, so "success" yields "success msg", which the
        // req1 message assertion expects.
        event.setExecuteMsg(status + " msg");
        return event.toEventString();
    }

    @Test
    void thePrePullResultOfEachRequestGoesToTheAppCache() {
        Object answer = EventServiceHelper.triggerEventSubscribe("qcxz_preinit",
                "[" + event("qcxz_preinit", "req1", "success") + "," + event("qcxz_preinit", "req2", "fail") + "]");
        assertEquals(Collections.singletonList("finish"), answer);
        assertEquals("success", AppCache.get("bdtaxr").get("qcdownloadstatus_req1", String.class));
        assertEquals("success msg", AppCache.get("bdtaxr").get("qcdownloadmsg_req1", String.class));
        assertEquals("fail", AppCache.get("bdtaxr").get("qcdownloadstatus_req2", String.class));

        answer = EventServiceHelper.triggerEventSubscribe("qcxz_preinit",
                "[" + event("other", "req3", "success") + "," + event("qcxz_preinit", "req4", "success") + "]");
        assertEquals(Arrays.asList((Object) null), answer);
        // req4 matches the subscribed number but is still absent from the cache, because the whole
        // batch was refused.
        assertNull(AppCache.get("bdtaxr").get("qcdownloadstatus_req4", String.class));
    }
}
