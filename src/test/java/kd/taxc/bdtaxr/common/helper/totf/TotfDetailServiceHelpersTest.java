/*
 * Checks the ledger-detail helpers and the declare-detail helper. The ledger helpers return only
 * rows of the requested detail type for one declaration. The declare-detail helper loads rows of
 * several declarations at once.
 */
package kd.taxc.bdtaxr.common.helper.totf;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TotfDetailServiceHelpersTest {

    @Test
    void ledgerRowsByTypeAndDeclareRowsOfTheDeclarations() {
        save("totf_account_detail", "sbbid", 10301L, "detailtype", "sljsjj", "itemname", "水利建设基金", "amount", new BigDecimal("7"));
        save("totf_account_detail", "sbbid", 10301L, "detailtype", "deduct", "itemname", "减免", "amount", new BigDecimal("1"));
        // Only the sljsjj row comes back. The deduct row of the same declaration is left out.
        List<Map<String, Object>> rows = TotfAccountDetailServiceHelper.getSljsjjAccountDetailBySbbId(10301L).getData();
        assertEquals(1, rows.size());
        assertEquals("水利建设基金", rows.get(0).get("itemname"));
        // No cjrjybzj rows exist for 10301, so that query is unsuccessful rather than empty.
        assertFalse(TotfAccountDetailServiceHelper.getCjrjybzjAccountDetailBySbbId(10301L).isSuccess());

        save("totf_declare_detail", "sbbid", 10301L, "itemname", "文化事业建设费", "taxbase", new BigDecimal("1000"), "taxamount", new BigDecimal("30"));
        save("totf_declare_detail", "sbbid", 10302L, "itemname", "文化事业建设费", "taxbase", new BigDecimal("500"), "taxamount", new BigDecimal("15"));
        // One row is returned for each of the two declarations.
        assertEquals(2, TotfDeclareDetailServiceHelper.getWhsyjsfDetailBySbbId(Arrays.asList(10301L, 10302L)).getData().size());
    }
}
