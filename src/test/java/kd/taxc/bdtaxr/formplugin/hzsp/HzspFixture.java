/*
 * Sets up summary-approval data through the platform's save and delete helpers and offers small
 * lookups that the tests share. billType has to run first: it deletes the stored records of the
 * five entities and then saves the org, the two entity objects and the bill type. Rules, business
 * bills and summary bills created after that therefore start from an empty store. rule attaches a
 * new rule to the bill type and shares it with ORG_A, while bizBill and summaryBill create the
 * records the list and form plug-ins act on.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Plays the app that uses summary approval: its business bill test_bizbill, its summary bill test_hzspbill
 * (inheriting bdtaxr_hzsp) and, as the tctb app's data, the bill type and rules that join them.
 */
public class HzspFixture {
    /**
     * The org id used by every business bill and every rule share plan; tests add one to it to get
     * an org the rule is not shared with.
     */
    public static final long ORG_A = 7001L;

    /** The app's code rule: numbers a summary bill on its first save. */
    public static class NumberingOp extends AbstractOperationServicePlugIn {
        /**
         * A static counter that nothing here resets, so numbers keep rising from one test to the
         * next; tests compare numbers read from the bills instead of fixed values.
         */
        private static int next;

        @Override
        public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
            for (DynamicObject bill : e.getDataEntities()) {
                // A bill that already has a number keeps it; the counter is incremented before
                // use, so the first number handed out is HZ1.
                if (bill.getString("billno").isEmpty()) {
                    bill.set("billno", "HZ" + (++next));
                }
            }
        }
    }

    /**
     * Empties the summary-approval data and configures test_bizbill -> test_hzspbill: billno and amount copied
     * per row, the entry tax amounts summed into hzamount and copied as sub-rows.
     */
    public static DynamicObject billType(String statusService) {
        // Clears these entities before anything is saved, so leftover bills, types or rules cannot
        // change counts or rule matches.
        for (String entity : new String[]{"test_bizbill", "test_hzspbill", "tctb_hzsp_bill_type", "tctb_hzsp_rule", "tctb_hzsp_rule_shareplan"}) {
            DeleteServiceHelper.delete(entity, null);
        }
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", ORG_A);
        org.set("number", "A");
        // The org and both entity objects are saved with fixed ids, so the bill type's references
        // point to stored records.
        SaveServiceHelper.save(new DynamicObject[]{org, entityObject(9001L, "test_bizbill"), entityObject(9002L, "test_hzspbill")});
        DynamicObject type = BusinessDataServiceHelper.newDynamicObject("tctb_hzsp_bill_type");
        type.set("hzspbillname", entityObject(9002L, "test_hzspbill"));
        type.set("billname", entityObject(9001L, "test_bizbill"));
        type.set("billstatusinterface", statusService);
        // entryentity copies header fields into each summary row, entryentity1 sums the entry tax
        // amounts into hzamount, and entryentity2 copies each tax amount as a sub-row; a bill with
        // amounts 10 and 5 adds 15 and two sub-rows.
        row(type, "entryentity", "fieldnum", "billno", "hzspfieldnum", "billno");
        row(type, "entryentity", "fieldnum", "amount", "hzspfieldnum", "amount");
        row(type, "entryentity1", "amountfieldnum", "entryentity.taxamount", "hzspamountfieldnum", "hzamount");
        row(type, "entryentity2", "subfieldnum", "entryentity.taxamount", "hzspsubfieldnum", "taxamount");
        SaveServiceHelper.save(new DynamicObject[]{type});
        return type;
    }

    /** A rule of the bill type that takes the org from "org" and groups by "period", shared with org A. */
    public static long rule(DynamicObject billType, String name, boolean submitted) {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("tctb_hzsp_rule");
        rule.set("name", name);
        rule.set("submitted", submitted);
        rule.set("hzspruletype", billType);
        // org is flagged as the org field and period as the grouping field, so bills that share an
        // org and a period land in one summary bill.
        row(rule, "entryentity", "fieldname", "org", "orgdesc", true);
        row(rule, "entryentity", "fieldname", "period", "hzspbillgroup", true);
        SaveServiceHelper.save(new DynamicObject[]{rule});
        // The share plan ties the rule to ORG_A only, so the rule does not apply to bills of any
        // other org.
        DynamicObject plan = BusinessDataServiceHelper.newDynamicObject("tctb_hzsp_rule_shareplan");
        row(plan, "ruleentity", "rule", rule);
        row(plan, "orgentity", "org", ORG_A);
        SaveServiceHelper.save(new DynamicObject[]{plan});
        // Returns the rule id, which the rule picker uses as its combo value.
        return (Long) rule.getPkValue();
    }

    /** A saved business bill of org A with one entry row per tax amount. */
    public static long bizBill(String billno, String period, String... taxAmounts) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("test_bizbill");
        bill.set("billno", billno);
        bill.set("billstatus", "A");
        bill.set("org", ORG_A);
        bill.set("period", period);
        bill.set("amount", new BigDecimal(100));
        // Adds one entry row per tax amount string; with no amounts the bill has no entry rows and
        // adds nothing to hzamount.
        for (String taxAmount : taxAmounts) {
            row(bill, "entryentity", "taxamount", new BigDecimal(taxAmount));
        }
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return (Long) bill.getPkValue();
    }

    /** A new summary bill listing these business bills. */
    public static DynamicObject summaryBill(long... bizIds) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("test_hzspbill");
        bill.set("billstatus", "A");
        for (long bizId : bizIds) {
            row(bill, "entryentity", "billid", bizId, "changestatus", "A");
        }
        return bill;
    }

    /** The stored summary bills, by number. */
    public static List<DynamicObject> hzspBills() {
        // Arrays.asList wraps the loaded array so it can be sorted in place, and sorting by billno
        // gives the same order on every call.
        List<DynamicObject> bills = Arrays.asList(BusinessDataServiceHelper.load("test_hzspbill", "id", null));
        bills.sort(Comparator.comparing(b -> b.getString("billno")));
        return bills;
    }

    public static DynamicObject load(String entity, Object id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    public static ListView openList(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return (ListView) FormView.open(parameter);
    }

    /**
     * Fails on an empty list, because index -1 is then requested.
     */
    public static <T> T last(List<T> items) {
        return items.get(items.size() - 1);
    }

    private static DynamicObject entityObject(long id, String number) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        obj.set("id", id);
        obj.set("number", number);
        return obj;
    }

    /**
     * keyValues alternates field names and values; an odd count fails on the last index.
     */
    private static void row(DynamicObject obj, String entry, Object... keyValues) {
        DynamicObject row = obj.getDynamicObjectCollection(entry).addNew();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
    }
}
