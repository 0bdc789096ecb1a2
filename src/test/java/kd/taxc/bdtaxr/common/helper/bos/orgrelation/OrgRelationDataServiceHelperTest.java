/*
 * Builds one fixture of organisation structures, tax-to-accounting relations and take relations,
 * then checks how OrgRelationDataServiceHelper resolves between tax organisations (view 40) and
 * accounting organisations (view 10). The fixture is created once in orgs() and shared by every
 * test, so the tests only read it. Relations run from accounting org to tax org and carry an
 * isdefault flag. Take relations limit which accounting orgs count in a date range.
 */
package kd.taxc.bdtaxr.common.helper.bos.orgrelation;

import static kd.taxc.bdtaxr.TaxTestData.date;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OrgRelationDataServiceHelperTest {

    @BeforeAll
    static void orgs() {
        // tax orgs 9100, 9110 (view 40); accounting orgs 9101, 9102, 9110 enabled and 9103 disabled (view 10)
        for (long org : new long[]{9100L, 9110L}) {
            save("bos_org_structure", "org", org, "view", "40", "enable", "1");
        }
        for (long org : new long[]{9101L, 9102L, 9110L, 9103L}) {
            save("bos_org_structure", "org", org, "view", "10", "enable", org == 9103L ? "0" : "1");
        }
        // Relation order matters: 9103 is saved first as a default, but its structure row is
        // disabled.
        relation(9103L, 9100L, true);
        relation(9101L, 9100L, false);
        relation(9102L, 9100L, true);
        // 9101 is taken only during 2024; 9102's take starts in 2025 and has no end date.
        save("tctb_org_take_relation", "taxorg", 9100L, "takeorg", 9101L, "startdate", date("2024-01-01"), "enddate", date("2024-12-31"));
        save("tctb_org_take_relation", "taxorg", 9100L, "takeorg", 9102L, "startdate", date("2025-01-01"));
    }

    private static void relation(long accountingOrg, long taxOrg, boolean isDefault) {
        save("bos_org_relation", "fromorg", accountingOrg, "fromviewtype", "10", "toorg", taxOrg, "toviewtype", "40", "isdefault", isDefault);
    }

    @Test
    void defaultAccountingOrgIsTheFirstDeclarableDefault() {
        // 9103 comes first and is a default but is disabled, and 9101 is not a default, so the
        // first usable default is 9102.
        assertEquals(9102L, OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(9100L).getData());
    }

    @Test
    void withoutRelationsATaxOrgThatIsAlsoAnAccountingOrgIsItsOwnDefault() {
        // 9110 has no relations and is both a tax and an accounting org, so it resolves to itself.
        assertEquals(9110L, OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(9110L).getData());
        // The plain accounting-org list keeps save order and includes the disabled 9103.
        assertEquals(Arrays.asList(9103L, 9101L, 9102L), OrgRelationDataServiceHelper.getAccountingOrgIdByTaxcOrgId(9100L).getData());
        assertEquals(Collections.singletonList(9100L), OrgRelationDataServiceHelper.getTaxcOrgIdByAccountingOrgId(9102L).getData());
    }

    @Test
    void taxOrgsOfAnAccountingOrgAddTheOrgItselfOnlyWhenItIsATaxOrg() {
        // 9101 is not a tax org itself, so only the related tax org 9100 appears; each entry is a
        // map with an orgId key.
        List<Map<String, Object>> taxOrgs = OrgRelationDataServiceHelper.getTaxOrgByAccountingOrgId(9101L).getData();
        assertEquals(1, taxOrgs.size());
        assertEquals(9100L, taxOrgs.get(0).get("orgId"));
        assertEquals(9110L, OrgRelationDataServiceHelper.getTaxOrgByAccountingOrgId(9110L).getData().get(0).get("orgId"));
    }

    @Test
    void relationMapKeysTaxOrgAndAccountingFunctionToTheOrgsTakenInThePeriod() {
        // For March 2024 only 9101's take window covers the period, so 9102 is left out. The key
        // joins tax org and view type: 9100 and 10 give "9100_10".
        Map<String, List<Long>> map = OrgRelationDataServiceHelper.getOrgRelationMapByTaxOrgs(
                Collections.singletonList(9100L), date("2024-03-01"), date("2024-03-31"));
        assertEquals(Collections.singletonMap("9100_10", Collections.singletonList(9101L)), map);
    }
}
