/*
 * Runs AutoWfTask through JobClient with a parameter map built by params, using scheme, org,
 * invoice and voucher rows from WfFixture. Each test then reads the task's JSON data and the
 * amounts of each bill. Every test creates its own org, so the bills of one test never enter
 * another test's run. Results are read straight after dispatch, so the tests rely on the task
 * having finished by then.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfFixture;

class AutoWfTaskTest {

    /**
     * Builds the map the task reads: invoices are the primary bill and vouchers the only secondary
     * bill, org, scene and scheme ids are passed as strings, and the extra filters and preselected
     * data ids are empty.
     */
    static Map<String, Object> params(WfFixture f, long org) {
        // Both date ranges run from today to today, written as start and end joined by an
        // underscore.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> dates = new HashMap<>();
        dates.put(WfFixture.INVOICE, today + "_" + today);
        dates.put(WfFixture.VOUCHER, today + "_" + today);
        Map<String, List<String>> dataIds = new HashMap<>();
        dataIds.put(WfFixture.INVOICE, new ArrayList<>());
        dataIds.put(WfFixture.VOUCHER, new ArrayList<>());
        Map<String, Object> params = new HashMap<>();
        params.put("primaryBill", WfFixture.INVOICE);
        params.put("secondaryBills", Arrays.asList(WfFixture.VOUCHER));
        params.put("orgIds", Arrays.asList(String.valueOf(org)));
        params.put("orgNames", Collections.singletonMap(String.valueOf(org), "org-auto"));
        params.put("businessType", "test");
        params.put("businessTypeName", "test write-off");
        params.put("curuser", "tester");
        params.put("wfSceneId", String.valueOf(f.sceneId));
        params.put("wfSchemeIds", Arrays.asList(String.valueOf(f.schemeId)));
        params.put("dates", dates);
        params.put("userQFilter", new HashMap<String, String>());
        params.put("dataIds", dataIds);
        return params;
    }

    @Test
    void autoWriteOffPairsBillsByMatchRuleAndReportsCounts() {
        WfFixture f = WfFixture.create("test_wfrecord", true);
        long org = WfFixture.org("org-auto");
        // Invoices and vouchers pair by the third argument: i1 and v2 share A, and i2 and v1 share
        // B.
        long i1 = WfFixture.invoice(org, "INV-A1", "A", "100");
        long i2 = WfFixture.invoice(org, "INV-A2", "B", "50");
        long[] v1 = WfFixture.voucher(org, "V-A1", "B", "30");
        long[] v2 = WfFixture.voucher(org, "V-A2", "A", "100");
        JobInfo job = new JobInfo();
        job.setTaskClassname(AutoWfTask.class.getName());
        job.setParams(params(f, org));

        String taskId = JobClient.dispatch(job);

        Map<?, ?> data = JSON.parseObject(JobClient.queryTask(taskId).getData(), Map.class);
        // A progress of 100 and success true mean the run completed; the test also expects finish
        // and remain to be 1 each.
        assertEquals(100, JobClient.queryTask(taskId).getProgress());
        assertEquals("true", data.get("success"));
        assertEquals("1", data.get("finish"));
        assertEquals("1", data.get("remain"));
        // In each pair the two figures add up to the bill amount: i1 is fully taken by v2 (100/0),
        // while i2 takes all 30 of v1 and keeps 20 (30/20).
        assertEquals("100/0", WfFixture.amounts(WfFixture.INVOICE, i1));
        assertEquals("30/20", WfFixture.amounts(WfFixture.INVOICE, i2));
        assertEquals("30/0", WfFixture.amounts(WfFixture.VOUCHER, v1[0]));
        assertEquals("100/0", WfFixture.amounts(WfFixture.VOUCHER, v2[0]));
        // Records are filtered by the wfseq the task returned and ordered by bill number, so
        // INV-A1 comes before INV-A2 and the first record is the one paired with V-A2.
        DynamicObjectCollection records = QueryServiceHelper.query("test_wfrecord", "wfmode, entry.billno, entry.assbillno",
                new QFilter[]{new QFilter("wfseq", "=", data.get("wfseq"))}, "entry.billno");
        assertEquals(2, records.size());
        assertEquals("3", records.get(0).getString("wfmode"));
        assertEquals("V-A2", records.get(0).getString("entry.assbillno"));
    }

    @Test
    void autoWriteOffTakesInvoicesInTheOrderOfAllSortEntries() {
        WfFixture f = WfFixture.create("test_wfrecord", true);
        // Adds a sort entry on amount for the invoice type of the scheme.
        WfFixture.sort(f.schemeId, f.invoiceTypeId, "amount", "1");
        long org = WfFixture.org("org-sorted");
        // Both invoices share a number and a match value, so only the sort entry decides which one
        // meets the single voucher of 100; the expected 100/0 on the larger one and 0/40 on the
        // smaller show the larger one goes first.
        long small = WfFixture.invoice(org, "INV-T", "A", "40");
        long large = WfFixture.invoice(org, "INV-T", "A", "100");
        WfFixture.voucher(org, "V-T", "A", "100");
        JobInfo job = new JobInfo();
        job.setTaskClassname(AutoWfTask.class.getName());
        job.setParams(params(f, org));

        Map<?, ?> data = JSON.parseObject(JobClient.queryTask(JobClient.dispatch(job)).getData(), Map.class);

        assertEquals("true", data.get("success"));
        assertEquals("100/0", WfFixture.amounts(WfFixture.INVOICE, large));
        assertEquals("0/40", WfFixture.amounts(WfFixture.INVOICE, small));
    }

    @Test
    void equalAmountWriteOffOffersAVoucherRejectedByTheRuleToTheNextInvoice() {
        WfFixture f = WfFixture.create("test_wfrecord", true);
        // The scheme only holds a reference to its match rule, so the rule is loaded again from
        // tctb_wf_matchrule to get an object that can be edited and saved.
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(f.schemeId, "tctb_wf_scheme").getDynamicObject("matchrule");
        rule = BusinessDataServiceHelper.loadSingle(rule.getPkValue(), "tctb_wf_matchrule");
        rule.set("sljexdhx", true);
        // Adds a condition on the first relation entry that compares billno with billno using
        // contain.
        DynamicObject cdit = rule.getDynamicObjectCollection("matchrelateentry").get(0)
                .getDynamicObjectCollection("matchcditsubentry").addNew();
        cdit.set("srcbillfieldkey", "billno");
        cdit.set("comparison", "contain");
        cdit.set("emptyequal", "0");
        cdit.set("targetbillfieldkey", "billno");
        SaveServiceHelper.save(new DynamicObject[]{rule});
        long org = WfFixture.org("org-equal");
        long first = WfFixture.invoice(org, "INV-1", "A", "100");
        long second = WfFixture.invoice(org, "INV-2", "A", "100");
        // Voucher number 2 is contained in INV-2 but not in INV-1, so the first invoice is offered
        // the voucher and rejects it, and the second one takes it (0/100 and 100/0).
        WfFixture.voucher(org, "2", "A", "100");
        JobInfo job = new JobInfo();
        job.setTaskClassname(AutoWfTask.class.getName());
        job.setParams(params(f, org));

        JobClient.dispatch(job);

        assertEquals("0/100", WfFixture.amounts(WfFixture.INVOICE, first));
        assertEquals("100/0", WfFixture.amounts(WfFixture.INVOICE, second));
    }

    @Test
    void orgLockedByAnotherRunFailsAndWritesNothingOff() {
        WfFixture f = WfFixture.create("test_wfrecord", true);
        long org = WfFixture.org("org-locked");
        long invoice = WfFixture.invoice(org, "INV-L", "A", "10");
        // The key joins the fixed prefix, the businessType test from params and the org id, so
        // this lock blocks the run for this org.
        DLock held = DLock.create("AutoWfTasklockkey:test:" + org, "kd.taxc.bdtaxr.business.writeoff.AutoWfTask.execute:alice");
        // A wait of zero takes the lock at once or not at all.
        held.tryLock(0);
        JobInfo job = new JobInfo();
        job.setTaskClassname(AutoWfTask.class.getName());
        job.setParams(params(f, org));
        try {
            // The run is expected to report success false and leave the invoice at 0/10.
            Map<?, ?> data = JSON.parseObject(JobClient.queryTask(JobClient.dispatch(job)).getData(), Map.class);
            assertEquals("false", data.get("success"));
            assertEquals("0/10", WfFixture.amounts(WfFixture.INVOICE, invoice));
        } finally {
            held.unlock();
        }
    }
}
