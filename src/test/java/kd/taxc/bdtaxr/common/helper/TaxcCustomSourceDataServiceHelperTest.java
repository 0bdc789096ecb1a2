/*
 * Tests the query methods of TaxcCustomSourceDataServiceHelper: sums, counts, rows, groups, source
 * config and mapping filters. Each data source is a tctb_custom_datasource whose entries name a
 * field and can mark it as the org, date, year or month field, or give it an access map.
 * dataSource runs once before all tests and sets the static ids that the first three tests share,
 * along with four test_taxbill bills. Each later test saves its own org, records and source, so
 * its sums do not include the shared bills.
 */
package kd.taxc.bdtaxr.common.helper;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

class TaxcCustomSourceDataServiceHelperTest {
    /**
     * Primary key of the shared test_taxbill source, set once by dataSource.
     */
    static long tableId;
    static long amountFieldId;
    /**
     * Id of the entry for the amount field, the third of the four rows; row queries name their
     * column k_ plus this id.
     */
    static long deptMapId;
    /**
     * Org of the shared bills; 9102 holds a bill that must never enter its sums.
     */
    static long org = 9101L;

    static DynamicObject ref(String entity, Object id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    @BeforeAll
    static void dataSource() {
        // Ids 7 and 8 are saved as orgs only so that bills can point their dept field at them.
        save("bos_org", "id", org, "number", "O1");
        save("bos_org", "id", 9102L, "number", "O2");
        save("bos_org", "id", 7L, "number", "D7");
        save("bos_org", "id", 8L, "number", "D8");
        deptMapId = (Long) save("tctb_orgmapentity", "number", "DEPT", "name", "部门").getPkValue();
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "test_taxbill");
        // Each pair is a field name and the flag it sets; amount and dept set no flag, and dept
        // gets the access map instead.
        String[][] rows = {{"org", "orgstate"}, {"bizdate", "datastate"}, {"amount", null}, {"dept", null}};
        for (String[] row : rows) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "test_taxbill");
            entry.set("fieldname", row[0]);
            if (row[1] != null) {
                entry.set(row[1], true);
            }
            if ("dept".equals(row[0])) {
                entry.set("accessmap", ref("tctb_orgmapentity", deptMapId));
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        tableId = (Long) source.getPkValue();
        // Entry ids exist only after the save above, so this read must follow it.
        amountFieldId = source.getDynamicObjectCollection("entryentity").get(2).getLong("id");
        // Three bills fall in the period the tests query; the 999 bill falls after its end and the
        // 30 bill belongs to org 9102, so sums for org 9101 over the period leave both out.
        bill(org, "2026-01-15", "100", 7L);
        bill(org, "2026-02-10", "50", 8L);
        bill(9102L, "2026-01-20", "30", 7L);
        bill(org, "2026-04-01", "999", 7L);
    }

    /**
     * Dept is stored as a reference to an org row.
     */
    static void bill(long orgId, String date, String amount, long dept) {
        save("test_taxbill", "org", ref("bos_org", orgId), "bizdate", DateUtils.stringToDate(date),
                "amount", new BigDecimal(amount), "dept", ref("bos_org", dept));
    }

    static Date d(String date) {
        return DateUtils.stringToDate(date);
    }

    @Test
    void fetchesSumsCountsRowsAndGroupsOfTheConfiguredSourceForOrgAndPeriod() {
        // Only the 100 and 50 bills of org 9101 fall in the period, giving 150.
        BigDecimal sum = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(org),
                d("2026-01-01"), d("2026-03-31"), tableId, "amount", "test_taxbill", null, null);
        assertEquals(0, new BigDecimal("150").compareTo(sum));

        // The last argument 7 keeps only the bill whose dept is 7, giving 100.
        BigDecimal mapped = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(org, d("2026-01-01"), d("2026-03-31"),
                tableId, "amount", "test_taxbill", null, null, 7L);
        assertEquals(0, new BigDecimal("100").compareTo(mapped));

