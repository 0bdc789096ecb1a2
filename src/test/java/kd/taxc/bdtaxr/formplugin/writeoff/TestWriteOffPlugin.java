/*
 * Subclass of ManualWriteOffTemplatePlugin that fills in the hooks the template reads. It sets the
 * bill names and entity numbers keyed "1" and "2" for the two lists, business type "test" and
 * record bill test_wfrecord, and reports its own class name as the callback. It also gives "items"
 * as the voucher's list entry entity, the fields shown for both bills, and how a record entry row
 * fills a card sub row.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfFixture;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeDto;

/**
 * The workbench as an app that uses the module hands it in: invoices (list 1, one row per bill) written off
 * against voucher entry rows (list 2), records in test_wfrecord.
 */
public class TestWriteOffPlugin extends ManualWriteOffTemplatePlugin {

    @Override
    protected Map<String, String> getBillNameMap() {
        // LinkedHashMap keeps insertion order, so the keys come out "1" and then "2".
        Map<String, String> names = new LinkedHashMap<>();
        names.put("1", "发票");
        names.put("2", "凭证");
        return names;
    }

    @Override
    protected Map<String, String> getBillTypeMap() {
        Map<String, String> bills = new LinkedHashMap<>();
        bills.put("1", WfFixture.INVOICE);
        bills.put("2", WfFixture.VOUCHER);
        return bills;
    }

    @Override
    protected String getBusinessType() {
        return "test";
    }

    @Override
    protected String getWfRecordNumber() {
        return "test_wfrecord";
    }

    @Override
    protected String getCallBackClassName() {
        // getClass() gives the runtime class, so a further subclass would report its own name.
        return getClass().getName();
    }

    @Override
    protected String getListEntryEntity(String entityId) {
        // Voucher lists are built on the items entry, which is why the tests select and read
        // voucher rows by items.id. Other entities are returned unchanged.
        return WfFixture.VOUCHER.equals(entityId) ? "items" : entityId;
    }

    @Override
    protected Map<String, List<String>> getShowFieldMap(WfTypeDto wfTypeDto) {
        // Both bills show the same fields, and the wfTypeDto argument is not read.
        Map<String, List<String>> fields = new HashMap<>();
        fields.put(WfFixture.INVOICE, Arrays.asList("billno", "amount"));
        fields.put(WfFixture.VOUCHER, Arrays.asList("billno", "amount"));
        return fields;
    }

    @Override
    protected void setCardSubEntryEntityRow(DynamicObject wfRecordEntryRow, DynamicObject formCardSubEntryRow) {
        // Copies bill number, associated bill number and written-off amount from the record entry
        // row. The workbench test reads subassbillno from the card's sub rows.
        formCardSubEntryRow.set("subbillno", wfRecordEntryRow.get("billno"));
        formCardSubEntryRow.set("subassbillno", wfRecordEntryRow.get("assbillno"));
        formCardSubEntryRow.set("subwfamount", wfRecordEntryRow.get("wfamount"));
    }
}
