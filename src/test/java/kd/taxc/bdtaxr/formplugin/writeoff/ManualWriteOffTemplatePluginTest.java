/*
 * Drives the write-off workbench test_wfworkbench, with WfFixture seeding scenes, orgs, invoices
 * and vouchers. List 1 shows invoices, one row per bill. List 2 shows voucher entry rows. open
 * shows the form; query sets one org and the fixture's scene and runs query1; rows reads a bill
 * list's current query result. The tests cover the defaults on open, the query, manual write-off
 * through a reason dialog and a confirm, auto write-off run as a job and the click on its task,
 * undo from the record cards, presets and history, and the user filter of list 1.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.mvc.form.FormView;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfFixture;

class ManualWriteOffTemplatePluginTest {

    static FormView open() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_wfworkbench");
        return FormView.open(parameter);
    }

    /** Opens the workbench on the fixture's scene for one org and runs the query. */
    static FormView query(WfFixture f, long org) {
        FormView view = open();
        view.getModel().setValue("orgs", new Object[]{org});
        view.getModel().setValue("wfscene", f.sceneId);
        view.invokeOperation("query1");
        return view;
    }

    static DynamicObjectCollection rows(FormView view, String list) {
        // Reads the list model's current query result, so it reflects the last query or filter
        // applied to that list.
        return ((BillList) view.getControl(list)).getListModel().getQueryResult().getCollection();
    }

    @Test
    void opensWithDefaultsAndTheListPanelsOfTheBills() {
        FormView view = open();

        // On open, the first scheme in wfschema is the scheme of the first wfsceneentry row of the
        // scene preset in wfscene.
        DynamicObject scheme = view.getModel().getEntryEntity("wfschema").get(0).getDynamicObject("fbasedataid");
        assertEquals(((DynamicObject) view.getModel().getValue("wfscene")).getDynamicObjectCollection("wfsceneentry").get(0)
                .getDynamicObject("wfscheme").getPkValue(), scheme.getPkValue());
        Calendar start = Calendar.getInstance();
        start.setTime((Date) view.getModel().getValue("startdate"));
        // startdate defaults to the first day of the current year: day of year 1 minus 1 gives 0.
        assertEquals(0, start.get(Calendar.DAY_OF_YEAR) - 1);
        // Before any query, panel 2 is shown with the voucher caption, panel 3 stays hidden, and
        // the content panel appears only once a query has run.
        assertTrue(view.isVisible("bill_flexpanelap2"));
        assertFalse(view.isVisible("bill_flexpanelap3"));
        assertFalse(view.isVisible("contentpanel"));
        assertEquals("凭证", ((Map<?, ?>) view.getControlMetadata("bill_flexpanelap2").get("text")).get("zh_CN"));
    }

    @Test
    void queryListsTheOrgsUnwrittenOffRowsWithTheirAmounts() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-query");
        long invoice = WfFixture.invoice(org, "INV-Q", "A", "100");
        long[] rows = WfFixture.voucher(org, "V-Q", "A", "60", "40");
        // This invoice belongs to another org, so the query must leave it out of list 1.
        WfFixture.invoice(WfFixture.org("org-elsewhere"), "INV-E", "A", "9");

        FormView view = query(f, org);

        assertEquals(1, rows(view, "billlistap1").size());
        assertEquals(invoice, rows(view, "billlistap1").get(0).getLong("id"));
        assertEquals(2, rows(view, "billlistap2").size());
        BillList vouchers = view.getControl("billlistap2");
        // The order of the two voucher rows is not fixed, so the index is picked by matching
        // rows[1] against the items.id of list row 1. If they match, row 1 is read, else row 0;
        // the amount cell is formatted as "40.00".
        assertEquals("40.00", vouchers.getCellFieldValue("curwfamount_2", rows[1] == rows(view, "billlistap2").get(1).getLong("items.id") ? 1 : 0));
        assertTrue(view.isVisible("contentpanel"));
    }

    @Test
    void manualWriteOffAsksAReasonWritesOffAndShowsTheBatchRecords() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-manual-ui");
        long invoice = WfFixture.invoice(org, "INV-M", "A", "100");
        long[] rows = WfFixture.voucher(org, "V-M", "A", "60", "40");
        FormView view = query(f, org);
        ((BillList) view.getControl("billlistap1")).selectEntryRows(invoice);
        ((BillList) view.getControl("billlistap2")).selectEntryRows(rows[0], rows[1]);

        // manualwf1 opens the reason dialog as the last shown form. Its OK leads to a confirm, and
        // the write-off only happens once the test answers Yes.
        view.invokeOperation("manualwf1");
        FormView reason = view.getShownForms().get(view.getShownForms().size() - 1);
        reason.getModel().setValue("reason", "month end");
        ((Button) reason.getControl("btnok")).click();
        view.answerConfirm(MessageBoxResult.Yes);

        // amounts reads as written-off/remaining. The invoice of 100 against voucher rows of 60
        // and 40 gives "100/0", and the 40 row gives "40/0".
        assertEquals("100/0", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("40/0", WfFixture.amounts(WfFixture.VOUCHER, rows[1]));
        // One batch gives one record card with the reason as cardremark and one sub row per
        // written-off row pair. The sub rows are filled by
        // TestWriteOffPlugin.setCardSubEntryEntityRow.
        DynamicObjectCollection cards = view.getModel().getEntryEntity("entryentity");
        assertEquals(1, cards.size());
        assertEquals("month end", cards.get(0).getString("cardremark"));
        assertEquals(2, cards.get(0).getDynamicObjectCollection("embedsubentryentity").size());
        assertEquals("V-M", cards.get(0).getDynamicObjectCollection("embedsubentryentity").get(1).getString("subassbillno"));
    }

    /** Auto write-off from the workbench on two invoices of which one finds its voucher (by buyer). */
    static FormView autoWriteOff(long org, long[] ids) {
        WfFixture f = WfFixture.create("test_wfrecord", true);
        // The caller's array must hold at least three slots: invoice with buyer A, invoice with
        // buyer B, and the voucher entry row for A.
        ids[0] = WfFixture.invoice(org, "INV-W1", "A", "100");
        ids[1] = WfFixture.invoice(org, "INV-W2", "B", "50");
        ids[2] = WfFixture.voucher(org, "V-W1", "A", "100")[0];
        FormView view = query(f, org);
        view.invokeOperation("autowf1");
        return view;
    }

    @Test
    void autoWriteOffRunsAsAJobAndReportsItsResult() {
        long[] ids = new long[3];
        FormView view = autoWriteOff(WfFixture.org("org-auto-ui"), ids);

        // INV-W1 finds its voucher by buyer A and is fully written off (100/0). INV-W2 with buyer
        // B stays at 0/50, and the confirm text reports 1 invoice written off with 1 remaining.
        assertEquals("100/0", WfFixture.amounts(WfFixture.INVOICE, ids[0]));
        assertEquals("0/50", WfFixture.amounts(WfFixture.INVOICE, ids[1]));
        assertTrue(view.getConfirm()[0].contains("1条发票数据，剩余1条"));
        // Answering No to the result confirm still leaves the batch's single record card in place.
        view.answerConfirm(MessageBoxResult.No);
        assertEquals(1, view.getModel().getEntryEntity("entryentity").size());
    }

    @Test
    void clickOnTheFinishedTaskOpensTheTaskList() {
        FormView view = autoWriteOff(WfFixture.org("org-click"), new long[3]);
        String taskId = JobForm.getTaskIds(view).get(0);

        // Clicking the finished task asks to clear it and opens the sch_task list filtered on
        // "bdtaxr".
        ClickEventArgs args = JobForm.click(taskId, view);

        assertTrue(args.isClearTask());
        ListShowParameter list = (ListShowParameter) view.getShownForms().get(view.getShownForms().size() - 1).getFormShowParameter();
        assertEquals("sch_task", list.getBillFormId());
        assertEquals("bdtaxr", list.getListFilterParameter().getFilter().getValue());

        // a click on a task still running, its workbench open, shows the progress form
        JobClient.queryTask(taskId).setStatus("RUNNING");
        JobForm.click(taskId, view);
        assertEquals("sch_taskprogress", view.getShownForms().get(view.getShownForms().size() - 1).getFormShowParameter().getFormId());
    }

    @Test
    void undoFromTheRecordCardsRestoresTheBills() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-undo-ui");
        long invoice = WfFixture.invoice(org, "INV-U", "A", "30");
        long[] rows = WfFixture.voucher(org, "V-U", "A", "30");
        FormView view = query(f, org);
        ((BillList) view.getControl("billlistap1")).selectEntryRows(invoice);
        ((BillList) view.getControl("billlistap2")).selectEntryRows(rows[0]);
        view.invokeOperation("manualwf1");
        FormView reason = view.getShownForms().get(view.getShownForms().size() - 1);
        reason.getModel().setValue("reason", "undo me");
        ((Button) reason.getControl("btnok")).click();
        view.answerConfirm(MessageBoxResult.Yes);
        ((EntryGrid) view.getControl("entryentity")).selectRows(0);

        // backwriteoff1 acts on the selected card 0: the invoice and the voucher row are both back
        // at 0/30, and the card is removed.
        view.invokeOperation("backwriteoff1");

        assertEquals("0/30", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("0/30", WfFixture.amounts(WfFixture.VOUCHER, rows[0]));
        assertEquals(0, view.getModel().getEntryEntity("entryentity").size());
    }

    @Test
    void appliesAPresetManagesPresetsAndOpensTheHistory() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-preset-ui");
        // The preset is saved under business type "test", the type TestWriteOffPlugin reports, so
        // the workbench can offer it.
        ManualWfSchemePluginTest.savePreset("test", "month end preset", org, f);
        long preset = QueryServiceHelper.queryOne("bdtaxr_wfmanualtpl_sch", "id",
                new QFilter[]{new QFilter("name", "=", "month end preset")}).getLong("id");
        FormView view = open();

        // Choosing the preset fills orgs, scene and scheme from it. managersch opens the preset
        // dialog that lists it, and the toolbar's historywfrecord then opens the test_wfrecord
        // list as the last shown form.
        view.getModel().setValue("conditionschema", preset);
        view.invokeOperation("managersch");
        FormView presets = view.getShownForms().get(view.getShownForms().size() - 1);
        ((Toolbar) view.getControl("toolbarap")).itemClick("historywfrecord");

        assertEquals(org, view.getModel().getEntryEntity("orgs").get(0).getLong("fbasedataid"));
        assertEquals(f.sceneId, ((DynamicObject) view.getModel().getValue("wfscene")).getLong("id"));
        assertEquals(f.schemeId, view.getModel().getEntryEntity("wfschema").get(0).getLong("fbasedataid"));
        assertTrue(presets.getModel().getEntryEntity("scheme_entry").stream().anyMatch(r -> "month end preset".equals(r.getString("schemename_entry"))));
        ListShowParameter history = (ListShowParameter) view.getShownForms().get(view.getShownForms().size() - 1).getFormShowParameter();
        assertEquals("test_wfrecord", history.getBillFormId());
    }

    /** Filters the first bill list on billno through its filter dialog. */
    private static void filterFirstListByBillno(FormView view, String billno) {
        // billfilter1 opens the condition dialog as the last shown form, and its OK applies the
        // equality filter to list 1.
        view.invokeOperation("billfilter1");
        FormView dialog = view.getShownForms().get(view.getShownForms().size() - 1);
        ((FilterGrid) dialog.getControl("filter")).SetValue(EntryQueryConditionFormPluginTest.equalTo("billno", billno));
        ((Button) dialog.getControl("btnok")).click();
    }

    @Test
    void userFilterOfAListNarrowsItUntilCancelled() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-filter");
        WfFixture.invoice(org, "INV-F1", "A", "10");
        long second = WfFixture.invoice(org, "INV-F2", "A", "20");
        FormView view = query(f, org);

        filterFirstListByBillno(view, "INV-F2");

        assertEquals(1, rows(view, "billlistap1").size());
        assertEquals(second, rows(view, "billlistap1").get(0).getLong("id"));
        // qxfilter1 is visible while a user filter is active; cancelbillfilter1 removes the filter
        // and brings back both invoices.
        assertTrue(view.isVisible("qxfilter1"));
        view.invokeOperation("cancelbillfilter1");
        assertEquals(2, rows(view, "billlistap1").size());
    }

    @Test
    void userFilterBeforeTheFirstQueryShowsTheMatchingRows() {
        // No query is run here: applying the filter alone loads list 1 with the matching invoice.
        long invoice = WfFixture.invoice(WfFixture.org("org-filter-first"), "INV-FF", "A", "10");
        FormView view = open();

        filterFirstListByBillno(view, "INV-FF");

        assertEquals(1, rows(view, "billlistap1").size());
        assertEquals(invoice, rows(view, "billlistap1").get(0).getLong("id"));
    }
}
