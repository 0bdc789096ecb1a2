/*
 * Exercises the tax-bureau helpers, which all depend on whether an org has a saved tsate_channel
 * row. Pre-filled data pulls, direct declaring, support checks and the personal-gather calls
 * succeed for an org with a channel and fail for one without. The second test takes declaration
 * list rows through validate, dialog status, send, cancel-validate, pay and cancel in that order,
 * and rereads the status fields after each step. The third test covers customs declarations
 * fetched by date range and stored in tdm, the declaration_source setting, and deleting tax
 * sources.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.event.tsate.TsateEventHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.TaxTestData;

class TsateHelpersTest {

    /**
     * Forwards entity and field/value pairs unchanged to TaxTestData.save, so the tests in this
     * class can call save directly.
     */
    static void save(String entity, Object... fieldValues) {
        TaxTestData.save(entity, fieldValues);
    }

    @Test
    void prePullDeclareAndLogsGoThroughTheOrgsChannel() {
        save("tsate_channel", "org", 501L, "supplier", "sup1");
        // The trigger info carries the key pull501, and the download records its outcome in the
        // bdtaxr app cache under qcdownloadstatus_pull501.
        TaxResult<Map> pulled = QcxzServiceHelper.downloadQc(501L, "zzs", "month",
                TsateEventHelper.getQcDownloadTriggerInfo("qcxz_preinit", "rule", "pull501"));
        assertTrue(pulled.isSuccess());
        assertEquals("success", AppCache.get("bdtaxr").get("qcdownloadstatus_pull501", String.class));
        // Org 502 has no channel row, so the pull fails even with no trigger info.
        assertFalse(QcxzServiceHelper.downloadQc(502L, "zzs", "month", null).isSuccess());

        assertTrue(DirectDeclareServiceHelper.support(Collections.singletonList(501L)).getData());
        // support is true only when every org in the list has a channel, so a single org without
        // one makes the whole answer false.
        assertFalse(DirectDeclareServiceHelper.support(Arrays.asList(501L, 502L)).getData());
        // The test expects processAction with these ids and an empty parameter map to report
        // failure.
        assertFalse(DirectDeclareServiceHelper.processAction("openWeb", 1L, 2L, "sup1", Collections.emptyMap()).isSuccess());

        // declare returns the number of ids it handled, here 2, and logs the call so the log query
        // below can find it by id.
        assertEquals(2, PersonalGatherServiceHelper.declare(501L, Arrays.asList(71L, 72L)).getData());
        assertFalse(PersonalGatherServiceHelper.syncsj(502L, Arrays.asList(73L)).isSuccess());
        // The log written for id 72 under personalgather/declare is read back as the org id text
        // 501.
        assertEquals("501", ApiLogQueryServiceHelp.queryApilogBySbbid("personalgather", "declare", 72L).getData());
        // syncsj for org 502 failed, and the test expects no log for id 73, so the map form has
        // null data.
        assertNull(ApiLogQueryServiceHelp.queryApilogJsonToMapBySbbid("personalgather", "syncsj", 73L).getData());
    }

    @Test
    void declarationsAreFiledVoidedAndPaidOnlyThroughAChannel() {
        save("tsate_channel", "org", 701L, "supplier", "sup7");
        // This org is saved through the ORM so it gets a real id and a name the failure message
        // can quote.
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("name", "org702");
        SaveServiceHelper.save(new DynamicObject[]{org});
        long withChannel = declaration(701L);
        long without = declaration((Long) org.getPkValue());

        // Results come back in input order: the row with a channel passes, and the row without one
        // fails with a message built from the org name.
        List<Map<String, Object>> checked = DirectDeclareServiceHelper.validateDeclareData(Arrays.asList(withChannel, without)).getData();
        assertEquals(false, checked.get(0).get("isfail"));
        assertEquals("org702 未配置申报通道", checked.get(1).get("failmsg"));
        // Dialog status 3 is written onto the stored declaration row, as the reload shows.
        DirectDeclareServiceHelper.setDialogStatus(Arrays.asList(withChannel), "3");
        assertEquals("3", status(withChannel, "dialogstatus"));
        // sendTask returns one map per id. The first reports its channel's supplier, the
        // channel-less second is marked failed, and the first row's declarestatus becomes
        // declaring.
        List<Map<String, Object>> sent = DirectDeclareServiceHelper.sendTask(Arrays.asList(withChannel, without)).getData();
        assertEquals("sup7", sent.get(0).get("supplier"));
        assertEquals(true, sent.get(1).get("isfail"));
        assertEquals("declaring", status(withChannel, "declarestatus"));

        // The map holds only rows that fail cancel validation. After sending, the channel row is
        // declaring rather than declared, and it is the only one listed.
        Map<Long, String> notFiled = CancelDeclareServiceHelper.validateCancelData(Arrays.asList(withChannel, without)).getData();
        assertEquals(Collections.singleton(withChannel), notFiled.keySet());
        // The channel-less row's pay check message includes the text meaning there is no tax to
        // pay or refund.
        assertTrue(DirectPayServiceHelper.validatePayData(Arrays.asList(without)).getData().get(without).contains("无应补退税额"));
        // Paying the channel row succeeds and sets paystatus to paying, and cancelling it
        // afterwards sets declarestatus to cancelled.
        assertEquals(false, DirectPayServiceHelper.sendTask(Arrays.asList(withChannel)).getData().get(0).get("isfail"));
        assertEquals("paying", status(withChannel, "paystatus"));
        assertEquals(false, CancelDeclareServiceHelper.sendTask(Arrays.asList(withChannel)).getData().get(0).get("isfail"));
        assertEquals("cancelled", status(withChannel, "declarestatus"));
        // As with direct declare, cancel support needs a channel for every org, and no channel row
        // was saved for 702.
        assertFalse(CancelDeclareServiceHelper.support(Arrays.asList(701L, 702L)).getData());
    }

    /**
     * Saves a declaration list row for the given org, already in declared status, and returns its
     * generated id.
     */
    private static long declaration(long org) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tsate_multideclare_list");
        row.set("org", org);
        row.set("declarestatus", "declared");
        SaveServiceHelper.save(new DynamicObject[]{row});
        return (Long) row.getPkValue();
    }

    /**
     * Loads the row again and returns the stored value of one field, so each check sees what the
     * helpers saved.
     */
    private static String status(long id, String field) {
        return BusinessDataServiceHelper.loadSingle(id, "tsate_multideclare_list").getString(field);
    }

    @Test
    void customsDeclarationsAreDownloadedByPeriodAndStoredInTdm() {
        // Two customs declarations for org 601 are dated in different months, so a date-range
        // download can tell them apart.
        save("tsate_bgd", "org", 601L, "bgdno", "B1", "bgddate", DateUtils.stringToDate("2026-03-05"), "jgzt", "1");
        save("tsate_bgd", "org", 601L, "bgdno", "B2", "bgddate", DateUtils.stringToDate("2026-04-05"), "jgzt", "1");
        // Only B1 falls in the requested range, so one row comes back.
        List<Map<String, Object>> march = (List<Map<String, Object>>) BgdHelper.downloadBgd(601L, "declare",
                DateUtils.stringToDate("2026-03-01"), DateUtils.stringToDate("2026-03-31"), null, "1").getData();
        assertEquals(1, march.size());
        assertEquals("B1", march.get(0).get("bgdno"));

        // saveBgd stores each JSON entry in tdm_exportdeclaration and reports the count as text,
        // here 2.
        assertEquals("2", BgdHelper.saveBgd(601L, "xunuo", "[{\"bgdno\":\"B1\"},{\"bgdno\":\"B2\"}]").getData());
        assertEquals(2, QueryServiceHelper.query("tdm_exportdeclaration", "bgdno", new QFilter[]{new QFilter("org", "=", 601L)}).size());

        // With no declaration_source setting saved the mode is null, and once one is saved
        // getBgdMode returns its value.
        assertNull(BgdHelper.getBgdMode());
        save("tsate_param_setting", "key", "declaration_source", "value", "xunuo");
        assertEquals("xunuo", BgdHelper.getBgdMode());

        save("tsate_taxsource", "sourcebillid", 801L, "sourcetype", "CCXWS");
        save("tsate_taxsource", "sourcebillid", 802L, "sourcetype", "CCXWS");
        // Deleting sources for bill 801 of type CCXWS reports the text 1 for the single matching
        // source.
        assertEquals("1", TsateTaxsourceServiceHelper.afterDeleteOriginBillSource(Arrays.asList(801L), "CCXWS").getData());
    }
}
