/*
 * Tests RuleTemplateMultiSupportBusiness through an income rule form whose plug-in forwards F7,
 * property-change, operation and dialog-close events to it, all with one shared RuleTemplateDto.
 * Data sources are saved once for the whole class: a gl_balance source linked to the income rule
 * type, an unlinked source, and a tpo_declare_main_tsd source. Each test opens a fresh form with
 * one entry row and an org. It then checks F7 filtering, the values a table or amount-field change
 * writes to the row, and the round trip through the advanced-config and filter dialogs.
 */
package kd.taxc.bdtaxr.business.ruletemplate;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.EventObject;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.RuleTemplateDto;

class RuleTemplateMultiSupportBusinessTest {

    /** The rule form's plug-in, as the app that owns tcvat_rule_income would write it. */
    public static class RuleFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
        /**
         * All four handlers receive this same object, so whatever one of them records during a
         * form's life is visible to the others.
         */
        private final RuleTemplateDto dto = new RuleTemplateDto("");

        @Override
        public void registerListener(EventObject e) {
            ((BasedataEdit) getView().getControl("table")).addBeforeF7SelectListener(this);
            ((BasedataEdit) getView().getControl("amountfield")).addBeforeF7SelectListener(this);
        }

        @Override
        public void beforeF7Select(BeforeF7SelectEvent evt) {
            RuleTemplateMultiSupportBusiness.setRuleConfig(evt, getModel(), getView(), dto);
        }

        @Override
        public void propertyChanged(PropertyChangedArgs e) {
            RuleTemplateMultiSupportBusiness.propertyChanged(e, dto, getView());
        }

        @Override
        public void beforeDoOperation(BeforeDoOperationEventArgs args) {
            RuleTemplateMultiSupportBusiness.beforeDoOperation(args, getView(), dto, this);
        }

