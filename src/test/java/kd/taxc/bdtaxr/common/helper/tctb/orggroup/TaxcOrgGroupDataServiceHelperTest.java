/*
 * Checks the org-group helper against a single group record saved once before all tests. The group
 * has head org 9301 and two branches and is valid through 2024. The tests query groups by
 * declaration mode, by org and validity date, by branch status inside a period, and for several
 * dimensions at once.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orggroup;

import static kd.taxc.bdtaxr.TaxTestData.date;
import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.dto.TaxResult;

class TaxcOrgGroupDataServiceHelperTest {

    /**
     * Runs once for the whole class, so every test shares the same group record and must not
     * change it.
     */
    @BeforeAll
    static void groups() {
        // VAT group 9300 in 2024: head 9301 with branches 9302 (declares itself) and 9303
        DynamicObject group = record("tctb_org_group_latest", "id", 9300L, "number", "G1", "taxtype", "zzs", "summaryway", "hzjn",
                "summarypurpose", "yjsb", "stepsummary", true, "status", "C",
                "effectdate", date("2024-01-01"), "invaliddate", date("2024-12-31"));
        row(group, "orgrow", "orgid", 9301L, "declaration", "hz");
        row(group, "orgrow", "orgid", 9302L, "parentid", 9301L, "declaration", "dd");
        row(group, "orgrow", "orgid", 9303L, "parentid", 9301L, "declaration", "hz");
        // This entryentity row marks 9302 with declare 1. It is separate from the orgrow tree that
        // defines the head and the branches.
        row(group, "entryentity", "org", 9302L, "declare", "1");
        save(group);
    }

    @Test
    void groupsOfAnOrgDeclaringOnItsOwnAreLoadedFromTheReturnedIds() {
        TaxResult<DynamicObjectCollection> result = TaxcOrgGroupDataServiceHelper.queryOrgGroupByDeclaration(9302L, "dd", "zzs", "C");
        assertTrue(result.isSuccess());
        // The expected size of 3 matches the three orgrow rows of G1, even though only one group
        // was saved.
        assertEquals(3, result.getData().size());
        assertEquals("G1", result.getData().get(0).getString("number"));
        // 9303 declares hz, not dd, so asking with dd finds no group.
        assertEquals(0, TaxcOrgGroupDataServiceHelper.queryOrgGroupByDeclaration(9303L, "dd", "zzs", "C").getData().size());
        // 2025-01-01 is after the invaliddate of 2024-12-31, so the group is outside its validity
        // and nothing is returned.
        assertEquals(0, TaxcOrgGroupDataServiceHelper.queryOrgGroupByOrgIdWithValidDate(9302L, date("2025-01-01"), null, "C").getData().size());
    }

    @Test
    void onlyOrgsBelowAHeadInAValidGroupAreBranches() {
        // 9302 has parentid 9301, and June 2024 lies inside the group's dates, so it counts as a
        // branch.
        assertTrue(TaxcOrgGroupDataServiceHelper.isFzjg(9302L, "zzs", "hzjn", date("2024-06-01"), date("2024-06-30"), "C").getData());
        // 9301 has no parentid, so it is the head and not a branch.
        assertFalse(TaxcOrgGroupDataServiceHelper.isFzjg(9301L, "zzs", "hzjn", date("2024-06-01"), date("2024-06-30"), "C").getData());
        // The same org in June 2025 is outside the group's validity, so it is not a branch then.
        assertFalse(TaxcOrgGroupDataServiceHelper.isFzjg(9302L, "zzs", "hzjn", date("2025-06-01"), date("2025-06-30"), "C").getData());
    }

    @Test
    void multiDimensionGroupsAreWholeRecords() {
        // Asking with branch 9303 alone still returns the whole group record, with all three
        // orgrow entries.
        List<DynamicObject> groups = TaxcOrgGroupDataServiceHelper.queryOrgGroupForMultiDimension(Arrays.asList(9303L), "zzs", "yjsb",
                true, date("2024-03-01"), date("2024-03-31")).getData();
        assertEquals(1, groups.size());
        assertEquals(3, groups.get(0).getDynamicObjectCollection("orgrow").size());
    }
}
