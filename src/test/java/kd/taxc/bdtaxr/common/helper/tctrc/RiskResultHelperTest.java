/*
 * Checks risk results saved for one declaration. All metrics of the declaration come back, and the
 * control result keeps only the metrics of the given operation type.
 */
package kd.taxc.bdtaxr.common.helper.tctrc;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RiskResultHelperTest {

    @Test
    void metricResultsOfTheDeclarationAndTheOnesCheckedForAnOperation() {
        save("tctrc_risk_result", "templatetype", "zzsybnsr", "skssqq", "2024-01-01", "skssqz", "2024-01-31", "org", 9901L,
                "draftpurpose", "nssb", "taxtype", 9902L, "operatetype", "submit", "metric", "M1", "result", "pass");
        save("tctrc_risk_result", "templatetype", "zzsybnsr", "skssqq", "2024-01-01", "skssqz", "2024-01-31", "org", 9901L,
                "draftpurpose", "nssb", "taxtype", 9902L, "operatetype", "audit", "metric", "M2", "result", "block");
        // Both rows match the declaration, and the audit row with result block is second in the
        // list.
        List<Map<String, String>> metrics = RiskResultHelper.getRiskMetricsResult("zzsybnsr", "2024-01-01", "2024-01-31", 9901L, "nssb", 9902L).getData();
        assertEquals(2, metrics.size());
        assertEquals("block", metrics.get(1).get("result"));
        // Only the submit row M1 matches the operation, which gives a map from metric to result.
        assertEquals(Collections.singletonMap("M1", "pass"),
                RiskResultHelper.getRiskControlResult("zzsybnsr", "2024-01-01", "2024-01-31", 9901L, "nssb", 9902L, "submit").getData());
    }
}