        @Override
        public void closedCallBack(ClosedCallBackEvent e) {
            RuleTemplateMultiSupportBusiness.closedCallBack(e, getView(), dto);
        }
    }

    static DynamicObject source;
    static DynamicObject beginlocal;
    static DynamicObject v3Source;
    static DynamicObject v3Column;

    @BeforeAll
    static void dataSources() {
        DynamicObject gl = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        gl.set("name", "gl_balance");
        gl.set("entityname", "gl_balance");
        DynamicObject entry = gl.getDynamicObjectCollection("entryentity").addNew();
        entry.set("fieldsubname", "gl_balance");
        entry.set("fieldname", "beginlocal");
        entry.set("accesslogic", true);
        SaveServiceHelper.save(new DynamicObject[]{gl});
        // Reloading gives the saved source with its entry pk filled in.
        source = BusinessDataServiceHelper.loadSingle(gl.getPkValue(), "tctb_custom_datasource");
        // This second source gets no rule-type link, so the table filter has something to exclude.
        save("tctb_custom_datasource", "name", "other");
        // The pkrules row uses the gl source's id and links it to the rule type saved with billno
        // income.
        save("tctb_datasource_pkrules", "id", gl.getPkValue(), "basedataid", save("tctb_rule_type", "billno", "income"));
        beginlocal = BusinessDataServiceHelper.loadSingle(entry.getPkValue(), "tctb_datasource_entry");
        // This source has no name and no accesslogic; its entry is picked through tpo_col_member,
        // as the basedatatype assertion shows.
        DynamicObject v3 = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        v3.set("entityname", "tpo_declare_main_tsd");
        DynamicObject column = v3.getDynamicObjectCollection("entryentity").addNew();
        column.set("fieldsubname", "tpo_declare_main_tsd");
        column.set("fieldname", "column");
        SaveServiceHelper.save(new DynamicObject[]{v3});
        v3Source = BusinessDataServiceHelper.loadSingle(v3.getPkValue(), "tctb_custom_datasource");
        v3Column = BusinessDataServiceHelper.loadSingle(column.getPkValue(), "tctb_datasource_entry");
    }

    static FormView openRuleForm() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tcvat_rule_income");
        // The custom param key is the v3 source's pk followed by "_*", and its value is the
        // advanced-config JSON that the row receives when a v3 column is chosen.
        parameter.setCustomParam(v3Source.getPkValue() + "_*", "{\"fetch\":\"end\"}");
        FormView view = FormView.open(parameter);
        view.getModel().createNewEntryRow("entryentity");
        // The org saved with number R1 becomes the F7's use org, as the table F7 assertion checks.
        view.getModel().setValue("org", BusinessDataServiceHelper.loadSingle(save("bos_org", "number", "R1").getPkValue(), "bos_org"));
        return view;
    }

    @Test
    void f7ListsAreLimitedToTheRuleTypesSourcesAndTheSourcesAmountFields() {
        FormView view = openRuleForm();
        BasedataEdit amountfield = view.getControl("amountfield");
        // With no table chosen yet, the amount F7 is cancelled and exactly one message is shown.
        assertTrue(amountfield.selectF7(0).isCancel());
        assertEquals(1, view.getMessages().size());

        ListShowParameter tables = (ListShowParameter) ((BasedataEdit) view.getControl("table")).selectF7(0).getFormShowParameter();
        QFilter tableFilter = tables.getListFilterParameter().getFilter();
        // Running the F7's own filter returns one source, the one linked to the income rule type.
        assertEquals(1, BusinessDataServiceHelper.load("tctb_custom_datasource", "id", new QFilter[]{tableFilter}).length);
        assertEquals(view.getModel().getDataEntity().getDynamicObject("org").getPkValue(), tables.getUseOrgId());

        view.updateValue("table", source, 0);
        // Choosing the gl source sets the row's base data type to tctb_datasource_entry.
        assertEquals("tctb_datasource_entry", view.getModel().getValue("basedatatype", 0));
        BeforeF7SelectEvent fields = amountfield.selectF7(0);
        assertFalse(fields.isCancel());
        // Only the table, state and isamount conditions apply here; the balance-only debit/credit
        // clause is absent.
        assertEquals("tableid = " + source.getPkValue() + " and (state = 1) and (isamount = 1)",
                ((ListShowParameter) fields.getFormShowParameter()).getListFilterParameter().getFilter().toString());
    }

    @Test
    void amountFieldSetsAbsoluteAndDefaultAdvancedConfigAndTheDialogWritesBack() {
        FormView view = openRuleForm();
        view.updateValue("table", source, 0);
        view.updateValue("filtercondition", "old", 0);
        view.updateValue("table", v3Source, 0);
        // Switching the table clears the row's filter condition to an empty string.
        assertEquals("", view.getModel().getValue("filtercondition", 0));
        view.updateValue("table", source, 0);
        view.updateValue("amountfield", beginlocal, 0);
        // Picking beginlocal on the gl source sets absolute to true and leaves the advanced config
        // JSON empty.
        assertEquals(Boolean.TRUE, view.getModel().getValue("absolute", 0));
        assertEquals("", view.getModel().getValue("advancedconfjson", 0));

        view.updateValue("table", v3Source, 0);
        assertEquals("tpo_col_member", view.getModel().getValue("basedatatype", 0));
        view.updateValue("amountfield", v3Column, 0);
        assertEquals(Boolean.FALSE, view.getModel().getValue("absolute", 0));
        // The JSON comes from the form's custom param keyed by the v3 pk plus "_*", and
        // advancedconf shows it as key:value, so {"fetch":"end"} becomes fetch:end.
        assertEquals("{\"fetch\":\"end\"}", view.getModel().getValue("advancedconfjson", 0));
        assertEquals("fetch:end", view.getModel().getValue("advancedconf", 0));

        // Datatype yjjsflqs is the row kind whose dialog reopens with both rates; the comment
        // below names it a prepaid-rate row.
        view.getModel().setValue("datatype", "yjjsflqs", 0);
        view.getModel().setValue("vatrate", new BigDecimal("0.13"), 0);
        view.getModel().setValue("yzvatrate", new BigDecimal("0.05"), 0);
        assertNotNull(view.invokeOperation("setadvancedconf"));
        FormView dialog = view.getShownForms().get(0);
        // The dialog opens on the row's current rates; compareTo is used so that scale differences
        // such as 0.13 against 0.130 still match.
        assertEquals(0, new BigDecimal("0.13").compareTo((BigDecimal) dialog.getModel().getValue("vatrate")));
        // a prepaid-rate row reopens with both of its rates
        assertEquals(0, new BigDecimal("0.05").compareTo((BigDecimal) dialog.getModel().getValue("yzvatrate")));
        dialog.getModel().setValue("yzvatrate", new BigDecimal("0.03"));
        dialog.getModel().setValue("advancedconfjson", "{\"fetch\":\"begin\"}");
        ((Button) dialog.getControl("btnok")).click();
        assertTrue(dialog.isClosed());
        assertEquals("fetch:begin", view.getModel().getValue("advancedconf", 0));
        assertEquals("{\"fetch\":\"begin\"}", view.getModel().getValue("advancedconfjson", 0));
        assertEquals(0, new BigDecimal("0.03").compareTo((BigDecimal) view.getModel().getValue("yzvatrate", 0)));
    }

    @Test
    void settingOpensTheFilterDialogOnTheSourceAndWritesItsResultToTheRow() {
        DynamicObject bills = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        bills.set("name", "test_taxbill");
        bills.set("entityname", "test_taxbill");
        DynamicObject amount = bills.getDynamicObjectCollection("entryentity").addNew();
        amount.set("fieldsubname", "test_taxbill");
        amount.set("fieldname", "amount");
        SaveServiceHelper.save(new DynamicObject[]{bills});
        // The entry flags and display name are set directly in the table. The filter dialog lists
        // the field under that display name, which is what appears in the resulting condition
        // text.
        kd.bos.db.DB.update(null, "update t_tctb_custom_datasource_e set fwherestate = '1', fbizsubname = '金额' where fentryid = ?", new Object[]{amount.getPkValue()});
        FormView view = openRuleForm();
        view.updateValue("table", BusinessDataServiceHelper.loadSingle(bills.getPkValue(), "tctb_custom_datasource"), 0);
        // The setting operation opens the filter dialog on the source's entity and passes the org
        // id as a string.
        assertNotNull(view.invokeOperation("setting"));
        FormView dialog = view.getShownForms().get(0);
        assertEquals("test_taxbill", dialog.getFormShowParameter().getCustomParam("entityNumber"));
        assertEquals(view.getModel().getDataEntity().getDynamicObject("org").getString("id"), dialog.getFormShowParameter().getCustomParam("orgid"));
        kd.bos.entity.filter.FilterValue value = new kd.bos.entity.filter.FilterValue();
        value.setValue("8");
        ((kd.bos.form.control.FilterGrid) dialog.getControl("filtergridap")).getFilterGridState().getFilterCondition().getFilterRow()
                .add(new kd.bos.entity.filter.SimpleFilterRow("", "83", "amount", "", "0", Collections.singletonList(value)));
        ((Button) dialog.getControl("btnok")).click();
        // The readable condition is built from the field's display name, the comparison word and
        // the value, while conditionjson keeps the raw compare type.
        assertEquals("金额 不等于 8", view.getModel().getValue("filtercondition", 0));
        assertTrue(((String) view.getModel().getValue("conditionjson", 0)).contains("\"compareType\":\"83\""));
    }
}
