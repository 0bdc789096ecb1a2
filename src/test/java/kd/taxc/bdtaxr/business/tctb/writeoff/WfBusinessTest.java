/*
 * Drives WfBusiness write-off end to end over WfFixture's invoice and voucher bills. Each test
 * creates its own scene, scheme and type, so a rule changed by one test reaches no other. Each
 * also uses an org of its own, so record and amount checks see only its bills. manual and ids
 * build the WfManualParamDto that wfManual takes. The tests then read records back by batch number
 * and compare the "written/unwritten" amounts on the bills before and after wfUndo.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.writeoff.WfManualDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfManualParamDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeDto;
import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfEnum;

public class WfBusinessTest {
    private final WfBusiness wfBusiness = new WfBusiness();

    /**
     * Builds a manual request with the invoice as primary and the voucher as the only secondary
     * bill. The single flag goes into the free-form param map under "single" and selects one-sided
     * write-off.
     */
    public static WfManualParamDto manual(WfFixture f, long org, Map<String, List<Long>> ids, boolean single) {
        WfManualParamDto dto = new WfManualParamDto();
        dto.setWfSceneId(f.sceneId);
        dto.setWfSchemeId(f.schemeId);
        dto.setPrimaryBill(WfFixture.INVOICE);
        dto.setSecondaryBills(Arrays.asList(WfFixture.VOUCHER));
        dto.setOrgids(Arrays.asList(org));
        dto.setDataIds(ids);
        dto.setRemark("by hand");
        Map<String, Object> param = new HashMap<>();
        param.put("single", single);
        dto.setParam(param);
        return dto;
    }

    /**
     * Maps each bill entity to the ids wfManual should use: the invoice head id, and the voucher's
     * entry-row ids rather than its head id.
     */
    public static Map<String, List<Long>> ids(long invoice, long... voucherRows) {
        Map<String, List<Long>> ids = new HashMap<>();
        ids.put(WfFixture.INVOICE, Arrays.asList(invoice));
        ids.put(WfFixture.VOUCHER, Arrays.stream(voucherRows).boxed().collect(java.util.stream.Collectors.toList()));
        return ids;
    }

    @Test
    void manualWriteOffSavesRecordsAndWritesBackThenUndoRestores() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-manual");
        long invoice = WfFixture.invoice(org, "INV-1", "A", "100");
        long[] rows = WfFixture.voucher(org, "V-1", "A", "60", "40");

        // Two-sided write-off of an invoice of 100 against voucher rows of 60 and 40, producing
        // one finished record.
        WfManualDto result = wfBusiness.wfManual(manual(f, org, ids(invoice, rows), false));

        assertEquals(1, result.getWfFinishRecord());
        assertEquals(1, result.getWfRecordCount());
        // Selecting entry fields returns one row per record entry, ordered by entry sequence, with
        // the head fields repeated on each row.
        DynamicObjectCollection entries = QueryServiceHelper.query("test_wfrecord",
                "id, wfseq, wfmode, taxorg, entry.billno, entry.assbillno, entry.wfamount, entry.asswfamount, entry.assbillentryid",
                new QFilter[]{new QFilter("wfseq", "=", result.getWfBatchNo())}, "entry.seq");
        assertEquals(2, entries.size());
        DynamicObject first = entries.get(0);
        // "2" is the wfmode a manual write-off stores.
        assertEquals("2", first.getString("wfmode"));
        assertEquals(org, first.getLong("taxorg"));
        assertEquals("INV-1", first.getString("entry.billno"));
        assertEquals("V-1", first.getString("entry.assbillno"));
        // The first entry records 60 written off against the first voucher row, together with the
        // invoice and voucher numbers.
        assertEquals(0, first.getBigDecimal("entry.wfamount").compareTo(new java.math.BigDecimal("60")));
        assertEquals(rows[0], first.getLong("entry.assbillentryid"));
        // Write-back turns the invoice's 0/100 into 100/0 and each row's 0/amount into amount/0.
        // The voucher head's wftotal adds both rows: 60 + 40 = 100.
        assertEquals("100/0", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("60/0", WfFixture.amounts(WfFixture.VOUCHER, rows[0]));
        assertEquals("40/0", WfFixture.amounts(WfFixture.VOUCHER, rows[1]));
        assertEquals("100", WfFixture.voucherTotal(rows[0]));

        // Undoing by the record's head id removes the whole batch and reverses every write-back:
        // the invoice goes back to 0/100, the row to 0/60 and wftotal to 0.
        wfBusiness.wfUndo(Arrays.asList(first.getLong("id")), "test_wfrecord");

        assertEquals(0, QueryServiceHelper.query("test_wfrecord", "id", new QFilter[]{new QFilter("wfseq", "=", result.getWfBatchNo())}).size());
        assertEquals("0/100", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("0/60", WfFixture.amounts(WfFixture.VOUCHER, rows[0]));
        assertEquals("0", WfFixture.voucherTotal(rows[0]));
    }

    @Test
    void oneSidedWriteOffCountsTheBillsOfEveryList() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-single");
        long invoice = WfFixture.invoice(org, "INV-S", "A", "30");
        long[] rows = WfFixture.voucher(org, "V-S", "A", "10", "20");

        // With single set, the bills are written off one-sidedly.
        WfManualDto result = wfBusiness.wfManual(manual(f, org, ids(invoice, rows), true));

        // Every bill of every list counts as finished, so one invoice plus two voucher rows gives
        // 3, while the call produces two records.
        assertEquals(3, result.getWfFinishRecord());
        assertEquals(2, result.getWfRecordCount());
        assertEquals("30/0", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("20/0", WfFixture.amounts(WfFixture.VOUCHER, rows[1]));
    }

    @Test
    void udRecordHoldsOneBillPerRowAndUndoes() {
        // With the _ud record entity, WfFixture maps both bills into the same entry columns.
        WfFixture f = WfFixture.create("test_wfrecord_ud", false);
        long org = WfFixture.org("org-ud");
        long invoice = WfFixture.invoice(org, "INV-U", "A", "50");
        long[] rows = WfFixture.voucher(org, "V-U", "A", "50");

        WfManualDto result = wfBusiness.wfManual(manual(f, org, ids(invoice, rows), false));

        DynamicObjectCollection entries = QueryServiceHelper.query("test_wfrecord_ud", "id, entry.billtype, entry.billno, entry.billentryid, entry.wfamount",
                new QFilter[]{new QFilter("wfseq", "=", result.getWfBatchNo())}, "entry.seq");
        // The invoice and the voucher land in separate entry rows in that order. The voucher row
        // is tagged with its bill type and its entry-row id.
        assertEquals(Arrays.asList("INV-U", "V-U"), Arrays.asList(entries.get(0).getString("entry.billno"), entries.get(1).getString("entry.billno")));
        assertEquals(WfFixture.VOUCHER, entries.get(1).getString("entry.billtype"));
        assertEquals(rows[0], entries.get(1).getLong("entry.billentryid"));
        assertEquals("50/0", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("50/0", WfFixture.amounts(WfFixture.VOUCHER, rows[0]));

        wfBusiness.wfUndo(Arrays.asList(entries.get(0).getLong("id")), "test_wfrecord_ud");

        assertEquals("0/50", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("0/50", WfFixture.amounts(WfFixture.VOUCHER, rows[0]));
    }

    @Test
    void billsOfDifferentOrgsAreNotWrittenOff() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-p");
        long invoice = WfFixture.invoice(org, "INV-O", "A", "10");
        // The voucher belongs to a different org than the one in the request.
        long[] rows = WfFixture.voucher(WfFixture.org("org-s"), "V-O", "A", "10");

        WfManualDto result = wfBusiness.wfManual(manual(f, org, ids(invoice, rows), false));

        // The call returns WFORG as its code instead of throwing, and the invoice stays at 0/10.
        assertEquals(WfEnum.WFORG, result.getCode());
        assertEquals("0/10", WfFixture.amounts(WfFixture.INVOICE, invoice));
    }

    @Test
    void configurationLookUpsAndQueryConditionsOfAScene() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-config");
        WfFixture.invoice(org, "INV-C", "A", "70");
        WfFixture.invoice(WfFixture.org("org-other"), "INV-X", "A", "5");

        // The scene, scheme, type and record configuration made by WfFixture.create are found
        // through each lookup.
        assertTrue(wfBusiness.queryWfSceneByRecordConfNumber("test_wfrecord").contains(f.sceneId));
        assertEquals(Arrays.asList(f.schemeId), wfBusiness.queryWfSchemeIdByWfSceneId(f.sceneId));
        WfTypeDto type = wfBusiness.queryWfTypByWfSceneId(f.sceneId, WfFixture.INVOICE);
        assertEquals("org", type.getOrgfieldkey());
        // The scheme's ascending sort on billno comes back as "billno asc ", with a trailing
        // space.
        assertEquals("billno asc ", type.getOrderBySort());
        assertEquals("billno", wfBusiness.queryWfRecordConfVoByWfTypeId(f.typeId, WfFixture.INVOICE).get(0).getSourcebillcol());
        // The date range is passed as "start_end" in yyyy-MM-dd, here today for both ends because
        // the bills are dated now.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Map<String, String> userFilter = new HashMap<>();
        // A null user filter for the invoice adds no user condition.
        userFilter.put(WfFixture.INVOICE, null);
        WfTypeDto conditions = wfBusiness.generateDataQueryConditions(Arrays.asList(org), f.sceneId, f.schemeId,
                java.util.Collections.singletonMap(WfFixture.INVOICE, today + "_" + today), userFilter).get(WfFixture.INVOICE);
        // The generated filter keeps only org-config's invoice dated today, so the invoice of 5
        // from org-other is excluded.
        DynamicObjectCollection rows = QueryServiceHelper.query(WfFixture.INVOICE, "id, amount, unwfamount", new QFilter[]{conditions.getqFilter()});
        assertEquals(1, rows.size());
        // processWfData returns the unwritten amount under "unwriteoff", the field type WfFixture
        // configured for unwfamount.
        List<Map<String, Object>> values = wfBusiness.processWfData(rows, conditions);
        assertEquals(0, new java.math.BigDecimal("70").compareTo((java.math.BigDecimal) values.get(0).get("unwriteoff")));
    }

    @Test
    void failedWriteBackRollsBackTheRecordsWithIt() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        // This load selects only id, so the rule is reloaded by key to get its entries before
        // editing them.
        DynamicObject rule = kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle("tctb_wf_reverserule", "id",
                new QFilter[]{new QFilter("writeofftype", "=", f.typeId)});
        rule = kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle(rule.getPkValue(), "tctb_wf_reverserule");
        // Adds a write-back to the invoice row that adds the record's entry.wfamount into billno,
        // a text field, which makes wfManual throw during write-back.
        DynamicObject broken = rule.getDynamicObjectCollection("rewritebillentity").get(0).getDynamicObjectCollection("subentryentity").addNew();
        broken.set("subrewtbill", rule.getDynamicObjectCollection("rewritebillentity").get(0).getDynamicObjectCollection("subentryentity").get(0).get("subrewtbill"));
        broken.set("rewtfieldnum", "billno");
        broken.set("rewtmethod", "0");
        broken.set("selectval", "0");
        broken.set("wffieldnum", "entry.wfamount");
        kd.bos.servicehelper.operation.SaveServiceHelper.save(new DynamicObject[]{rule});
        long org = WfFixture.org("org-rollback");
        long invoice = WfFixture.invoice(org, "INV-R", "A", "10");
        long[] rows = WfFixture.voucher(org, "V-R", "A", "10");

        assertThrows(RuntimeException.class, () -> wfBusiness.wfManual(manual(f, org, ids(invoice, rows), false)));

        // Nothing is left behind after the throw: there is no record for the org and both bills
        // are still at 0/10, so the records roll back together with the write-back.
        assertEquals(0, QueryServiceHelper.query("test_wfrecord", "id", new QFilter[]{new QFilter("taxorg", "=", org)}).size());
        assertEquals("0/10", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("0/10", WfFixture.amounts(WfFixture.VOUCHER, rows[0]));
    }
}
