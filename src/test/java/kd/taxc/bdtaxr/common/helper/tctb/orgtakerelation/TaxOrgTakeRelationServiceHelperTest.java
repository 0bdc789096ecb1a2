/*
 * Checks the org-take-relation helper. Tax org 14000 takes accounting org 14001 through June 2024,
 * and takes 14002 from July with no end date. Queries over a period return the taken orgs, and the
 * relation map narrows the org list used for a bill's org field.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation;

import static kd.taxc.bdtaxr.TaxTestData.date;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class TaxOrgTakeRelationServiceHelperTest {

    @Test
    void orgsTakenInThePeriodNarrowTheOrgsOfAnAccountingOrgField() {
        save("bos_org", "id", 14001L, "number", "ACC1");
        save("bos_org", "id", 14002L, "number", "ACC2");
        save("tctb_org_take_relation", "taxorg", 14000L, "takeorg", 14001L, "startdate", date("2024-01-01"), "enddate", date("2024-06-30"));
        save("tctb_org_take_relation", "taxorg", 14000L, "takeorg", 14002L, "startdate", date("2024-07-01"));
        List<Long> taxOrgs = Collections.singletonList(14000L);

        // June to July 2024 overlaps both relations, so both orgs come back, with ACC1 first.
        List<DynamicObject> taken = TaxOrgTakeRelationServiceHelper.getOrgTakeRelationObj(taxOrgs, date("2024-06-01"), date("2024-07-31")).getData();
        assertEquals(Arrays.asList("ACC1", "ACC2"), Arrays.asList(taken.get(0).getString("number"), taken.get(1).getString("number")));

        // In August only the open-ended relation to 14002 is active.
        Map<String, List<Long>> relations = TaxOrgTakeRelationServiceHelper.getOrgRelationMapByTaxOrgs(taxOrgs, date("2024-08-01"), date("2024-08-31"));
        assertEquals(Collections.singletonMap("14000_10", Collections.singletonList(14002L)), relations);
        assertEquals(Collections.singletonList(14002L), TaxOrgTakeRelationServiceHelper.getOrgListByRelation(relations, taxOrgs, "test_orgbill", "test_orgbill", "org"));
        // Asking for the taxorg field instead of org returns the tax orgs unchanged.
        assertEquals(taxOrgs, TaxOrgTakeRelationServiceHelper.getOrgListByRelation(relations, taxOrgs, "test_orgbill", "test_orgbill", "taxorg"));
    }
}
