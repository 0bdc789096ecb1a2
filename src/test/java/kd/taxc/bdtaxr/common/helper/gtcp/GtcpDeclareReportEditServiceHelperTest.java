/*
 * Checks how GtcpDeclareReportEditServiceHelper reads the branch entries (hwsentryentity) of a tax
 * profile for one org and taxation system. Only entries with hwsenable set count. Tax type, area
 * and deadline are then narrowed one filter at a time, and whole profiles are selected by org with
 * or without matching the taxation system.
 */
package kd.taxc.bdtaxr.common.helper.gtcp;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class GtcpDeclareReportEditServiceHelperTest {

    @Test
    void enabledBranchTaxTypesAreasAndDeadlinesOfTheOrg() {
        DynamicObject profile = record("tctb_tax_main", "id", 9701L, "orgid", 9710L, "taxationsys", 9720L, "billstatus", "C");
        row(profile, "hwsentryentity", "hwstaxtype", 9731L, "hwstaxarea", 9741L, "hwsenable", true, "hwsdeadline", "15");
        row(profile, "hwsentryentity", "hwstaxtype", 9731L, "hwstaxarea", 9742L, "hwsenable", true, "hwsdeadline", "20");
        // A disabled row for a second tax type, which every query below must leave out.
        row(profile, "hwsentryentity", "hwstaxtype", 9732L, "hwstaxarea", 9741L, "hwsenable", false);
        save(profile);
        // Tax type 9731 appears in two enabled rows but is returned once, and 9732 is excluded
        // because it is disabled.
        assertEquals(Collections.singletonList(9731L), GtcpDeclareReportEditServiceHelper.queryHwsCategoryByOrgId(9710L, 9720L));
        assertEquals(Arrays.asList(9741L, 9742L), GtcpDeclareReportEditServiceHelper.queryHwsTaxAreaByOrgId(9710L, 9720L, 9731L));
        // Type 9731 with area 9742 matches only the row with deadline "20", not the "15" row in
        // area 9741.
        assertEquals(Collections.singletonList("20"), GtcpDeclareReportEditServiceHelper.queryHwsTaxlimit(9710L, 9720L, 9731L, 9742L));
        save(record("tctb_tax_main", "id", 9702L, "orgid", 9710L, "taxationsys", 9721L, "billstatus", "C"));
        // With true, only profiles of taxation system 9720 count. Passing false drops that filter
        // and returns both of the org's profiles in id order.
        assertEquals(Collections.singletonList(9701L), GtcpDeclareReportEditServiceHelper.queryTaxcMainByOrgIds(9710L, 9720L, true));
        assertEquals(Arrays.asList(9701L, 9702L), GtcpDeclareReportEditServiceHelper.queryTaxcMainByOrgIds(9710L, 9720L, false));
        // The license check for the submit operation returns false for this org, system and type.
        assertFalse(GtcpDeclareReportEditServiceHelper.checkLicense(9710L, 9720L, 9731L, "submit"));
    }
}
