/*
 * Sets up two tax-code rules, a tax rate with one extent row, and a tax code whose entry points at
 * that rate. It then checks that matching by org, taxation system, tax type and date picks
 * TC10701, and that the detail call follows the code's entry to the rate and its extents.
 */
package kd.taxc.bdtaxr.common.helper.ttc;

import static kd.taxc.bdtaxr.TaxTestData.date;
import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.taxCodeCaculate.TaxcodeDetailDto;

class TtcCalculateServiceHelperTest {

    @Test
    void theFirstFittingTaxCodeIsLoadedWithItsRateAndExtents() {
        save("ttc_taxcode_rule", "taxcode", "TC10701", "org", 10710L, "taxationsys", 1L, "taxtype", 10720L, "startdate", date("2024-01-01"));
        // TC10702 has no org and ends before the query date, so it does not fit.
        save("ttc_taxcode_rule", "taxcode", "TC10702", "taxationsys", 1L, "taxtype", 10720L, "enddate", date("2023-12-31"));
        DynamicObject rate = record("bd_taxrate", "id", 10730L, "number", "R13", "taxrate", new BigDecimal("0.13"), "taxationsys", 1L);
        // row adds an entry row to the record before it is saved, giving the rate an extent of
        // 0-100 with a minimum tax of 1.
        row(rate, "entryentity", "extent", "0-100", "minimumtax", BigDecimal.ONE);
        save(rate);
        DynamicObject code = record("ttc_taxcode", "number", "TC10701", "name", "增值税13%");
        // The code's entry links to the rate by source entity, id and number, and the detail
        // result is reached through this link.
        row(code, "entryentity", "resultsource", "bd_taxrate", "resultid", 10730L, "resultnumber", "R13");
        save(code);

        List<Long> taxTypes = Collections.singletonList(10720L);
        assertEquals(Collections.singletonList("TC10701"), TtcCalculateServiceHelper.getTaxCodeAndRateByCondition(10710L, 0L, 1L, "",
                date("2024-06-01"), taxTypes, null, null, null, null).getData());
        List<TaxcodeDetailDto> details = TtcCalculateServiceHelper.callTaxCodeServiceByCondition(10710L, 0L, 1L, "",
                date("2024-06-01"), taxTypes, null, null, null, null).getData();
        assertEquals("R13", details.get(0).getResultObjectDto().getNumber());
        assertEquals(Long.valueOf(1L), details.get(0).getResultObjectDto().getTaxationsys());
        assertEquals("0-100", details.get(0).getResultObjectDto().getDetailDtoList().get(0).getExtent());
        // No rule fits org 10711, and the helper then returns null itself rather than a result
        // with empty data.
        assertNull(TtcCalculateServiceHelper.callTaxCodeServiceByCondition(10711L, 0L, 1L, "", date("2024-06-01"), taxTypes,
                null, null, null, null));
    }
}
