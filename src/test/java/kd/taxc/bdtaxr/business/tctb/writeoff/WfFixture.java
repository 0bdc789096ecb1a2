/*
 * Sets up the write-off configuration chain that WfBusiness reads. The chain is bill types, a
 * write-off type whose bill entries carry org, date and amount fields plus a record-column
 * mapping, a reverse rule for write-back, a scheme, and a scene pointing at that scheme. create
 * returns the new ids in the public fields. The other helpers create bills and read their amounts
 * back as "wf/unwf" strings with trailing zeros stripped. Entity objects and bill types are looked
 * up before they are created, so repeated create calls share them, while every call makes a new
 * type, rule, scheme and scene.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Write-off configuration and business bills as the consuming app sets them up: invoices (primary, amounts on
 * the head) written off against vouchers (secondary, amounts on entry rows "items"), records in test_wfrecord.
 */
public final class WfFixture {
    public static final String INVOICE = "test_wf_invoice";
    public static final String VOUCHER = "test_wf_voucher";
    /**
     * Filled in by create: typeId keys the reverse rule and scheme, and sceneId and schemeId go
     * into manual requests.
     */
    public long sceneId;
    public long schemeId;
    public long typeId;
    public long invoiceTypeId;
    public long voucherTypeId;

    /** A scene with one scheme writing off invoices against vouchers into the given record entity. */
    public static WfFixture create(String recordEntity, boolean buyerMatchRule) {
        WfFixture f = new WfFixture();
        // The bills and the record entity must exist as entity objects before the type and the
        // record configurations can reference them.
        entityObject(INVOICE);
        entityObject(VOUCHER);
        entityObject(recordEntity);
        f.invoiceTypeId = billType(INVOICE);
        f.voucherTypeId = billType(VOUCHER);
        DynamicObject type = newObject("tctb_wf_type");
        type.set("targetobj", entity(recordEntity));
        // Invoice columns: billno and amount are copied from the bill (select "0"), while wfamount
        // is computed (select "1" with no source column), which gives it a curdata formula.
        addBill(type, INVOICE, "unwfamount", "amount", recordConf(recordEntity,
                new String[][]{{"entry.billno", "0", "billno"}, {"entry.taxamount", "0", "amount"}, {"entry.wfamount", "1", null}}));
        // A ud record (one bill per entry row) takes both bills into the same columns, an lr record the voucher into ass*.
        String ass = recordEntity.endsWith("_ud") ? "entry." : "entry.ass";
        addBill(type, VOUCHER, "items.unwfamount", "items.amount", recordConf(recordEntity,
                new String[][]{{ass + "billno", "0", "billno"}, {ass + "taxamount", "0", "items.amount"}, {ass + "wfamount", "1", null}}));
        // Saved first so that the reverse rule and the scheme can reference the type by id.
        f.typeId = save(type);

        DynamicObject rule = newObject("tctb_wf_reverserule");
        rule.set("writeofftype", ref("tctb_wf_type", f.typeId));
        // Invoice write-back adds the recorded entry.wfamount to wfamount and subtracts it from
        // unwfamount, so writing off 100 on an invoice of 100 turns 0/100 into 100/0.
        addReverse(rule, f.invoiceTypeId, INVOICE, "entry.wfamount", "wfamount", "0", "unwfamount", "1");
        // Voucher write-back does the same on each entry row and also adds to the head's wftotal,
        // so rows of 60 and 40 leave wftotal at 100.
        addReverse(rule, f.voucherTypeId, VOUCHER, ass + "wfamount", "items.wfamount", "0", "items.unwfamount", "1", "wftotal", "0");
        save(rule);

        DynamicObject scheme = newObject("tctb_wf_scheme");
        scheme.set("name", "invoice-voucher");
        scheme.set("writeofftype", ref("tctb_wf_type", f.typeId));
        scheme.set("enable", "1");
        scheme.set("status", "C");
        // Manual write-off takes schemes without match conditions, automatic ones those with.
        scheme.set("nomatchcondition", !buyerMatchRule);
        if (buyerMatchRule) {
            scheme.set("matchrule", ref("tctb_wf_matchrule", matchRule(f)));
        }
        // Sorts invoices by billno, ascending; WfBusinessTest reads this back as "billno asc ".
        DynamicObject sort = scheme.getDynamicObjectCollection("msmod_smsort").addNew();
        sort.set("fieldno", "billno");
        sort.set("sorttype", "0");
        sort.set("sortbilltype", ref("tctb_wf_billtype", f.invoiceTypeId));
        f.schemeId = save(scheme);

        DynamicObject scene = newObject("tctb_wf_scene");
        scene.set("name", "scene of " + recordEntity);
        scene.set("enable", "1");
        scene.set("status", "C");
        DynamicObject entry = scene.getDynamicObjectCollection("wfsceneentry").addNew();
        // The scene holds this single scheme at order 1.
        entry.set("order", 1);
        entry.set("wfscheme", ref("tctb_wf_scheme", f.schemeId));
        f.sceneId = save(scene);
        return f;
    }

