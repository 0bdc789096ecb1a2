/*
 * Tests the test_wfrecord record list and the export of records from the workbench. writtenOff
 * runs a manual write-off of one 20 invoice against one 20 voucher row, using
 * ManualWriteOffTemplatePluginTest.query, the reason dialog and the confirm. It stores the invoice
 * id and the voucher entry row id in the caller's two-slot array. One test checks that
 * exportdetails opens a list with the selected record preselected, which runs the export. The
 * other checks that backwriteoff on the record list deletes the record, restores the invoice and
 * refreshes the list.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfFixture;

class WfRecordBillListPluginTest {

    /** A manual write-off through the workbench; returns the workbench showing the batch's record card. */
    static FormView writtenOff(long org, long[] bills) {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        bills[0] = WfFixture.invoice(org, "INV-L", "A", "20");
        bills[1] = WfFixture.voucher(org, "V-L", "A", "20")[0];
        FormView view = ManualWriteOffTemplatePluginTest.query(f, org);
        ((BillList) view.getControl("billlistap1")).selectEntryRows(bills[0]);
        ((BillList) view.getControl("billlistap2")).selectEntryRows(bills[1]);
        view.invokeOperation("manualwf1");
        FormView reason = view.getShownForms().get(view.getShownForms().size() - 1);
        reason.getModel().setValue("reason", "list");
        ((Button) reason.getControl("btnok")).click();
        view.answerConfirm(MessageBoxResult.Yes);
        return view;
    }

    @Test
    void exportOpensTheSelectedRecordsInAHiddenListThatRunsTheExport() {
        FormView view = writtenOff(WfFixture.org("org-export"), new long[2]);
        ((EntryGrid) view.getControl("entryentity")).selectRows(0);
        // recordid on card 0 holds the record's pk, which the shown list must preselect.
        Object record = view.getModel().getValue("recordid", 0);

        view.invokeOperation("exportdetails");
        ListView list = (ListView) view.getShownForms().get(view.getShownForms().size() - 1);
        // The export is checked only after the shown list is refreshed; the list must then have
        // invoked exportdetails alone.
        list.refresh();

        assertArrayEquals(new Object[]{record}, ((ListShowParameter) list.getFormShowParameter()).getSelectedRows());
        assertEquals(Arrays.asList("exportdetails"), list.getInvokedOperations());
    }

    @Test
    void undoFromTheRecordListRefreshesIt() {
        long[] bills = new long[2];
        FormView view = writtenOff(WfFixture.org("org-list-undo"), bills);
        Object record = view.getModel().getValue("recordid", 0);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("test_wfrecord");
        ListView list = (ListView) FormView.open(parameter);
        // Rows of the record list are selected by the record pk taken from the workbench card.
        list.selectRows(record);

        list.invokeOperation("backwriteoff");

        // backwriteoff is followed by refresh, in that order, and the record row is gone from
        // test_wfrecord.
        assertEquals(Arrays.asList("backwriteoff", "refresh"), list.getInvokedOperations());
        assertEquals(0, QueryServiceHelper.query("test_wfrecord", "id", new QFilter[]{new QFilter("id", "=", record)}).size());
        // Undo restores the invoice to nothing written off and 20 remaining.
        assertEquals("0/20", WfFixture.amounts(WfFixture.INVOICE, bills[0]));
    }
}
