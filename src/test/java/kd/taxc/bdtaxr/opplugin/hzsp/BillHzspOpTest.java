/*
 * Drives the summary bill test_hzspbill through its operations and checks what reaches the
 * business bills test_bizbill that HzspFixture builds. Two things are written back: the summary
 * bill's billno into hzspnum, and the matching billstatus. HzspFixture.billType picks the path.
 * With an empty value the business bills are written directly; with TestBillStatusService the
 * write-back is expected to land in StatusService, whose static CALLS list records each call. A
 * last test raises the test_hzsp_status event instead of running an operation.
 */
package kd.taxc.bdtaxr.opplugin.hzsp;

import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.bizBill;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.load;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.summaryBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.workflow.EventServiceHelper;
import kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture;

class BillHzspOpTest {

    /** The app's bill-status service named in the bill type's billstatusinterface. */
    public static class StatusService {
        /**
         * Static and shared, so the status-service test clears it after building its fixtures and
         * before running any operation.
         */
        static final List<String> CALLS = new ArrayList<>();

        public void save(Object[] billIds, String billKey, String hzspBillNum) {
            // The recorded text must match the strings built in the status-service test exactly,
            // including the bracketed id list from Arrays.toString.
            CALLS.add("save " + Arrays.toString(billIds) + " " + billKey + " " + hzspBillNum);
        }

        public void submit(Object[] billIds, String billKey) {
            CALLS.add("submit " + Arrays.toString(billIds) + " " + billKey);
        }
    }

    private static OperationResult run(String operation, DynamicObject bill) {
        return OperationServiceHelper.executeOperate(operation, "test_hzspbill", new DynamicObject[]{bill}, OperateOption.create());
    }

    @Test
    void summaryBillOperationsWriteNumberAndStatusBackToTheBusinessBills() {
        HzspFixture.billType("");
        long b1 = bizBill("B1", "2026-11", "10");
        long b2 = bizBill("B2", "2026-11", "20");
        DynamicObject bill = summaryBill(b1, b2);
        run("save", bill);
        assertEquals(bill.getString("billno"), load("test_bizbill", b2).getString("hzspnum"));
        // Each pair is an operation and the billstatus expected on the business bill afterwards.
        // The pairs run in order, each on the state the one before left, and the operation name is
        // the assertion message.
        String[][] steps = {{"submit", "B"}, {"unsubmit", "A"}, {"submit", "B"}, {"audit", "C"}, {"unaudit", "A"}};
        for (String[] step : steps) {
            run(step[0], bill);
            assertEquals(step[1], load("test_bizbill", b1).getString("billstatus"), step[0]);
        }
        // A row taken out on save frees its business bill; delete frees the rest.
        bill.getDynamicObjectCollection("entryentity").remove(1);
        run("save", bill);
        assertEquals("", load("test_bizbill", b2).getString("hzspnum"));
        assertEquals(bill.getString("billno"), load("test_bizbill", b1).getString("hzspnum"));
        run("delete", bill);
        assertEquals("", load("test_bizbill", b1).getString("hzspnum"));
    }

    @Test
    void aSummaryBillWithoutRowsIsRefused() {
        HzspFixture.billType("");
        // summaryBill with no ids gives a bill without rows. The refusal message is read from
        // getAllErrorOrValidateInfo.
        OperationResult result = run("save", summaryBill());
        assertFalse(result.isSuccess());
        assertEquals("请至少新增一行明细行。", result.getAllErrorOrValidateInfo().get(0).getMessage());
    }

    @Test
    void aConfiguredStatusServiceTakesTheWriteBackInstead() {
        HzspFixture.billType("TestBillStatusService");
        long b1 = bizBill("B1", "2026-11", "10");
        DynamicObject bill = summaryBill(b1);
        StatusService.CALLS.clear();
        run("save", bill);
        run("submit", bill);
        // One save is expected to record two identical save calls, followed by one submit call.
        assertEquals(Arrays.asList("save [" + b1 + "] test_bizbill " + bill.getString("billno"), "save [" + b1 + "] test_bizbill " + bill.getString("billno"),
                "submit [" + b1 + "] test_bizbill"), StatusService.CALLS);
        // An empty hzspnum shows that the service took the place of the direct write-back.
        assertEquals("", load("test_bizbill", b1).getString("hzspnum"));
    }

    @Test
    void aPublishedStatusEventWritesBackToTheBusinessBills() {
        HzspFixture.billType("");
        long b1 = bizBill("B1", "2026-11", "10");
        // The payload is a JSON array holding one message for bill b1. With status submit and an
        // empty hzspClassimpl, the test expects the same result as a direct submit: hzspnum HZ-OUT
        // and billstatus B.
        EventServiceHelper.triggerEventSubscribe("test_hzsp_status",
                "[{\"hszpBillNum\":\"HZ-OUT\",\"billid\":[" + b1 + "],\"billKey\":\"test_bizbill\",\"hzspstauts\":\"submit\",\"hzspClassimpl\":\"\"}]");
        assertEquals("HZ-OUT", load("test_bizbill", b1).getString("hzspnum"));
        assertEquals("B", load("test_bizbill", b1).getString("billstatus"));
    }
}