    /** Appends a sort entry (sorttype "0" ascending, else descending) for a bill type to the scheme. */
    public static void sort(long schemeId, long billTypeId, String fieldno, String sorttype) {
        // The scheme is loaded fully so that its existing sort entries are saved back along with
        // the new one.
        DynamicObject scheme = BusinessDataServiceHelper.loadSingle(schemeId, "tctb_wf_scheme");
        DynamicObject sort = scheme.getDynamicObjectCollection("msmod_smsort").addNew();
        sort.set("fieldno", fieldno);
        sort.set("sorttype", sorttype);
        sort.set("sortbilltype", ref("tctb_wf_billtype", billTypeId));
        save(scheme);
    }

    public static long org(String name) {
        DynamicObject org = newObject("bos_org");
        org.set("name", name);
        return save(org);
    }

    public static long invoice(long org, String billno, String buyer, String amount) {
        DynamicObject bill = newObject(INVOICE);
        bill.set("billno", billno);
        bill.set("org", ref("bos_org", org));
        bill.set("bizdate", new Date());
        bill.set("buyer", buyer);
        bill.set("amount", new BigDecimal(amount));
        // unwfamount starts equal to amount, so a fresh invoice reads 0/amount, for example 0/10.
        bill.set("unwfamount", new BigDecimal(amount));
        return save(bill);
    }

    /** A voucher with one entry row per amount; returns the entry row ids. */
    public static long[] voucher(long org, String billno, String buyer, String... amounts) {
        DynamicObject bill = newObject(VOUCHER);
        bill.set("billno", billno);
        bill.set("org", ref("bos_org", org));
        bill.set("bizdate", new Date());
        bill.set("buyer", buyer);
        for (String amount : amounts) {
            DynamicObject item = bill.getDynamicObjectCollection("items").addNew();
            item.set("amount", new BigDecimal(amount));
            // Each row starts fully unwritten, like the invoice head.
            item.set("unwfamount", new BigDecimal(amount));
        }
        save(bill);
        // The row ids are read from the saved in-memory rows, which keeps them in the order of the
        // amounts given.
        return bill.getDynamicObjectCollection("items").stream().mapToLong(r -> (Long) r.getPkValue()).toArray();
    }

    public static String voucherTotal(long row) {
        // Finds the voucher head through one of its entry-row ids and reports its wftotal, so
        // 100.00 reads as "100".
        DynamicObject found = QueryServiceHelper.queryOne(VOUCHER, "wftotal", new kd.bos.orm.query.QFilter[]{new kd.bos.orm.query.QFilter("items.id", "=", row)});
        return found.getBigDecimal("wftotal").stripTrailingZeros().toPlainString();
    }

    /** "wfamount/unwfamount" of an invoice head or of a voucher entry row. */
    public static String amounts(String entity, long id) {
        // Invoices hold their amounts on the head and are found by id; vouchers hold them on entry
        // rows, found by items.id.
        String prefix = INVOICE.equals(entity) ? "" : "items.";
        String key = INVOICE.equals(entity) ? "id" : "items.id";
        DynamicObject row = QueryServiceHelper.queryOne(entity, prefix + "wfamount as w," + prefix + "unwfamount as u",
                new kd.bos.orm.query.QFilter[]{new kd.bos.orm.query.QFilter(key, "=", id)});
        return row.getBigDecimal("w").stripTrailingZeros().toPlainString() + "/" + row.getBigDecimal("u").stripTrailingZeros().toPlainString();
    }

    /**
     * Built only when create asks for a match rule: an invoice and a voucher pair up when their
     * buyer fields are equal, with emptyequal "0".
     */
    private static long matchRule(WfFixture f) {
        DynamicObject rule = newObject("tctb_wf_matchrule");
        DynamicObject relate = rule.getDynamicObjectCollection("matchrelateentry").addNew();
        relate.set("srcbilltype", ref("tctb_wf_billtype", f.invoiceTypeId));
        relate.set("targetbilltype", ref("tctb_wf_billtype", f.voucherTypeId));
        DynamicObject cdit = relate.getDynamicObjectCollection("matchcditsubentry").addNew();
        cdit.set("srcbillfieldkey", "buyer");
        cdit.set("comparison", "=");
        cdit.set("emptyequal", "0");
        cdit.set("targetbillfieldkey", "buyer");
        return save(rule);
    }

