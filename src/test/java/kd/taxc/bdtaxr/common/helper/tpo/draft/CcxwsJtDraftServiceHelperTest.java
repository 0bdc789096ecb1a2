/*
 * A draft-number lookup maps each saved draft to its provision plan and leaves unknown numbers
 * out: JT10401 gives PLAN-A and JT10402 gets no entry.
 */
package kd.taxc.bdtaxr.common.helper.tpo.draft;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class CcxwsJtDraftServiceHelperTest {

    @Test
    void provisionPlanOfEachKnownDraft() {
        save("tpo_ccxws_jt_draft", "billno", "JT10401", "jtplan", "PLAN-A");
        assertEquals(Collections.singletonMap("JT10401", "PLAN-A"),
                CcxwsJtDraftServiceHelper.getJtPlanByDraftNumber(Arrays.asList("JT10401", "JT10402")).getData());
    }
}
