/*
 * Runs the summary-bill flow from the test_bizbill list, using rules set up by HzspFixture.
 * Submitting selected business bills does one of three things: it builds test_hzspbill bills
 * grouped by period, it opens a rule picker when several rules apply, or it falls back to a plain
 * submit when the rule is not shared with every org. Every test starts from billType, which clears
 * the stored data, so the counts from hzspBills belong to that test alone. The later tests check
 * how a summarized bill links back to its summary bill, and how delete and unaudit flag its
 * summary rows.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.bizBill;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.hzspBills;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.last;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.load;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.openList;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.rule;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Button;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

class BillHzspListPluginTest {
    /**
     * A bill type with an empty status service, rebuilt before every test; each test attaches its
     * own rules to it.
     */
    private DynamicObject billType;

    @BeforeEach
    void setUp() {
        billType = HzspFixture.billType("");
    }

    /**
     * Joins the billno of every summary row in row order, which identifies the business bills a
     * summary bill holds.
     */
    private static String billnos(DynamicObject hzspBill) {
        return hzspBill.getDynamicObjectCollection("entryentity").stream().map(r -> r.getString("billno")).collect(Collectors.joining(","));
    }

    @Test
    void submitWithOneRuleBuildsOneSummaryBillPerGroupAndStopsASecondSubmit() {
        rule(billType, "按期间", false);
        // B1 has two entry rows (10 and 5) and B2 has one (20), both in the same period, so they
        // form one group; B3 is in another period and forms its own.
        long b1 = bizBill("B1", "2026-11", "10", "5");
        long b2 = bizBill("B2", "2026-11", "20");
        long b3 = bizBill("B3", "2026-12", "7");
        ListView list = openList("test_bizbill");
        list.selectRows(b1, b2, b3);
        assertNull(list.invokeOperation("submit"));

        List<DynamicObject> bills = hzspBills();
        assertEquals(2, bills.size());
        // hzspBills sorts by number, which does not say which group got the lower number, so each
        // group is found by its row billnos.
        DynamicObject november = billnos(bills.get(0)).equals("B1,B2") ? bills.get(0) : bills.get(1);
        DynamicObject december = november == bills.get(0) ? bills.get(1) : bills.get(0);
        assertEquals("B3", billnos(december));
        // hzamount sums every entry tax amount in the group: 10 + 5 + 20 = 35, and 7 for B3.
        // compareTo is used so that the BigDecimal scale does not matter.
        assertEquals(0, new BigDecimal(35).compareTo(november.getBigDecimal("hzamount")));
        assertEquals(0, new BigDecimal(7).compareTo(december.getBigDecimal("hzamount")));
        // The first summary row, B1, has one sub-row per entry row of B1, which makes two.
        assertEquals(2, november.getDynamicObjectCollection("entryentity").get(0).getDynamicObjectCollection("subentryentity").size());
        assertEquals(HzspFixture.ORG_A, november.getLong("org"));
        // The rule was created with submitted false, so both the summary bill and B3 stay in
        // status A.
        assertEquals("A", november.getString("billstatus"));
        // Each business bill records its summary bill's number in hzspnum, and the second submit
        // below relies on that field.
        assertEquals(november.getString("billno"), load("test_bizbill", b2).getString("hzspnum"));
        assertEquals(december.getString("billno"), load("test_bizbill", b3).getString("hzspnum"));
        assertEquals("A", load("test_bizbill", b3).getString("billstatus"));
        // Several bills: their list opens, filtered by their numbers.
        ListView shown = (ListView) last(list.getShownForms());
        assertEquals("test_hzspbill", shown.getBillFormId());
        // The fast filter default holds the summary numbers, each followed by \b, so the check
        // looks for the first group's number together with that separator.
        assertTrue(shown.getFilterContainer().getFastFilterColumns().get(0).getDefaultValue().toString().contains(november.getString("billno") + "\b"));

        // Bills that already have a summary bill are refused with the tip to work in the summary
        // bill, and no third bill appears.
        assertNull(list.invokeOperation("submit"));
        assertEquals("已生成汇总审批单，请在汇总审批单进行操作。", last(list.getMessages()));
        assertEquals(2, hzspBills().size());
    }

    @Test
    void aRuleNotSharedWithEveryOrgOfTheBillsLeavesThePlainSubmit() {
        rule(billType, "按期间", false);
        // The bill is moved to another org after it is created; the rule is shared with ORG_A
        // only.
        DynamicObject other = load("test_bizbill", bizBill("B9", "2026-12", "7"));
        other.set("org", HzspFixture.ORG_A + 1);
        SaveServiceHelper.save(new DynamicObject[]{other});
        ListView list = openList("test_bizbill");
        list.selectRows(other.getPkValue());
        // The plain submit succeeds and moves the bill to status B without building a summary
        // bill.
        assertTrue(list.invokeOperation("submit").isSuccess());
        assertTrue(hzspBills().isEmpty());
        assertEquals("B", load("test_bizbill", other.getPkValue()).getString("billstatus"));
    }

    @Test
    void severalRulesOpenThePickerWhoseRuleBuildsAndSubmitsTheBill() {
        rule(billType, "按期间", false);
        long submitting = rule(billType, "按期间并提交", true);
        long b3 = bizBill("B3", "2026-12", "7");
        ListView list = openList("test_bizbill");
        list.selectRows(b3);
        // Two rules apply, so submit returns null and shows a picker instead of building anything.
        assertNull(list.invokeOperation("submit"));
        assertTrue(hzspBills().isEmpty());

        FormView picker = last(list.getShownForms());
        // The picker's combo offers one item per rule, and its value is the rule id as a string.
        assertEquals(2, ((ComboEdit) picker.getControl("combofield")).getComboItems().size());
        picker.getModel().setValue("combofield", String.valueOf(submitting));
        ((Button) picker.getControl("submit")).click();
        DynamicObject bill = hzspBills().get(0);
        assertEquals("B", bill.getString("billstatus"));
        assertEquals("B", load("test_bizbill", b3).getString("billstatus"));
        assertEquals(bill.getString("billno"), load("test_bizbill", b3).getString("hzspnum"));
        assertEquals("已生成汇总审批单并提交成功。", last(list.getMessages()));
    }

    @Test
    void thePickerWithNoRuleChosenTipsAndStaysOpen() {
        rule(billType, "按期间", false);
        rule(billType, "按期间并提交", true);
        ListView list = openList("test_bizbill");
        list.selectRows(bizBill("B3", "2026-12", "7"));
        list.invokeOperation("submit");
        FormView picker = last(list.getShownForms());
        ((Button) picker.getControl("submit")).click();
        assertEquals("请选择一条汇总审批规则。", last(picker.getMessages()));
        assertFalse(picker.isClosed());
        assertTrue(hzspBills().isEmpty());
    }

    @Test
    void aSummarizedBillShowsItsSummaryBillAsFormFlowchartListAndLink() {
        rule(billType, "按期间", false);
        long b3 = bizBill("B3", "2026-12", "7");
        ListView list = openList("test_bizbill");
        list.selectRows(b3);
        list.invokeOperation("submit");
        DynamicObject bill = hzspBills().get(0);
        // A single new summary bill is opened as its own form, not as a list.
        assertEquals(bill.getPkValue(), last(list.getShownForms()).getModel().getDataEntity().getPkValue());

        assertNull(list.invokeOperation("viewflowchart"));
        // The recorded flowchart entry holds the entity number at index 1 and the primary key at
        // index 2.
        Object[] chart = last(WorkflowServiceHelper.getShownFlowcharts());
        assertEquals("test_hzspbill", chart[1]);
        assertEquals(bill.getPkValue(), chart[2]);

        // viewhzspd opens the summary list and passes the bill number as the billno custom
        // parameter.
        list.invokeOperation("viewhzspd");
        ListShowParameter shownList = (ListShowParameter) last(list.getShownForms()).getFormShowParameter();
        assertEquals(bill.getString("billno"), shownList.getCustomParam("billno"));

        // The hzspnum hyperlink opens the summary bill itself, in edit status.
        assertTrue(list.hyperLinkClick("hzspnum", b3));
        BillShowParameter shownBill = (BillShowParameter) last(list.getShownForms()).getFormShowParameter();
        assertEquals(bill.getPkValue(), shownBill.getPkId());
        assertEquals(OperationStatus.EDIT, shownBill.getStatus());
    }

    @Test
    void deletingOrUnauditingSummarizedBillsMarksTheirSummaryRows() {
        rule(billType, "按期间", false);
        long b1 = bizBill("B1", "2026-11", "10");
        long b2 = bizBill("B2", "2026-11", "20");
        ListView list = openList("test_bizbill");
        list.selectRows(b1, b2);
        list.invokeOperation("submit");
        list.selectRows(b1);
        // b1 is deleted and b2 is unaudited, after both were summarized into one bill.
        list.invokeOperation("delete");
        list.selectRows(b2);
        list.invokeOperation("unaudit");

        assertNull(load("test_bizbill", b1));
        List<DynamicObject> rows = hzspBills().get(0).getDynamicObjectCollection("entryentity");
        // Row 0 (B1, deleted) becomes C and row 1 (B2, unaudited) becomes B, and the rows keep
        // their order.
        assertEquals("C", rows.get(0).getString("changestatus"));
        assertEquals("B", rows.get(1).getString("changestatus"));
    }
}
