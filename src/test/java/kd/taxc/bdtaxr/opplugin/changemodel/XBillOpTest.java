/*
 * Runs the change bill test_xbill through the host's save, submit and audit operations and checks
 * what each one stores. Each test first saves a change model and a source bill, then builds the
 * change bill from the source's id with generateXBill. The tests then read the source bill, the
 * stored change bill and its bdtaxr_changeresume record back by primary key. Hooks.CALLS is a
 * static list shared by all tests, so its contents are checked only after it is cleared here.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.service.impl.BillTransferService;
import kd.taxc.bdtaxr.business.changemodel.service.impl.BillTransferServiceTest;

/**
 * The change bill's save, submit and audit run through the host's operation service with the plug-ins that
 * test_xbill registers.
 */
class XBillOpTest {
    private DynamicObject src;
    private DynamicObject x;

    @BeforeEach
    void setUp() {
        BillTransferServiceTest.saveChangeModel();
        // Cleared before the operations run, so a call left by an earlier test cannot break the
        // exact-list check in the save test.
        BillTransferServiceTest.Hooks.CALLS.clear();
        src = BillTransferServiceTest.saveSrcBill();
        // The change bill is only built here, not stored; each test stores it through its own
        // first operation.
        x = new BillTransferService().generateXBill(src.getLong("id"), "test_srcbill");
    }

    private static OperationResult run(String operation, DynamicObject bill) {
        return OperationServiceHelper.executeOperate(operation, "test_xbill", new DynamicObject[]{bill}, OperateOption.create());
    }

    private static DynamicObject resumeOf(DynamicObject xBill) {
        // Finds the resume record by the change bill's primary key in xbillid, so the bill must be
        // saved before this is called.
        return BusinessDataServiceHelper.loadSingle("bdtaxr_changeresume", "", new QFilter[]{new QFilter("xbillid", "=", xBill.getPkValue())});
    }

    @Test
    void saveFlagsSourceAsChangingAndWritesChangeRecord() {
        assertTrue(run("save", x).isSuccess());

        assertEquals("1", BusinessDataServiceHelper.loadSingle(src.getPkValue(), "test_srcbill").getString("changestatus"));
        DynamicObject resume = resumeOf(x);
        assertEquals(src.getPkValue(), resume.get("sourcebillid"));
        assertEquals("0", resume.getString("validstatus"));
        // Exactly one hook call is expected. Its number shows the naming: source A01 gives
        // A01_bg_1 for its first change, and the audit test expects A01_bg_2 for the next one.
        assertEquals("[afterXBillSave A01_bg_1]", BillTransferServiceTest.Hooks.CALLS.toString());
    }

    @Test
    void hookRefusalStopsTheSave() {
        // The test relies on the registered hook refusing a bill named refuse. The refused save
        // must leave the source's changestatus empty and record no hook call.
        x.set("name", "refuse");
        OperationResult refused = run("save", x);

        assertFalse(refused.isSuccess());
        assertEquals("refused by the hook", refused.getMessage());
        assertEquals("", BusinessDataServiceHelper.loadSingle(src.getPkValue(), "test_srcbill").getString("changestatus"));
        assertTrue(BillTransferServiceTest.Hooks.CALLS.isEmpty());
    }

    @Test
    void submitChecksConfiguredConditions() {
        x.set("amount", BigDecimal.ZERO);
        OperationResult refused = run("submit", x);
        assertFalse(refused.isSuccess());
        assertEquals("金额必须大于0", refused.getAllErrorInfo().get(0).getMessage());
        assertEquals("", BusinessDataServiceHelper.loadSingle(src.getPkValue(), "test_srcbill").getString("changestatus"));

        // The same in-memory bill is submitted again with amount 50. Success must set billstatus B
        // on the stored change bill and changestatus 1 on the source.
        x.set("amount", new BigDecimal("50"));
        assertTrue(run("submit", x).isSuccess());
        assertEquals("B", BusinessDataServiceHelper.loadSingle(x.getPkValue(), "test_xbill").getString("billstatus"));
        assertEquals("1", BusinessDataServiceHelper.loadSingle(src.getPkValue(), "test_srcbill").getString("changestatus"));
    }

    @Test
    void auditWritesBackToSourceAndMakesChangeValid() {
        x.set("amount", new BigDecimal("80"));
        run("save", x);
        // The audit is given primary keys rather than the object, so it works on the bill as
        // stored by the save above.
        OperationResult audited = OperationServiceHelper.executeOperate("audit", "test_xbill", new Object[]{x.getPkValue()}, OperateOption.create());
        assertTrue(audited.isSuccess());

        DynamicObject back = BusinessDataServiceHelper.loadSingle(src.getPkValue(), "test_srcbill");
        // Uses compareTo because BigDecimal.equals also compares scale: 80 and 80.00 would fail
        // equals but compare as 0.
        assertEquals(0, new BigDecimal("80").compareTo(back.getBigDecimal("amount")));
        assertEquals("A01", back.getString("number"));
        assertEquals("2", back.getString("changestatus"));
        DynamicObject xBill = BusinessDataServiceHelper.loadSingle(x.getPkValue(), "test_xbill");
        assertEquals("C", xBill.getString("billstatus"));
        assertEquals("1", xBill.getString("validstatus"));
        assertEquals("1", resumeOf(x).getString("validstatus"));
        // Checked with contains rather than an exact list, since the save before the audit also
        // records afterXBillSave A01_bg_1.
        assertTrue(BillTransferServiceTest.Hooks.CALLS.contains("beforeXBillAudit A01_bg_1"));
        // The next change of the source bill takes the version after the audited one.
        assertEquals("A01_bg_2", new BillTransferService().generateXBill(src.getLong("id"), "test_srcbill").getString("number"));
    }
}
