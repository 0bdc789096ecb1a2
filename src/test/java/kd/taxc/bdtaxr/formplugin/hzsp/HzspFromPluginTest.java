/*
 * Saves a summary bill of two business bills through the save operation, opens it as a bill form
 * and checks the form plug-in. The toolbar item baritemap1 appears only after a submit, and
 * submitting moves the business bills to status B. viewbiz opens the business list linked by the
 * bills' ids, and the billno hyperlink opens a single business bill in view status.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.bizBill;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.last;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.load;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.summaryBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

class HzspFromPluginTest {

    /**
     * Opens test_hzspbill by primary key; the form is reopened after the submit so that toolbar
     * visibility is computed from the stored status.
     */
    private static FormView open(Object pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("test_hzspbill");
        parameter.setPkId(pk);
        return FormView.open(parameter);
    }

    @Test
    void summaryBillFormSubmitsShowsItsToolbarAndOpensItsBusinessBills() {
        HzspFixture.billType("");
        long b1 = bizBill("B1", "2026-11", "10");
        long b2 = bizBill("B2", "2026-11", "20");
        DynamicObject bill = summaryBill(b1, b2);
        // Saving through the save operation gives the bill the primary key used to open the form
        // below.
        OperationServiceHelper.executeOperate("save", "test_hzspbill", new DynamicObject[]{bill}, OperateOption.create());
        FormView form = open(bill.getPkValue());
        // Before the submit the bill is in status A and the toolbar item is hidden.
        assertFalse(form.isVisible("baritemap1"));
        form.invokeOperation("submit");
        assertEquals("B", load("test_bizbill", b2).getString("billstatus"));
        form = open(bill.getPkValue());
        assertTrue(form.isVisible("baritemap1"));

        form.invokeOperation("viewbiz");
        ListShowParameter list = (ListShowParameter) last(form.getShownForms()).getFormShowParameter();
        assertEquals("test_bizbill", list.getBillFormId());
        // The link query ids follow the order of the summary rows, b1 then b2.
        assertEquals(Arrays.asList(b1, b2), list.getLinkQueryPkIdCollection().stream().map(id -> id.getId()).collect(Collectors.toList()));

        ((EntryGrid) form.getControl("entryentity")).hyperLinkClick("billno", 1);
        BillShowParameter link = (BillShowParameter) last(form.getShownForms()).getFormShowParameter();
        assertEquals("test_bizbill", link.getFormId());
        assertEquals(b2, link.getPkId());
        assertEquals(OperationStatus.VIEW, link.getStatus());
    }
}
