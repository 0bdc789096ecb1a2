/*
 * Exercises the summary-bill service helper end to end. A fixture bill type and rule, two business
 * bills and one saved summary bill of the first are set up. Each query is then checked against
 * those records by key, by type id and by bill id. The created-flag check relies on only one of
 * the two business bills having a summary bill.
 */
package kd.taxc.bdtaxr.common.helper.tctb.hzsp;

import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.bizBill;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.summaryBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture;

class HzspBillServiceHelperTest {

    @Test
    void summaryConfigurationAndSummarizedBillsComeFromTheTctbServiceByTheirKeys() {
        DynamicObject type = HzspFixture.billType("");
        long rule = HzspFixture.rule(type, "按期间", false);
        long b1 = bizBill("B1", "2026-11", "10");
        long b2 = bizBill("B2", "2026-11", "20");
        // Only b1 gets a summary bill, saved through the save operation. b2 is left without one so
        // the created-flag map can tell the two apart.
        OperationServiceHelper.executeOperate("save", "test_hzspbill", new DynamicObject[]{summaryBill(b1)}, OperateOption.create());

        DynamicObject byBiz = HzspBillServiceHelper.queryHzspBillByBizKey("test_bizbill").getData().get(0);
        assertEquals("test_hzspbill", byBiz.getString("hzspbillname.number"));
        assertEquals(2, byBiz.getDynamicObjectCollection("entryentity").size());
        assertEquals(type.getPkValue(), HzspBillServiceHelper.queryBizBillByHzspKey("test_hzspbill").getData().get(0).getPkValue());
        // Querying with the summary key itself finds nothing, so this lookup matches only the
        // business key.
        assertTrue(HzspBillServiceHelper.queryHzspBillByBizKey("test_hzspbill").getData().isEmpty());

        List<Long> rules = HzspBillServiceHelper.queryHzspRuleByHzspBillType((Long) type.getPkValue()).getData();
        assertEquals(Collections.singletonList(rule), rules);
        DynamicObject plan = HzspBillServiceHelper.queryShareHzspRuleOrgByRuleId(rules).getData().get(0);
        assertEquals(HzspFixture.ORG_A, plan.getDynamicObjectCollection("orgentity").get(0).getLong("org"));

        // Maps each given bill id to whether a summary bill exists for it: b1 is true and b2 is
        // false.
        Map<Long, Boolean> created = HzspBillServiceHelper.queryBillIsCreateHzspBillByBillIdAndBillKey(Arrays.asList(b1, b2), "test_hzspbill").getData();
        assertEquals(Boolean.TRUE, created.get(b1));
        assertEquals(Boolean.FALSE, created.get(b2));
        // With the extra list holding only C, the same bill b1 answers false, so that argument
        // narrows which summary bills count.
        assertEquals(Boolean.FALSE, HzspBillServiceHelper.queryBillIsCreateHzspBillByBillIdAndBillKey(Arrays.asList(b1), "test_hzspbill",
                Collections.singletonList("C")).getData().get(b1));
    }
}
