/*
 * Drives the filter-condition dialog bdtaxr_filterconditions, mostly as a child of a test parent
 * form. Each test saves a tctb_custom_datasource record whose entry rows name the where-fields. It
 * opens the dialog with that source's id, the entity number, an optional saved filter JSON and an
 * optional org id, then adds rows to the filtergridap grid and clicks btnok. The tests cover the
 * returned condition and its description, F7 limits, the default rows of gl_voucher and
 * gl_balance, and assist-dimension (assgrp) conditions.
 */
package kd.taxc.bdtaxr.formplugin.accessconfig;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class AbstractBillFilterOperPluginTest {

    /**
     * Saves one entry per where-field, then marks each entry row directly in
     * t_tctb_custom_datasource_e as a where-state row captioned "biz_" plus the field name. The
     * save must come first because the SQL keys on the entry ids it assigns; the captions feed the
     * dialog's description text, so amount becomes biz_amount.
     */
    static long source(String entity, String... whereFields) {
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("name", entity);
        source.set("entityname", entity);
        for (String field : whereFields) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", entity);
            entry.set("fieldname", field);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        for (DynamicObject entry : source.getDynamicObjectCollection("entryentity")) {
            DB.update(null, "update t_tctb_custom_datasource_e set fwherestate = '1', fbizsubname = ? where fentryid = ?",
                    new Object[]{"biz_" + entry.getString("fieldname"), entry.getPkValue()});
        }
        return (Long) source.getPkValue();
    }

    /**
     * Shows the dialog through a parent view so it has a parent to return data and messages to,
     * and returns the first form that parent shows; filterJson and orgId may be null.
     */
    static FormView open(long sourceId, String entity, String filterJson, String orgId) {
        FormShowParameter parent = new FormShowParameter();
        parent.setFormId("test_parentform");
        FormView parentView = FormView.open(parent);
        FormShowParameter dialog = new FormShowParameter();
        dialog.setFormId("bdtaxr_filterconditions");
        dialog.setCustomParam("entityId", sourceId);
        dialog.setCustomParam("entityNumber", entity);
        dialog.setCustomParam("filterJson", filterJson);
        dialog.setCustomParam("orgid", orgId);
        parentView.showForm(dialog);
        return parentView.getShownForms().get(0);
    }

    /**
     * Builds one grid row with empty brackets, logic "0" and a single value; compare-type codes
     * are passed through unchanged.
     */
    static SimpleFilterRow row(String field, String compareType, Object value) {
        FilterValue filterValue = new FilterValue();
        filterValue.setValue(value);
        return new SimpleFilterRow("", compareType, field, "", "0", Collections.singletonList(filterValue));
    }

    @Test
    void okReturnsTheConditionAndItsDescriptionInTheSourcesCaptions() {
        long sourceId = source("test_taxbill", "amount", "dept");
        FormView dialog = open(sourceId, "test_taxbill", null, null);
        FilterGrid grid = dialog.getControl("filtergridap");
        List<Object> columns = grid.getFilterColumns().stream().map(c -> c.get("fieldName")).collect(Collectors.toList());
        // Only where-fields become columns: amount stays as is, the base field dept appears as
        // dept.number, and org, which the source does not list, is absent.
        assertTrue(columns.contains("amount") && columns.contains("dept.number") && !columns.contains("org.number"), columns.toString());

        grid.getFilterGridState().getFilterCondition().getFilterRow().add(row("amount", "67", "100"));
        ((Button) dialog.getControl("btnok")).click();
        assertTrue(dialog.isClosed());
        Map<?, ?> returned = (Map<?, ?>) dialog.getReturnData();
        // The description uses the source caption biz_amount rather than the field key, followed
        // by the comparison text and the value.
        assertEquals("biz_amount 等于 100", returned.get("filterdescription"));
        assertTrue(((String) returned.get("filtervalue")).contains("\"fieldName\":\"amount\""));

        // the saved condition opens again in the grid
        FormView again = open(sourceId, "test_taxbill", (String) returned.get("filtervalue"), null);
        // Passing the returned filtervalue back as filterJson rebuilds the row.
        SimpleFilterRow saved = ((FilterGrid) again.getControl("filtergridap")).getFilterGridState().getFilterCondition().getFilterRow().get(0);
        assertEquals("amount", saved.getFieldName());
    }

    @Test
    void f7PreselectsTheRowsValuesAndLimitsToTheOrgAndLedgersGetDefaultRows() {
        // U77 is the value the dept row names by number, so its id is the one the F7 should
        // preselect.
        long org = (Long) save("bos_org", "number", "FO1").getPkValue();
        long unit = (Long) save("bos_org", "number", "U77").getPkValue();
        long sourceId = source("test_taxbill", "dept");
        FormView dialog = open(sourceId, "test_taxbill", null, String.valueOf(org));
        FilterGrid grid = dialog.getControl("filtergridap");
        grid.getFilterGridState().getFilterCondition().getFilterRow().add(row("dept.number", "17", "U77"));
        // The last argument is the grid row index; row 0 is the added dept row, whose number U77
        // is turned into that org's id, and exactly one custom filter is added.
        BeforeFilterF7SelectEvent f7 = grid.selectF7("dept.number", "bos_org", "number", 0);
        assertArrayEquals(new Object[]{unit}, f7.getSelectedIds());
        assertEquals(1, f7.getCustomQFilters().size());
        assertTrue(grid.selectF7("dept.number", "bos_org", "number", 2).isCancel());
        // a dialog asked to leave out special invoices narrows the invoice-type F7
        dialog.getFormShowParameter().setCustomParam("NO_SPECIAL", "true");
        // The parameter is set after the dialog has opened, so the plug-in reads it when the F7 is
        // raised, not only on load.
        BeforeFilterF7SelectEvent invoiceTypes = grid.selectF7("invoicetype.number", "bd_invoicetype", "number", 1);
        assertTrue(invoiceTypes.getCustomQFilters().stream().anyMatch(q -> "not in".equals(q.getCP()) && "number".equals(q.getProperty())));

        // The ledger's default rows are built when the dialog opens, so the book type must already
        // be saved. The gl_voucher dialog then starts with a booktype.number row holding BK1 and a
        // second row holding C.
        save("bd_accountbookstype", "number", "BK1", "accounttype", "1");
        FormView ledger = open(source("gl_voucher", "booktype", "billstatus"), "gl_voucher", null, null);
        List<SimpleFilterRow> rows = ((FilterGrid) ledger.getControl("filtergridap")).getFilterGridState().getFilterCondition().getFilterRow();
        assertEquals("booktype.number", rows.get(0).getFieldName());
        assertEquals("BK1", rows.get(0).getValue().get(0).getValue());
        assertEquals("C", rows.get(1).getValue().get(0).getValue());

        // a GL balance opens with its where-fields and its book-type row, and OK hands the condition back
        FormView balance = open(source("gl_balance", "account", "currency"), "gl_balance", null, null);
        FilterGrid balanceGrid = balance.getControl("filtergridap");
        List<Object> balanceColumns = balanceGrid.getFilterColumns().stream().map(c -> c.get("fieldName")).collect(Collectors.toList());
        assertTrue(balanceColumns.contains("account.number") && balanceColumns.contains("currency.number"), balanceColumns.toString());
        ((Button) balance.getControl("btnok")).click();
        assertTrue(balance.isClosed());
        assertTrue(((String) ((Map<?, ?>) balance.getReturnData()).get("filtervalue")).contains("\"value\":\"BK1\""));
    }

    @Test
    void okOnALedgerEmptiesAnAssistConditionWhoseDimensionIsUnknownAndTellsTheParent() {
        // No assist type is saved in this test, so the dimension part of the "type:member" text
        // names none. OK then empties that row's values and posts one message on the parent view.
        FormView dialog = open(source("gl_voucher", "assgrp"), "gl_voucher", null, null);
        FilterGrid grid = dialog.getControl("filtergridap");
        grid.getFilterGridState().getFilterCondition().getFilterRow().add(row("assgrp", "17", "无此维度:销售部"));
        ((Button) dialog.getControl("btnok")).click();
        SimpleFilterRow assist = grid.getFilterGridState().getFilterCondition().getFilterRow().stream()
                .filter(r -> "assgrp".equals(r.getFieldName())).findFirst().get();
        assertTrue(assist.getValue().isEmpty());
        assertEquals(1, ((FormView) dialog.getParentView()).getMessages().size());
    }

    @Test
    void aSavedLedgerAssistConditionShowsItsMembersByNameAgainAndOkKeepsAValidOne() {
        // Builds the chain the dialog needs to show an assist id by name: org T01, an entity
        // object for bos_org, an assist type whose flexfield f_team takes values from that entity,
        // and a gl_assist combination whose assvals map f_team to the org id.
        long team = (Long) save("bos_org", "number", "T01", "name", "一组").getPkValue();
        save("bos_entityobject", "id", "bos_org", "number", "bos_org");
        save("bd_asstacttype", "name", "项目组", "flexfield", "f_team", "valuetype", "1",
                "valuesource", BusinessDataServiceHelper.loadSingle("bos_org", "bos_entityobject"));
        Object combination = save("gl_assist", "assvals", "{\"f_team\":" + team + "}").getPkValue();
        // The saved condition stores the combination id as the assgrp value; on open the row shows
        // it as the assist type's name and the org's name, joined by a colon.
        String saved = "{\"filterRow\":[{\"fieldName\":\"assgrp\",\"compareType\":\"17\",\"leftBracket\":\"\",\"rightBracket\":\"\","
                + "\"logic\":\"0\",\"value\":[{\"value\":\"" + combination + "\"}]}]}";
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bdtaxr_filterconditions");
        parameter.setCustomParam("entityId", source("gl_voucher", "assgrp"));
        parameter.setCustomParam("entityNumber", "gl_voucher");
        parameter.setCustomParam("filterJson", saved);
        parameter.setCustomParam("description", "核算维度 在……中 项目组:一组");
        // Opened directly, without a parent, and with the description passed alongside the saved
        // filter.
        FormView dialog = FormView.open(parameter);
        FilterGrid grid = dialog.getControl("filtergridap");
        SimpleFilterRow assist = grid.getFilterGridState().getFilterCondition().getFilterRow().get(0);
        assertEquals("项目组:一组", assist.getValue().get(0).getValue());
        assertEquals("17", assist.getCompareType());

        // OK checks the names against the assist combinations and keeps them; the fetch turns them into ids
        ((Button) dialog.getControl("btnok")).click();
        String description = (String) ((Map<?, ?>) dialog.getReturnData()).get("filterdescription");
        // The returned description begins with the text given as the description parameter and
        // continues with the default booktype and billstatus rows the ledger adds.
        assertTrue(description.startsWith("核算维度 在……中 项目组:一组 并且 booktype") && description.endsWith("billstatus 等于 C"), description);
    }
}
