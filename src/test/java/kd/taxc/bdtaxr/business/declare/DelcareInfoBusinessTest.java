/*
 * Tests the isKqysb check and the TaxcOrganDataServiceHelper lookups against a small hierarchy of
 * bastax_taxorgan records. The records are saved once for the whole class and linked through
 * parent ids.
 */
package kd.taxc.bdtaxr.business.declare;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.helper.bastax.taxcorgan.TaxcOrganDataServiceHelper;

class DelcareInfoBusinessTest {

    @BeforeAll
    static void taxAuthorities() {
        // province 9200 > city 9201 > district 9202; province 9210 > city 9211
        save("bastax_taxorgan", "id", 9200L, "number", "P1", "name", "省局一");
        save("bastax_taxorgan", "id", 9201L, "number", "C1", "name", "市局一", "parent", 9200L);
        save("bastax_taxorgan", "id", 9202L, "number", "D1", "name", "区局一", "parent", 9201L);
        save("bastax_taxorgan", "id", 9210L, "number", "P2", "name", "省局二");
        save("bastax_taxorgan", "id", 9211L, "number", "C2", "name", "市局二", "parent", 9210L);
    }

    @Test
    void crossRegionOnlyForDifferentOfficesUnderOneTopLevelOffice() {
        // 9202 and 9201 are different offices under the same top level 9200, so the result is
        // true. 9211 sits under 9210, the same office is excluded, and unknown 9299 has no top
        // level, so those three are false.
        assertTrue(DelcareInfoBusiness.isKqysb(9202L, 9201L));
        assertFalse(DelcareInfoBusiness.isKqysb(9202L, 9211L));
        assertFalse(DelcareInfoBusiness.isKqysb(9202L, 9202L));
        assertFalse(DelcareInfoBusiness.isKqysb(9202L, 9299L));
    }

    @Test
    void taxAuthorityHelperReadsIdsAndRecords() {
        // 9211's top-level office is its parent 9210.
        assertEquals(Long.valueOf(9210L), TaxcOrganDataServiceHelper.getOneLevelTaxcOrganIdById(9211L).getData());
        // Both child lookups return the office itself plus its direct children only. For 9200,
        // found by name, that is 9200 and 9201, without the grandchild 9202.
        assertEquals(Arrays.asList(9201L, 9202L), TaxcOrganDataServiceHelper.getChildTaxcOrganIdsById(9201L).getData());
        assertEquals(Arrays.asList(9200L, 9201L), TaxcOrganDataServiceHelper.getChildTaxcOrganIdsByName("省局一").getData());
        assertEquals("D1", TaxcOrganDataServiceHelper.getTaxcOrganByName("区局一").getData().getString("number"));
        // Only the two requested ids come back, not their children.
        assertEquals(2, TaxcOrganDataServiceHelper.getTaxcOrganByIds(Arrays.asList(9200L, 9210L)).getData().size());
    }
}
