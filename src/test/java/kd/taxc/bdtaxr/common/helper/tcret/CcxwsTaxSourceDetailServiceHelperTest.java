/*
 * Checks that tax-source detail rows saved for one declaration id come back grouped by their
 * taxsourcetype value, and that rows saved under another declaration id are left out.
 */
package kd.taxc.bdtaxr.common.helper.tcret;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CcxwsTaxSourceDetailServiceHelperTest {

    @Test
    void taxSourcesOfADeclarationGroupedByType() {
        save("tcret_taxsource_detail", "sbbid", 9801L, "taxsourcetype", "fcs", "taxsourceno", "F1", "taxamount", new BigDecimal("120"));
        save("tcret_taxsource_detail", "sbbid", 9801L, "taxsourcetype", "fcs", "taxsourceno", "F2", "taxamount", new BigDecimal("30"));
        save("tcret_taxsource_detail", "sbbid", 9801L, "taxsourcetype", "yhs", "taxsourceno", "Y1", "taxamount", new BigDecimal("5"));
        // This row belongs to declaration 9802, so it must not add a third fcs row to the result
        // for 9801.
        save("tcret_taxsource_detail", "sbbid", 9802L, "taxsourcetype", "fcs", "taxsourceno", "F3", "taxamount", new BigDecimal("1"));
        Map<String, List<Map<String, Object>>> details = CcxwsTaxSourceDetailServiceHelper.getTaxSourceDetailBySbbId(9801L).getData();
        // Two fcs rows of 9801 are expected, F1 and F2. F3 is excluded by its sbbid.
        assertEquals(2, details.get("fcs").size());
        assertEquals("Y1", details.get("yhs").get(0).get("taxsourceno"));
    }
}
