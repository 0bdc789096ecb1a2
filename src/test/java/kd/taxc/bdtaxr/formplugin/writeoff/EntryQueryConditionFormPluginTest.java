/*
 * Tests the query condition dialog bdtaxr_wf_query_condition for the fixture's voucher bill type.
 * A filter scheme saved under one entry key is listed when the dialog opens again with that key.
 * Choosing the scheme restores its filter and makes the dialog return a JSON with the entry key
 * and bill entity. ManualWriteOffTemplatePluginTest reuses equalTo to fill the workbench's filter
 * dialogs.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.mvc.form.FormView;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfFixture;

class EntryQueryConditionFormPluginTest {

    /** A filter-grid condition "field equals value". */
    static FilterCondition equalTo(String field, String value) {
        FilterValue filterValue = new FilterValue();
        filterValue.setValue(value);
        FilterCondition condition = new FilterCondition();
        // One filter row on the field, holding the single value; the other constructor arguments
        // are passed as they stand.
        condition.getFilterRow().add(new SimpleFilterRow("", "67", field, "", "0", Collections.singletonList(filterValue)));
        return condition;
    }

    /**
     * Schemes are found again by the entryKey custom param, so two opens with the same key share
     * their saved schemes.
     */
    static FormView open(String entryKey) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bdtaxr_wf_query_condition");
        parameter.setCustomParam("billType", WfFixture.VOUCHER);
        parameter.setCustomParam("entryKey", entryKey);
        return FormView.open(parameter);
    }

    @Test
    void savesAFilterSchemeRestoresItAndReturnsTheFilter() {
        FormView dialog = open("scheme-test");
        ((FilterGrid) dialog.getControl("filter")).SetValue(equalTo("billno", "V-7"));
        dialog.getModel().setValue("schemename", "voucher V-7");
        dialog.invokeOperation("savescheme");

        // The scheme saved above is row 0 of scheme_entry here. Clicking that row loads its filter
        // into the grid before OK is clicked.
        FormView reopened = open("scheme-test");
        ((EntryGrid) reopened.getControl("scheme_entry")).clickRow(0);
        ((Button) reopened.getControl("btnok")).click();

        // The caption is built from the voucher bill type's name.
        assertEquals("测试凭证（核销辅单）", reopened.getFormShowParameter().getCaption());
        assertEquals("voucher V-7", reopened.getModel().getValue("schemename_entry", 0));
        FilterCondition restored = ((FilterGrid) reopened.getControl("filter")).getFilterGridState().getFilterCondition();
        assertEquals("V-7", restored.getFilterRow().get(0).getValue().get(0).getValue());
        // The return data is a JSONObject that carries the entry key it was opened with and the
        // bill entity number.
        JSONObject returned = (JSONObject) reopened.getReturnData();
        assertEquals("scheme-test", returned.get("entryKey"));
        assertEquals(WfFixture.VOUCHER, returned.get("billEntity"));
    }
}
