/*
 * Drives a deduction rule form to check RuleTemplateBusiness, using a plug-in wired the way the
 * form's owning app wires it. The F7 on amountfield is filtered by the data source chosen in the
 * row's table field, and the setadvancedconf operation opens a dialog that carries that source. A
 * source named tdm_balance_new limits the list to the debit and credit local-currency amount
 * fields. A source on tpo_declare_main_tsc switches the F7 to a column-member picker, and its
 * entry's access-logic flag reaches the dialog.
 */
package kd.taxc.bdtaxr.business.ruletemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.EventObject;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.AdvanceConfDto;

class RuleTemplateBusinessTest {

    /** A deduction rule form's plug-in (single entry), as the app that owns tcvat_rule_deduction would write it. */
    public static class DeductionRulePlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
        /**
         * Only amountfield gets the listener, so the F7 on table opens unfiltered in this form.
         */
        @Override
        public void registerListener(EventObject e) {
            ((BasedataEdit) getView().getControl("amountfield")).addBeforeF7SelectListener(this);
        }

        @Override
        public void beforeF7Select(BeforeF7SelectEvent evt) {
            // Everything is delegated; the business method reads the row's table from the model
            // and adjusts the event's list parameter or caption.
            RuleTemplateBusiness.setRuleConfig(evt, getModel(), getView());
        }

        @Override
        public void beforeDoOperation(BeforeDoOperationEventArgs args) {
            // The source is cast to Donothing, so any other operation type throws
            // ClassCastException here. Only the setadvancedconf key is routed to the business
            // method.
            if ("setadvancedconf".equals(((Donothing) args.getSource()).getOperateKey())) {
                // The dto passes "{}" and "bqfs" with a null third value, together with the entry
                // grid and this plug-in.
                RuleTemplateBusiness.operationConfigClick(getModel(), getView(), new AdvanceConfDto("{}", "bqfs", null),
                        args, (EntryGrid) getView().getControl("entryentity"), this);
            }
        }
    }

    /**
     * Saves a custom data source with one entry field and reloads it, so the returned object
     * carries the entry's generated pk that later lookups need.
     */
    static DynamicObject source(String name, String entity, String field, boolean accesslogic) {
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("name", name);
        source.set("entityname", entity);
        DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
        entry.set("fieldsubname", entity);
        entry.set("fieldname", field);
        entry.set("accesslogic", accesslogic);
        SaveServiceHelper.save(new DynamicObject[]{source});
        return BusinessDataServiceHelper.loadSingle(source.getPkValue(), "tctb_custom_datasource");
    }

    @Test
    void deductionRulesOnTheBalanceSourceOfferOnlyDebitAndCreditAndV3SourcesTakeTheirColumnsAccessLogic() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tcvat_rule_deduction");
        FormView view = FormView.open(parameter);
        // Row 0 must exist before values are set on it.
        view.getModel().createNewEntryRow("entryentity");
        DynamicObject balance = source("tdm_balance_new", "test_taxbill", "amount", false);
        view.getModel().setValue("table", balance, 0);
        ListShowParameter fields = (ListShowParameter) ((BasedataEdit) view.getControl("amountfield")).selectF7(0).getFormShowParameter();
        // The extra clause on debitlocalcurrency and creditlocalcurrency appears only for the
        // tdm_balance_new source. The multi-support test shows the same filter without that
        // clause.
        assertEquals("tableid = " + balance.getPkValue() + " and (state = 1) and (isamount = 1) and (fieldname = debitlocalcurrency or (fieldname = creditlocalcurrency))",
                fields.getListFilterParameter().getFilter().toString());

        // The accesslogic flag is true on this source's only entry and is expected back in the
        // dialog's parameters.
        DynamicObject v3 = source("v3", "tpo_declare_main_tsc", "column", true);
        view.getModel().setValue("table", v3, 0);
        assertEquals("列维成员选择", ((BasedataEdit) view.getControl("amountfield")).selectF7(0).getFormShowParameter().getCaption());
        // The amount field has to point at the v3 entry before setadvancedconf is invoked, because
        // the dialog reads its source and flag from the row.
        view.getModel().setValue("amountfield", BusinessDataServiceHelper.loadSingle(
                v3.getDynamicObjectCollection("entryentity").get(0).getPkValue(), "tctb_datasource_entry"), 0);
        assertNotNull(view.invokeOperation("setadvancedconf"));
        FormView dialog = view.getShownForms().get(0);
        // The boolean flag arrives as the string "true", and entityId carries the source's pk.
        assertEquals("true", dialog.getFormShowParameter().getCustomParam("advancedConfData"));
        assertEquals(v3.getPkValue(), dialog.getFormShowParameter().getCustomParam("entityId"));
    }
}
