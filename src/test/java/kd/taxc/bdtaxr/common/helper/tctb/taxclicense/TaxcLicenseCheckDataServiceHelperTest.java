/*
 * Checks the licence helper where every check reports no licence. Batch and single checks answer
 * true for each org, with a message naming the org and the app. The group and overseas checks
 * report no licence, and no pop-up window is set.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxclicense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.license.api.LicenseCheckResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;

class TaxcLicenseCheckDataServiceHelperTest {

    @Test
    void everyCheckAnswersThatThereIsNoLicence() {
        Map<Long, Boolean> noLicence = new HashMap<>();
        noLicence.put(1L, true);
        noLicence.put(2L, true);
        // Each org id maps to true. The message of the single check below shows that true goes
        // with a missing licence.
        assertEquals(noLicence, TaxcLicenseCheckDataServiceHelper.checkBatch(Arrays.asList(1L, 2L), "tsate").getData());

        TaxResult<Boolean> single = TaxcLicenseCheckDataServiceHelper.check(3L, "tsate");
        assertTrue(single.getData());
        assertEquals("组织3没有应用tsate的许可", single.getMessage());

        TaxResult<LicenseCheckResult> group = TaxcLicenseCheckDataServiceHelper.checkTxftPerformGroup("tsdcs");
        assertTrue(group.isSuccess());
        assertFalse(group.getData().getHasLicense());
        assertFalse(TaxcLicenseCheckDataServiceHelper.checkOverseaTaxLicense(4L, 2L, 5L, "directdeclare").getHasLicense());
        // Because the group result has no licence, no pop-up window is set on the open-form event.
        assertFalse(TaxcLicenseCheckDataServiceHelper.setPopWindowIfSupport(group.getData(), new PreOpenFormEventArgs(this)));
    }
}