    /**
     * Each bill entry names the org and date fields used to build query conditions, the record
     * configuration, and the keys of the unwriteoff and amount fields.
     */
    private static void addBill(DynamicObject type, String bill, String unwfField, String amountField, long conf) {
        DynamicObject row = type.getDynamicObjectCollection("wfbillentry").addNew();
        row.set("wfbill", entity(bill));
        row.set("orgfieldkey", "org");
        row.set("datefieldkey", "bizdate");
        row.set("wfconf", ref("tctb_wfrecord_conf", conf));
        field(row, "unwriteoff", unwfField, true);
        field(row, "amount", amountField, true);
    }

    private static void field(DynamicObject billRow, String type, String key, boolean show) {
        DynamicObject field = billRow.getDynamicObjectCollection("wffieldsubentry").addNew();
        field.set("wffieldtype", type);
        field.set("valuemethod", "0");
        field.set("wffieldkey", key);
        field.set("wfshowfield", show);
    }

    private static long recordConf(String recordEntity, String[][] cols) {
        DynamicObject conf = newObject("tctb_wfrecord_conf");
        conf.set("targetobj", entity(recordEntity));
        for (String[] col : cols) {
            DynamicObject map = conf.getDynamicObjectCollection("colsmap").addNew();
            map.set("targetobjcol", col[0]);
            map.set("selectvalue", col[1]);
            map.set("sourcebillcol", col[2]);
            // A column with no source bill column gets the curdata expression formula, and every
            // other column gets none.
            map.set("formula_tag", col[2] == null ? "{\"expression\":\"curdata\"}" : null);
        }
        return save(conf);
    }

    /** Write-back of the record field to bill fields: pairs of (bill field, method "0" add / "1" subtract). */
    private static void addReverse(DynamicObject rule, long billTypeId, String bill, String wfField, String... fieldMethods) {
        DynamicObject row = rule.getDynamicObjectCollection("rewritebillentity").addNew();
        row.set("wfbilltype", ref("tctb_wf_billtype", billTypeId));
        // fieldMethods is read in pairs, so it must have an even length; an odd count would index
        // past its end.
        for (int i = 0; i < fieldMethods.length; i += 2) {
            DynamicObject sub = row.getDynamicObjectCollection("subentryentity").addNew();
            sub.set("subrewtbill", entity(bill));
            sub.set("rewtfieldnum", fieldMethods[i]);
            sub.set("rewtmethod", fieldMethods[i + 1]);
            sub.set("selectval", "0");
            sub.set("wffieldnum", wfField);
        }
    }

    /**
     * Reuses an existing bill type for the bill, so repeated create calls do not add duplicates.
     */
    private static long billType(String bill) {
        DynamicObject found = QueryServiceHelper.queryOne("tctb_wf_billtype", "id", new kd.bos.orm.query.QFilter[]{new kd.bos.orm.query.QFilter("wfbill", "=", bill)});
        if (found != null) {
            return found.getLong("id");
        }
        DynamicObject type = newObject("tctb_wf_billtype");
        type.set("wfbill", bill);
        return save(type);
    }

    /** The platform's entity object of a bill (referenced by the configurations) and its form (by the records). */
    private static void entityObject(String number) {
        // Creates the objects only when the entity object is missing, so create can run in every
        // test.
        if (entity(number) == null) {
            DynamicObject obj = newObject("bos_entityobject");
            obj.set("number", number);
            save(obj);
            DynamicObject form = newObject("bos_formmeta");
            // The form's id is set to the bill's number itself.
            form.set("id", number);
            form.set("number", number);
            save(form);
        }
    }

    private static DynamicObject entity(String number) {
        // Selects only id; entityObject treats a null result as "not yet registered".
        return BusinessDataServiceHelper.loadSingle("bos_entityobject", "id", new kd.bos.orm.query.QFilter[]{new kd.bos.orm.query.QFilter("number", "=", number)});
    }

    /**
     * Full load by id, used to fill reference fields.
     */
    static DynamicObject ref(String entity, long id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    private static DynamicObject newObject(String entity) {
        return BusinessDataServiceHelper.newDynamicObject(entity);
    }

    private static long save(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[]{obj});
        Object pk = obj.getPkValue();
        // Returns 0 when the saved key is not a Long.
        return pk instanceof Long ? (Long) pk : 0L;
    }
}
