/*
 * Checks that the tax payable amounts of one declaration are summed per income group and returned
 * as strings.
 */
package kd.taxc.bdtaxr.common.helper.tiit;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GrsdsZhsdSbbServiceHelperTest {

    @Test
    void taxPayableSummedPerIncomeGroup() {
        save("tiit_zhsd_sbb_detail", "sbbid", "S10201", "incomegroup", "wages", "ybtse", new BigDecimal("100.50"));
        save("tiit_zhsd_sbb_detail", "sbbid", "S10201", "incomegroup", "wages", "ybtse", new BigDecimal("20"));
        save("tiit_zhsd_sbb_detail", "sbbid", "S10201", "incomegroup", "labour", "ybtse", new BigDecimal("3"));
        Map<String, String> ybtse = GrsdsZhsdSbbServiceHelper.getZhsdYbtseByIncomeGroup("S10201").getData();
        // 100.50 plus 20 gives 120.50, which is returned as 120.5 without the trailing zero.
        assertEquals("120.5", ybtse.get("wages"));
        assertEquals("3", ybtse.get("labour"));
    }
}
