/*
 * Saves depreciation rows in two tax areas and one tax-rate entry. It then checks that the
 * depreciation helper returns only enabled rows, narrowed by taxation system and area when both
 * are given, and that the rate-entry query includes the saved entry.
 */
package kd.taxc.bdtaxr.common.helper.tpo.depreciation;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.helper.tpo.tcct.TpoTcctTaxrateentryServiceHelper;

class TpoServiceHelpersTest {

    @Test
    void enabledDepreciationOfTheAreaAndTheTaxRateEntries() {
        save("tpo_depreciation_detail", "id", 15001L, "name", "房屋", "taxationsys", 1L, "taxarea", 15010L, "enable", "1", "years", 20);
        // This row is in area 15010 but has enable set to 0, so the area query must leave it out.
        save("tpo_depreciation_detail", "id", 15002L, "name", "机器", "taxationsys", 1L, "taxarea", 15010L, "enable", "0", "years", 10);
        save("tpo_depreciation_detail", "id", 15003L, "name", "车辆", "taxationsys", 1L, "taxarea", 15011L, "enable", "1", "years", 4);
        // For system 1 and area 15010, only 15001 is both enabled and in the area, so one row with
        // 20 years comes back.
        List<DynamicObject> area = TpoDepreciationServiceHelper.loadTpoYbDepreciationEnable(1L, 15010L).getData();
        assertEquals(1, area.size());
        assertEquals(20, area.get(0).getInt("years"));
        // With no arguments the area is not narrowed, so at least the two enabled rows, 15001 and
        // 15003, are returned.
        assertTrue(TpoDepreciationServiceHelper.loadTpoYbDepreciationEnable().getData().size() >= 2);
        save("tpo_tcct_taxrateentry", "id", 15020L, "name", "小型微利", "taxrate", new BigDecimal("0.05"));
        assertTrue(TpoTcctTaxrateentryServiceHelper.querTcctTaxrateentry().getData().stream().anyMatch(r -> "小型微利".equals(r.getString("name"))));
    }
}
