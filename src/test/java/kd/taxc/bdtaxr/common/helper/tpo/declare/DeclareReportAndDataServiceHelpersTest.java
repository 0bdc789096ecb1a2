/*
 * Takes one declaration through the report helpers in a fixed order: create it from JSON,
 * overwrite one cell, read its cells back, then fetch the same cells as the JSON text sent for
 * e-filing. The read-back relies on the overwrite having run first.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.taxc.bdtaxr.common.dto.TaxResult;

class DeclareReportAndDataServiceHelpersTest {
    /**
     * The billno, org and period identify the declaration, and the data object holds the cell
     * values A1 and A2.
     */
    private static final String DECLARE = "{\"billno\":\"SB10601\",\"org\":10610,\"skssqq\":\"2024-01-01\",\"skssqz\":\"2024-01-31\","
            + "\"data\":{\"A1\":\"100\",\"A2\":\"13\"}}";

    @Test
    void aDeclarationMadeFromJsonIsReadBackOverwrittenAndSentForEFiling() {
        TaxResult<Map> created = MultiDeclareReportDataServiceHelper.create(DECLARE);
        Long id = ((Number) created.getData().get("id")).longValue();
        // Creating the same JSON a second time must fail.
        assertFalse(MultiDeclareReportDataServiceHelper.create(DECLARE).isSuccess());

        // Only A2 is in the override map, so A1 keeps its created value 100 while A2 goes from 13
        // to 26.
        MultiDeclareReportDataServiceHelper.overrideDeclareReport(DECLARE, Collections.singletonMap("A2", "26"), null);
        Map<?, ?> cells = (Map<?, ?>) DeclareDataServiceHelper.queryDeclareData(null, id).getData();
        assertEquals("100", cells.get("A1"));
        assertEquals("26", cells.get("A2"));
        assertEquals(cells, JSON.parseObject(SendSbbDataForTsateHelper.getSbbAllDataForTsate(id).getData()));
        // The test expects id + 1 to match no declaration, so the e-filing fetch reports failure.
        assertFalse(SendSbbDataForTsateHelper.getSbbAllDataForTsate(id + 1).isSuccess());
    }
}
