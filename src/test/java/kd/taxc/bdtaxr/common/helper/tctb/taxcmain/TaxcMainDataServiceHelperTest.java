/*
 * Checks the tax main-data helper on profiles built by the profile card fixture. It covers lookup
 * by org id, the enabled tax types, branch entry deadlines, a where-JSON check and lookup by org
 * name.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static kd.taxc.bdtaxr.business.taxcmain.TaxcMainCards.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class TaxcMainDataServiceHelperTest {

    @Test
    void profileOfAnOrgItsBranchDeadlineAndAWhereJsonCheck() {
        // The second argument is C here and A for 16002 below, and only the C profile is found by
        // org id.
        DynamicObject profile = profile(16001L, "C", "1", true, "zzs:ybnsr");
        profile.set("keygroup", "1");
        row(profile, "hwsentryentity", "hwstaxtype", 16010L, "hwsenable", true, "hwsdeadline", "15");
        save(profile);
        profile(16002L, "A", "1", true, "zzs:ybnsr");

        // The expected id 16051 differs from org id 16001, so the lookup returns the profile
        // record rather than the org.
        assertEquals(16051L, TaxcMainDataServiceHelper.queryTaxcMainByOrgId(16001L).getData().getLong("id"));
        // The profile of 16002, built with A instead of C, is not found, so the query fails.
        assertFalse(TaxcMainDataServiceHelper.queryTaxcMainByOrgId(16002L).isSuccess());
        assertTrue(TaxcMainDataServiceHelper.isTaxcMainByOrgId(16001L).getData());
        assertTrue(TaxcMainDataServiceHelper.isTaxcMainZzsEnableByOrgId(16001L).getData());
        // Only the zzs type was given to the fixture, so the qysds check answers false.
        assertFalse(TaxcMainDataServiceHelper.isTaxcMainQysdsEnableByOrgId(16001L).getData());
        assertEquals("15", TaxcMainDataServiceHelper.queryTaxcMainCategoryByOrgId(16001L, 1L, 16010L).getData());
        assertEquals(1, TaxcMainDataServiceHelper.queryHwsCategoryByOrgId(16001L, 1L).getData().getDynamicObjectCollection("hwsentryentity").size());
        // A filter row on keygroup with value 1. 16001 has keygroup 1 set above and 16002 does
        // not.
        String keyGroup = "{\"filterRow\":[{\"fieldName\":\"keygroup\",\"compareType\":\"67\",\"value\":[{\"value\":\"1\"}]}]}";
        assertTrue(TaxcMainDataServiceHelper.queryTaxcMainByOrgIdAndWhereJson(16001L, keyGroup).getData());
        assertFalse(TaxcMainDataServiceHelper.queryTaxcMainByOrgIdAndWhereJson(16002L, keyGroup).getData());
    }

    @Test
    void branchDeadlinesIncludeDisabledRowsUnlessAskedAndANameWithoutTaxationSystemMeansChina() {
        save("bos_org", "id", 16101L, "number", "O16101", "name", "Org 16101");
        DynamicObject profile = profile(16101L, "C", "1", true, "zzs:ybnsr");
        row(profile, "hwsentryentity", "hwstaxtype", 16110L, "hwstaxarea", 16120L, "hwsenable", true, "hwsdeadline", "15");
        row(profile, "hwsentryentity", "hwstaxtype", 16110L, "hwstaxarea", 16120L, "hwsenable", false, "hwsdeadline", "30");
        save(profile);

        // Both branch deadlines come back, including 30 from the disabled row. Passing false in
        // the next call keeps only 15 from the enabled row.
        assertEquals(Arrays.asList("15", "30"), TaxcMainDataServiceHelper.queryHwsTaxlimitByOrgId(16101L, 1L, 16110L, 16120L).getData());
        assertEquals(Collections.singletonList("15"), TaxcMainDataServiceHelper.queryHwsTaxlimitByOrgId(16101L, 1L, 16110L, 16120L, false).getData());
        // With a null second argument, the profile of org 16101 is found by the org's name.
        assertEquals(16151L, TaxcMainDataServiceHelper.queryTaxcMainByOrgName("Org 16101", null).getData().getLong("id"));
    }
}
