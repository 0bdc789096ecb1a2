/*
 * Checks that a declaration's policy confirmation is read from the given entity by sbbid, and that
 * an unknown declaration yields a result with null data.
 */
package kd.taxc.bdtaxr.common.helper.tcvat;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.dto.TaxResult;

class TaxDeclareHelperTest {

    @Test
    void policyConfirmOfTheDeclarationOrAnEmptyResult() {
        save("test_policyconfirm", "sbbid", 10001L, "confirmed", "1");
        assertEquals("1", TaxDeclareHelper.getPolicyConfirm("test_policyconfirm", 10001L).getData().getString("confirmed"));
        // There is no record for 10002, and the call returns null data instead of throwing.
        TaxResult<?> none = TaxDeclareHelper.getPolicyConfirm("test_policyconfirm", 10002L);
        assertNull(none.getData());
    }
}
