/*
 * Drives BillTransferService over a change model that links source bill test_srcbill to change
 * bill test_xbill. setUp replaces the model, each test saves a source bill, generateXBill copies
 * it into a change bill, and the test edits that bill before reserveSrcBill writes it back.
 * Mapping rows say which header, entry, sub-entry and tree fields are copied. Control rows name
 * the fields the service fills itself for numbering, status and row tracking, and the Hooks class
 * named in the model is called around saving and auditing. saveChangeModel and saveSrcBill are
 * public static so other tests can build the same setup.
 */
package kd.taxc.bdtaxr.business.changemodel.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The change model as an app using it sets it up: the model test_srcbill -> test_xbill with its mappings, control
 * fields, a submit condition and a hook plug-in, and a saved source bill; the app then calls generateXBill.
 */
public class BillTransferServiceTest {

    /** Hook plug-in of the model: records which hooks ran. */
    public static class Hooks {
        /**
         * Static and never cleared in the shown code, so it gathers calls from every test that
         * runs in the same JVM.
         */
        public static final List<String> CALLS = new ArrayList<>();

        /**
         * Throwing here vetoes the save of a bill named refuse; bills with any other name pass.
         */
        public void beforeXBillSave(DynamicObject bill) {
            if ("refuse".equals(bill.getString("name"))) {
                throw new KDBizException("refused by the hook");
            }
        }

        public void afterXBillSave(DynamicObject bill) {
            CALLS.add("afterXBillSave " + bill.getString("number"));
        }

        public void beforeXBillAudit(DynamicObject bill) {
            CALLS.add("beforeXBillAudit " + bill.getString("number"));
        }
    }

    /** Replaces the change model of test_xbill. */
    public static void saveChangeModel() {
        // Deleting by xbill first leaves exactly one model per target bill, however often setUp
        // runs.
        DeleteServiceHelper.delete("bdtaxr_changemodel", new QFilter[]{new QFilter("xbill", "=", "test_xbill")});
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("bdtaxr_changemodel");
        model.set("srcbill", ref("test_srcbill"));
        model.set("xbill", ref("test_xbill"));
        // Stored as the class name string taken from Hooks.class, so the value follows a rename or
        // move of the class.
        model.set("plugin", Hooks.class.getName());
        // The first element of each pair is the entity key as the model stores it, and the second
        // is the field key. Source and target use the same names because both bills share field
        // keys.
        String[][] mappings = {{"单据头", "number"}, {"单据头", "name"}, {"单据头", "amount"}, {"entryentity", "item"},
                {"entryentity", "qty"}, {"subentryentity", "note"}, {"treeentity", "node"}};
        for (String[] m : mappings) {
            DynamicObject row = model.getDynamicObjectCollection("mappingentity").addNew();
            // Field names are qualified as entity.field, while targetfield and sourcefield hold
            // only the bare key.
            row.set("targetfieldname", m[0] + "." + m[1]);
            row.set("sourcefieldname", m[0] + "." + m[1]);
            row.set("targetfield", m[1]);
            row.set("sourcefield", m[1]);
        }
        // On the header (_bill), number receives the change bill number and billstatus its status.
        // Each entry type below gets control rows for its change type and source row id columns.
        String[][] controls = {{"_bill", "number", "number"}, {"_bill", "status", "billstatus"}};
        for (String[] c : controls) {
            addControl(model, c[0], c[1], c[2]);
        }
        for (String entry : new String[]{"entryentity", "subentryentity", "treeentity"}) {
            addControl(model, entry, "changetype", "entrychangetype");
            addControl(model, entry, "srcid", "entrysrcid");
        }
        // Submit-time rule: amount must be greater than 0, otherwise the message is shown.
        DynamicObject valid = model.getDynamicObjectCollection("validentity").addNew();
        valid.set("opkey", "submit");
        valid.set("fieldkey", "amount");
        valid.set("compare", ">");
        valid.set("value", "0");
        valid.set("message", "金额必须大于0");
        SaveServiceHelper.save(new DynamicObject[]{model});
    }

    /** A saved source bill A01: two entry rows (the first with a sub-entry row) and a tree root with one child. */
    public static DynamicObject saveSrcBill() {
        DynamicObject src = BusinessDataServiceHelper.newDynamicObject("test_srcbill");
        src.set("number", "A01");
        src.set("name", "old");
        src.set("amount", new BigDecimal("100"));
        // Status C on the source. The generated change bill has to record this as sourcebillstatus
        // while starting at status A itself.
        src.set("billstatus", "C");
        DynamicObjectCollection entries = src.getDynamicObjectCollection("entryentity");
        DynamicObject a = entries.addNew();
        a.set("item", "a");
        a.set("qty", BigDecimal.ONE);
        a.getDynamicObjectCollection("subentryentity").addNew().set("note", "n1");
        entries.addNew().set("item", "b");
        DynamicObjectCollection tree = src.getDynamicObjectCollection("treeentity");
        DynamicObject root = tree.addNew();
        // The root's id is generated up front so the child can reference it through pid before
        // anything is saved.
        root.set("id", DB.genLongId("t_test_srcbill_tree"));
        root.set("node", "r");
        DynamicObject child = tree.addNew();
        child.set("node", "c");
        child.set("pid", root.getPkValue());
        SaveServiceHelper.save(new DynamicObject[]{src});
        return src;
    }

