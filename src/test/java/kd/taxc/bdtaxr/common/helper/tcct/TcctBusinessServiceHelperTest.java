/*
 * Checks how TcctBusinessServiceHelper picks a provision plan and reads taxpayer information. Two
 * enabled plans for tax category 9410 and org 9401 differ in their planuse and start date, and one
 * approved tax profile gives the org a taxpayer type and tax office. Everything is saved once in
 * plans() and only read by the tests.
 */
package kd.taxc.bdtaxr.common.helper.tcct;

import static kd.taxc.bdtaxr.TaxTestData.date;
import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;

class TcctBusinessServiceHelperTest {
    /**
     * Org list shared by every plan lookup; 9401 is the org mapped into both plans.
     */
    private static final List<Long> ORGS = Collections.singletonList(9401L);

    @BeforeAll
    static void plans() {
        save("bd_taxcategory", "id", 9410L, "number", "qysds");
        // The nssb plan covers all of 2024, and the sjjt plan covers only April to December 2024.
        plan(9420L, "P-NSSB", "nssb", "2024-01-01");
        plan(9421L, "P-SJJT", "sjjt", "2024-04-01");
        DynamicObject profile = record("tctb_tax_main", "id", 9430L, "orgid", 9401L, "billstatus", "C", "taxoffice", 9499L);
        row(profile, "categoryentryentity", "taxtype", "qysds", "taxpayertype", "jmqy");
        save(profile);
    }

    private static void plan(long id, String number, String use, String start) {
        DynamicObject plan = record("itp_proviston_plan", "id", id, "number", number, "planuse", use, "enable", "1",
                "taxtype", 9410L, "startdate", date(start), "enddate", date("2024-12-31"));
        row(plan, "entryentity", "orgmap", 9401L);
        save(plan);
    }

    @Test
    void firstValidSharePlanOfTheDraftType() {
        // For draft type sjjt in May, the sjjt plan is valid and is chosen.
        DynamicObject plan = TcctBusinessServiceHelper.queryOneProvisionPlan(ORGS, date("2024-05-01"), date("2024-05-31"), 9410L, null, "sjjt");
        assertEquals("P-SJJT", plan.getString("number"));
        // Any other draft type is served by the nssb plan.
        assertEquals("P-NSSB", TcctBusinessServiceHelper.queryOneProvisionPlan(ORGS, date("2024-05-01"), date("2024-05-31"), 9410L, null, "other").getString("number"));
        // In February the sjjt plan has not started, and the sjjt draft type does not fall back to
        // the nssb plan that is valid then, so the result is null.
        assertNull(TcctBusinessServiceHelper.queryOneProvisionPlan(ORGS, date("2024-02-01"), date("2024-02-28"), 9410L, null, "sjjt"));
    }

    @Test
    void taxpayerInfoOfAnOrgWithoutProfileIsAFailedReply() {
        // Org id and dates are passed as strings. The type comes from the profile's category
        // entry, and the tax office id is returned in string form.
        TaxResult<Map<String, String>> info = TcctBusinessServiceHelper.getTaxpayerInfo("9401", "2024-01-01", "2024-03-31", "nssb", true);
        assertEquals("jmqy", info.getData().get("taxpayertype"));
        assertEquals("9499", info.getData().get("taxoffice"));
        // Org 9402 has no tax profile, so the reply is a failed result rather than empty data.
        assertFalse(TcctBusinessServiceHelper.getTaxpayerInfo("9402", "2024-01-01", "2024-03-31", "nssb", true).isSuccess());
    }
}