        // A JSON filter row on amount with compare type 67 and value 50 leaves only the 50 bill.
        String equals50 = "{\"filterRow\":[{\"fieldName\":\"amount\",\"compareType\":\"67\",\"value\":[{\"value\":\"50\"}]}]}";
        assertEquals(0, new BigDecimal("50").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(
                Collections.singletonList(org), d("2026-01-01"), d("2026-03-31"), tableId, "amount", "test_taxbill", equals50, null)));

        // Of the in-period bills only the 100 one passes amount > 60; the 999 bill would pass too
        // but lies outside the period.
        assertEquals(1, TaxcCustomSourceDataServiceHelper.queryBizDataCount(org, "2026-01-01", "2026-03-31", tableId,
                new QFilter("amount", ">", 60), null));

        // A one-month window holds only the 100 bill, and its amount comes back under the column
        // k_ plus the entry id.
        DataSet rows = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(org, "2026-01-01", "2026-01-31", tableId,
                Collections.singletonList(amountFieldId), null);
        assertEquals(0, new BigDecimal("100").compareTo(rows.next().getBigDecimal("k_" + amountFieldId)));

        // Grouping by the dept access map gives one map per dept, read below by dept id: 100 for 7
        // and 50 for 8.
        List<Map<String, Object>> groups = TaxcCustomSourceDataServiceHelper.queryGroupBizData(org, d("2026-01-01"),
                d("2026-03-31"), tableId, Collections.singletonList("amount"), new QFilter("1", "=", 1), null,
                Collections.singletonList(deptMapId));
        Map<Object, Object> byDept = new HashMap<>();
        groups.forEach(g -> byDept.put(g.get("dept"), g.get("amount")));
        assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) byDept.get(7L)));
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) byDept.get(8L)));
        // grouped by every mapped dimension of the source
        assertEquals(2, TaxcCustomSourceDataServiceHelper.queryGroupBizData(org, d("2026-01-01"), d("2026-03-31"), tableId,
                "amount", "test_taxbill", null, null, null).size());
    }

    @Test
    void singleOrgSumsWithoutACategoryTakeEveryMappedValue() {
        // Casting null to Long picks the overload that takes one map value; with no value, both
        // depts count, giving 150.
        assertEquals(0, new BigDecimal("150").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(org,
                d("2026-01-01"), d("2026-03-31"), tableId, "amount", "test_taxbill", null, null, (Long) null)));
        QFilter over60 = new QFilter("amount", ">", 60);
        // A caller filter passed as the last argument gives 100, the same as the count test.
        assertEquals(0, new BigDecimal("100").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(org,
                d("2026-01-01"), d("2026-03-31"), tableId, "amount", "test_taxbill", null, null, null, over60)));
        // The same filter passed in a named map also gives 100.
        assertEquals(0, new BigDecimal("100").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(org,
                d("2026-01-01"), d("2026-03-31"), tableId, "amount", "test_taxbill", null,
                Collections.singletonMap("over60", over60), null)));
    }

    @Test
    void readsTheSourceConfigAndBuildsOrgMappingFilters() {
        CustomSource source = TaxcCustomSourceDataServiceHelper.queryCustomSource(tableId);
        // The entry flagged with datastate is bizdate.
        assertEquals("bizdate", source.getDatastate().getFieldname());
        // the single-value access map counts as the field's mapping
        assertEquals(Collections.singletonMap(deptMapId, "dept"),
                TaxcCustomSourceDataServiceHelper.queryAccessMapIdByTableId(tableId, Arrays.asList(deptMapId, 1L)));

        // Maps the access map id to the entity name under which the detail row stores its value.
        Map<Long, String> meta = new HashMap<>();
        meta.put(deptMapId, "bos_org");
        Map<String, Object> record = new HashMap<>();
        record.put("bos_org", 8L);
        // With bos_org set to 8 in the record, the filter matches dept 8, and with the org added
        // just one bill, the 50 one, remains.
        QFilter filter = TaxcCustomSourceDataServiceHelper.getQfilterByDetailRow(source, meta, record);
        assertEquals(1, BusinessDataServiceHelper.load("test_taxbill", "id", new QFilter[]{filter,
                new QFilter("org", "=", org)}).length);
        // A record without the mapped key gives no filter at all.
        assertNull(TaxcCustomSourceDataServiceHelper.getQfilterByDetailRow(source, meta, new HashMap<>()));
        // Table id -1 has no source row, and the test expects KDBizException.
        assertThrows(KDBizException.class, () -> TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(org,
                "2026-01-01", "2026-01-31", -1L, new ArrayList<>(), null));
    }

    @Test
    void multiDimensionSourcesSumTheirCellsThroughTpo() {
        DynamicObject templateType = save("tpo_template_type", "id", "tt_vat", "number", "tt_vat");
        // Three declarations with c01 values 40, 2 and 500 and c02 of 9 each; only the first two
        // lie in the queried period, so c01 sums to 42.
        for (String[] decl : new String[][]{{"2026-01-01", "40"}, {"2026-02-01", "2"}, {"2026-07-01", "500"}}) {
            Object draft = save("tpo_declare_main_tsd", "org", ref("bos_org", org), "skssqq", d(decl[0]), "skssqz", d(decl[0]),
                    "templatetype", templateType).getPkValue();
            save("tpo_declare_detail_tsd", "mainid", draft, "cellkey", "c01", "value", decl[1]);
            save("tpo_declare_detail_tsd", "mainid", draft, "cellkey", "c02", "value", "9");
        }
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "tpo_declare_main_tsd");
        // Links the source to the declaration template type, so cell values are read through the
        // detail rows keyed by mainid.
        source.set("bblx", templateType);
        for (String[] row : new String[][]{{"org", "orgstate"}, {"skssqq", "datastate"}}) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "tpo_declare_main_tsd");
            entry.set("fieldname", row[0]);
            entry.set(row[1], true);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        DataSet sum = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(org, "2026-01-01", "2026-03-31",
                (Long) source.getPkValue(), "c01", "tpo_declare_main_tsd", null);
        assertEquals(0, new BigDecimal("42").compareTo(sum.next().getBigDecimal("c01")));
        assertEquals(0, new BigDecimal("42").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(
                Collections.singletonList(org), d("2026-01-01"), d("2026-03-31"), (Long) source.getPkValue(), "c01",
                "tpo_declare_main_tsd", null, null)));
    }

    static DynamicObject account(String number, DynamicObject parent, DynamicObject table) {
        DynamicObject account = save("bd_accountview", "number", number, "parent", parent, "accounttable", table);
        // masterid points at the account's own primary key, which exists only after the first
        // save, so the record is saved twice and then reloaded.
        account.set("masterid", account.getPkValue());
        SaveServiceHelper.save(new DynamicObject[]{account});
        return BusinessDataServiceHelper.loadSingle(account.getPkValue(), "bd_accountview");
    }

    @Test
    void glBalanceEndOfPeriodSumsTheAccountAndItsSubAccountsValidAtThePeriodEnd() {
        long glOrg = (Long) save("bos_org", "number", "GL1").getPkValue();
        DynamicObject table = save("bd_accounttable", "number", "T1");
        DynamicObject cash = account("1001", null, table);
        DynamicObject cashSub = account("100101", cash, table);
        DynamicObject bank = account("1002", null, table);
        DynamicObject nov = save("bd_period", "number", "202511", "begindate", d("2025-11-01"), "enddate", d("2025-11-30"));
        DynamicObject dec = save("bd_period", "number", "202512", "begindate", d("2025-12-01"), "enddate", d("2025-12-31"));
        DynamicObject jan = save("bd_period", "number", "202601", "begindate", d("2026-01-01"), "enddate", d("2026-01-31"));
        DynamicObject feb = save("bd_period", "number", "202602", "begindate", d("2026-02-01"), "enddate", d("2026-02-28"));
        // Each row is account, start period, end period and closing amount; a null end period
        // leaves the balance without an end.
        Object[][] balances = {{cash, nov, dec, "5"}, {cash, dec, feb, "80"}, {cashSub, jan, null, "20"}, {bank, jan, null, "300"}};
        for (Object[] b : balances) {
            save("gl_balance", "org", ref("bos_org", glOrg), "account", b[0], "period", b[1], "endperiod", b[2],
                    "endlocal", new BigDecimal((String) b[3]));
        }
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "gl_balance");
        for (String[] row : new String[][]{{"org", "orgstate"}, {"period.begindate", "datastate"}}) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "gl_balance");
            entry.set("fieldname", row[0]);
            entry.set(row[1], true);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        String cashOnly = "{\"filterRow\":[{\"fieldName\":\"account.number\",\"compareType\":\"67\",\"value\":[{\"value\":\"1001\"}]}]}";
        // The result 100 is 80 plus 20: the cash balance that runs to feb and the sub-account's
        // balance with no end. The cash balance of 5 ends in dec, before the queried period, and
        // bank is excluded by the account filter.
        BigDecimal end = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(glOrg), d("2026-01-01"),
                d("2026-01-31"), (Long) source.getPkValue(), "endlocal", "gl_balance", cashOnly, null);
        assertEquals(0, new BigDecimal("100").compareTo(end));
        // a caller's own filter narrows the sum too
        BigDecimal bankOnly = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(glOrg, d("2026-01-01"), d("2026-01-31"),
                (Long) source.getPkValue(), "endlocal", "gl_balance", null, null, null, new QFilter("account.number", "=", "1002"));
        assertEquals(0, new BigDecimal("300").compareTo(bankOnly));
    }

    @Test
    void yearMonthSourcesSumEveryMonthOfTheYearsBetweenTheStartAndEndYear() {
        long ymOrg = (Long) save("bos_org", "number", "YM1").getPkValue();
        String[][] bills = {{"2024", "12", "10"}, {"2025", "06", "200"}, {"2026", "01", "3"}, {"2026", "05", "4000"}};
        for (String[] b : bills) {
            save("test_periodbill", "org", ref("bos_org", ymOrg), "year", b[0], "month", b[1], "amount", new BigDecimal(b[2]));
        }
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "test_periodbill");
        // Year and month are separate fields, marked with yearstate and monthstate instead of one
        // date field.
        for (String[] row : new String[][]{{"org", "orgstate"}, {"year", "yearstate"}, {"month", "monthstate"}}) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "test_periodbill");
            entry.set("fieldname", row[0]);
            entry.set(row[1], true);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        // 213 is 10 plus 200 plus 3; the 4000 row falls in a month after the end date even though
        // its year is the end year.
        BigDecimal sum = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(ymOrg), d("2024-11-01"),
                d("2026-02-28"), (Long) source.getPkValue(), "amount", "test_periodbill", null, null);
        assertEquals(0, new BigDecimal("213").compareTo(sum));
    }

    @Test
    void financeSourcesJoinTheirStatementRowsToTheMainRecordsOfOrgAndPeriod() {
        long finOrg = (Long) save("bos_org", "number", "FIN1").getPkValue();
        Object[][] mains = {{"2026-03-01", "120"}, {"2026-09-01", "7"}};
        for (Object[] m : mains) {
            // Statement rows refer to their main record through sbbid, its id written as a string.
            Object mainId = save("tdm_finance_main", "org", ref("bos_org", finOrg), "skssqq", d((String) m[0])).getPkValue();
            save("tdm_finance_lrb", "sbbid", String.valueOf(mainId), "rowno", "1", "amount", new BigDecimal((String) m[1]));
            save("tdm_finance_lrb", "sbbid", String.valueOf(mainId), "rowno", "2", "amount", BigDecimal.ONE);
        }
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "tdm_finance_main");
        source.set("subname", "tdm_finance_lrb");
        for (String[] row : new String[][]{{"org", "orgstate"}, {"skssqq", "datastate"}}) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "tdm_finance_main");
            entry.set("fieldname", row[0]);
            entry.set(row[1], true);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        // Only the first main record lies in the period; its rows 120 and 1 make 121, and the
        // second record's 7 and 1 are left out.
        BigDecimal sum = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(finOrg), d("2026-01-01"),
                d("2026-06-30"), (Long) source.getPkValue(), "amount", "tdm_finance_lrb", null, null);
        assertEquals(0, new BigDecimal("121").compareTo(sum));
        // an "or" in the caller's filter still keeps the org and period limits
        String eitherOrg = "{\"filterRow\":[{\"fieldName\":\"org.number\",\"compareType\":\"67\",\"value\":[{\"value\":\"FIN2\"}],\"logic\":\"1\"},"
                + "{\"fieldName\":\"org.number\",\"compareType\":\"67\",\"value\":[{\"value\":\"FIN1\"}]}]}";
        assertEquals(0, new BigDecimal("121").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(
                Collections.singletonList(finOrg), d("2026-01-01"), d("2026-06-30"), (Long) source.getPkValue(), "amount",
                "tdm_finance_lrb", eitherOrg, null)));
    }

    @Test
    void declarationSourcesSumTheDetailRowsOfTheOrgsDeclarationsOfTheTableTypeInThePeriod() {
        long taxOrg = (Long) save("bos_org", "number", "VAT1").getPkValue();
        Object[][] declarations = {{"3302", "draft_zzsybnsr", "2026-02-01", "60"}, {"3302", "zzsxgmnsr", "2026-02-01", "5"},
                {"3302", "draft_zzsybnsr", "2026-08-01", "700"}};
        for (Object[] decl : declarations) {
            // Two declarations share the period but differ in type, and the third lies after the
            // period end.
            Object id = save("tcvat_nsrxx", "org", ref("bos_org", taxOrg), "type", decl[1], "skssqq", d((String) decl[2]))
                    .getPkValue();
            save("test_zzs_detail", "sbbid", String.valueOf(id), "ewbhxh", "1", "amount", new BigDecimal((String) decl[3]));
        }
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "tcvat_nsrxx");
        source.set("subname", "test_zzs_detail");
        source.set("type", "3302");
        for (String[] row : new String[][]{{"org", "orgstate"}, {"skssqq", "datastate"}}) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "tcvat_nsrxx");
            entry.set("fieldname", row[0]);
            entry.set(row[1], true);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        // The test expects the type 3302 source to take only the draft_zzsybnsr detail in the
        // period, 60, leaving out the 5 of the other type and the 700 outside the period.
        BigDecimal sum = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(taxOrg), d("2026-01-01"),
                d("2026-03-31"), (Long) source.getPkValue(), "amount", "test_zzs_detail", null, null);
        assertEquals(0, new BigDecimal("60").compareTo(sum));
        DataSet rows = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(taxOrg, "2026-01-01", "2026-03-31",
                (Long) source.getPkValue(), "ewbhxh", "test_zzs_detail", null);
        // The single detail row in range is returned, and there is no second row.
        assertEquals("1", rows.next().getString("ewbhxh"));
        assertFalse(rows.hasNext());
        // With the detail entity cleared, the same query is expected to sum to zero.
        source.set("subname", "");
        SaveServiceHelper.save(new DynamicObject[]{source});
        assertEquals(0, BigDecimal.ZERO.compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(taxOrg),
                d("2026-01-01"), d("2026-03-31"), (Long) source.getPkValue(), "amount", "test_zzs_detail", null, null)));
    }

    @Test
    void voucherSourcesTurnDimensionAndMemberNamesIntoTheirAssistCombinations() {
        long glOrg = (Long) save("bos_org", "number", "GLV").getPkValue();
        // These orgs act as members of the assist dimension; the filters below match them by the
        // name saved here.
        long sales = (Long) save("bos_org", "number", "S01", "name", "销售部").getPkValue();
        long admin = (Long) save("bos_org", "number", "A01", "name", "行政部").getPkValue();
        save("bos_entityobject", "id", "bos_org", "number", "bos_org");
        // Creates the assist type whose name the filter values use, tied to flex field f_gldept
        // and to bos_org as its member source.
        save("bd_asstacttype", "name", "部门", "flexfield", "f_gldept", "valuetype", "1", "disprops", "{\"disp\":{\"dispprop\":\"2\"}}",
                "valuesource", BusinessDataServiceHelper.loadSingle("bos_org", "bos_entityobject"));
        Object[][] vouchers = {{sales, "30"}, {admin, "4"}, {sales, "12"}};
        for (Object[] v : vouchers) {
            // assvals holds the member id under the flex field key, giving two sales vouchers (30
            // and 12) and one admin voucher (4).
            DynamicObject assist = save("gl_assist", "assvals", "{\"f_gldept\":" + v[0] + "}");
            save("gl_voucher", "org", ref("bos_org", glOrg), "bookeddate", d("2026-03-03"), "assgrp", assist,
                    "debitlocal", new BigDecimal((String) v[1]));
        }
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "gl_voucher");
        for (String[] row : new String[][]{{"org", "orgstate"}, {"bookeddate", "datastate"}}) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "gl_voucher");
            entry.set("fieldname", row[0]);
            entry.set(row[1], true);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        // Filter values are written as assist type name and member name joined by a colon; compare
        // type 17 with the sales member gives 42, which is 30 plus 12.
        String salesOnly = "{\"filterRow\":[{\"fieldName\":\"assgrp\",\"compareType\":\"17\",\"value\":[{\"value\":\"部门:销售部\"}]}]}";
        BigDecimal sum = TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(glOrg), d("2026-03-01"),
                d("2026-03-31"), (Long) source.getPkValue(), "debitlocal", "gl_voucher", salesOnly, null);
        assertEquals(0, new BigDecimal("42").compareTo(sum));
        // Compare type 83 with the same value gives only the admin voucher, 4.
        String notSales = "{\"filterRow\":[{\"fieldName\":\"assgrp\",\"compareType\":\"83\",\"value\":[{\"value\":\"部门:销售部\"}]}]}";
        assertEquals(0, new BigDecimal("4").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(
                Collections.singletonList(glOrg), d("2026-03-01"), d("2026-03-31"), (Long) source.getPkValue(), "debitlocal",
                "gl_voucher", notSales, null)));
        // The second value lists two type:member pairs joined by a semicolon; with both values the
        // sum is 46, all three vouchers.
        String salesOrAdmin = "{\"filterRow\":[{\"fieldName\":\"assgrp\",\"compareType\":\"17\",\"value\":[{\"value\":\"部门:销售部\"},"
                + "{\"value\":\"部门:行政部;部门:行政部\"}]}]}";
        assertEquals(0, new BigDecimal("46").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(
                Collections.singletonList(glOrg), d("2026-03-01"), d("2026-03-31"), (Long) source.getPkValue(), "debitlocal",
                "gl_voucher", salesOrAdmin, null)));
    }
}