    /**
     * Entity references carry only an id, which for bos_entityobject is the entity number string.
     */
    private static DynamicObject ref(String entityNumber) {
        DynamicObject ref = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        ref.set("id", entityNumber);
        return ref;
    }

    private static void addControl(DynamicObject model, String entityKey, String fieldType, String fieldKey) {
        DynamicObject row = model.getDynamicObjectCollection("controlentity").addNew();
        row.set("entitykey", entityKey);
        row.set("fieldtype", fieldType);
        row.set("fieldkey", fieldKey);
    }

    @BeforeEach
    void setUp() {
        saveChangeModel();
    }

    @Test
    void generatesChangeBillFromSourceAndWritesItsRowsBack() {
        DynamicObject src = saveSrcBill();
        DynamicObjectCollection srcEntries = src.getDynamicObjectCollection("entryentity");

        DynamicObject x = new BillTransferService().generateXBill(src.getLong("id"), "test_srcbill");

        // The change bill number is the source number, then _bg_, then a sequence: 1 for the first
        // change of A01.
        assertEquals("A01_bg_1", x.getString("number"));
        assertEquals("old", x.getString("name"));
        assertEquals("A", x.getString("billstatus"));
        assertEquals("C", x.getString("sourcebillstatus"));
        assertEquals(src.getPkValue(), x.get("sourcebillid"));
        DynamicObjectCollection rows = x.getDynamicObjectCollection("entryentity");
        assertEquals(2, rows.size());
        // Each change row records the pk of the source row it came from in entrysrcid and starts
        // with change type 1. Sub-entry rows do the same.
        assertEquals(srcEntries.get(1).getPkValue(), rows.get(1).get("entrysrcid"));
        assertEquals("1", rows.get(1).getString("entrychangetype"));
        assertEquals(0, BigDecimal.ONE.compareTo(rows.get(0).getBigDecimal("qty")));
        DynamicObject sub = rows.get(0).getDynamicObjectCollection("subentryentity").get(0);
        assertEquals("n1", sub.getString("note"));
        assertEquals(srcEntries.get(0).getDynamicObjectCollection("subentryentity").get(0).getPkValue(), sub.get("entrysrcid"));
        DynamicObjectCollection tree = x.getDynamicObjectCollection("treeentity");
        assertEquals("c", tree.get(1).getString("node"));
        // The copied child points at the copied root's new pk, not at the source root's id.
        assertEquals(tree.get(0).getPkValue(), tree.get(1).get("pid"));

        // Edits made on the change bill: the header name, the first row's qty and its sub-entry
        // note, change type 2 on the second row, and a new row with change type 3.
        x.set("name", "new");
        rows.get(0).set("qty", new BigDecimal("5"));
        rows.get(0).getDynamicObjectCollection("subentryentity").get(0).set("note", "n2");
        rows.get(1).set("entrychangetype", "2");
        DynamicObject added = rows.addNew();
        added.set("item", "c");
        added.set("entrychangetype", "3");
        // After write-back the source keeps number A01, version becomes 1 and changestatus 2. The
        // row marked 2 is removed and the row marked 3 is appended, so 2 - 1 + 1 leaves two rows.
        DynamicObject back = new BillTransferService().reserveSrcBill(new DynamicObject[]{x})[0];

        assertEquals("new", back.getString("name"));
        assertEquals("A01", back.getString("number"));
        assertEquals("1", back.getString("version"));
        assertEquals("2", back.getString("changestatus"));
        DynamicObjectCollection backRows = back.getDynamicObjectCollection("entryentity");
        assertEquals(2, backRows.size());
        assertEquals(0, new BigDecimal("5").compareTo(backRows.get(0).getBigDecimal("qty")));
        assertEquals("n2", backRows.get(0).getDynamicObjectCollection("subentryentity").get(0).getString("note"));
        assertEquals("c", backRows.get(1).getString("item"));
    }

    @Test
    void writesBackAnAddedRowWhoseSubEntryHasNoControlConfig() {
        DynamicObject model = BusinessDataServiceHelper.loadSingle("bdtaxr_changemodel", "",
                new QFilter[]{new QFilter("xbill", "=", "test_xbill")});
        // Without sub-entry control rows the service has no change-type or source-id columns for
        // sub-entries, yet write-back must still succeed.
        model.getDynamicObjectCollection("controlentity").removeIf(row -> "subentryentity".equals(row.getString("entitykey")));
        SaveServiceHelper.save(new DynamicObject[]{model});
        DynamicObject src = saveSrcBill();
        DynamicObject x = new BillTransferService().generateXBill(src.getLong("id"), "test_srcbill");
        DynamicObject added = x.getDynamicObjectCollection("entryentity").addNew();
        added.set("item", "c");
        added.set("entrychangetype", "3");

        DynamicObject back = new BillTransferService().reserveSrcBill(new DynamicObject[]{x})[0];

        DynamicObjectCollection backRows = back.getDynamicObjectCollection("entryentity");
        // The two source rows are kept and the added row is appended, giving three.
        assertEquals(3, backRows.size());
        assertEquals("c", backRows.get(2).getString("item"));
    }
}
