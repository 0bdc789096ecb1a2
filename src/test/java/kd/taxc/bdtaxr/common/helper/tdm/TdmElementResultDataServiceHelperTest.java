/*
 * Checks element results by codes, orgs, period and use scene. Only the record whose dates fall
 * inside the queried period is returned.
 */
package kd.taxc.bdtaxr.common.helper.tdm;

import static kd.taxc.bdtaxr.TaxTestData.date;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TdmElementResultDataServiceHelperTest {

    @Test
    void elementValuesOfTheOrgsInsideThePeriod() {
        save("tdm_element_result", "elementcode", "E1", "org", 10101L, "startdate", date("2024-01-01"), "enddate", date("2024-01-31"),
                "usescene", "declare", "value", new BigDecimal("8"));
        // This February record lies outside the January query and must be excluded.
        save("tdm_element_result", "elementcode", "E1", "org", 10101L, "startdate", date("2024-02-01"), "enddate", date("2024-02-29"),
                "usescene", "declare", "value", new BigDecimal("9"));
        // E2 has no records, so it adds nothing to the result.
        List<Map<String, Object>> values = TdmElementResultDataServiceHelper.getElementResultData(Arrays.asList("E1", "E2"),
                Collections.singletonList(10101L), date("2024-01-01"), date("2024-01-31"), "declare").getData();
        assertEquals(1, values.size());
        // The value is compared through its string form with compareTo, so its scale does not
        // affect the check.
        assertEquals(0, new BigDecimal("8").compareTo(new BigDecimal(String.valueOf(values.get(0).get("value")))));
    }
}
