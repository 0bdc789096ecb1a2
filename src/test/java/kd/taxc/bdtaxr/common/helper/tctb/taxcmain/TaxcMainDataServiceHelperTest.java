package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static kd.taxc.bdtaxr.business.taxcmain.TaxcMainCards.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class TaxcMainDataServiceHelperTest {

    @Test
    void profileOfAnOrgItsBranchDeadlineAndAWhereJsonCheck() {
        DynamicObject profile = profile(16001L, "C", "1", true, "zzs:ybnsr");
        profile.set("keygroup", "1");
        row(profile, "hwsentryentity", "hwstaxtype", 16010L, "hwsenable", true, "hwsdeadline", "15");
        save(profile);
        profile(16002L, "A", "1", true, "zzs:ybnsr");

        assertEquals(16051L, TaxcMainDataServiceHelper.queryTaxcMainByOrgId(16001L).getData().getLong("id"));
        assertFalse(TaxcMainDataServiceHelper.queryTaxcMainByOrgId(16002L).isSuccess());
        assertTrue(TaxcMainDataServiceHelper.isTaxcMainByOrgId(16001L).getData());
        assertTrue(TaxcMainDataServiceHelper.isTaxcMainZzsEnableByOrgId(16001L).getData());
        assertFalse(TaxcMainDataServiceHelper.isTaxcMainQysdsEnableByOrgId(16001L).getData());
        assertEquals("15", TaxcMainDataServiceHelper.queryTaxcMainCategoryByOrgId(16001L, 1L, 16010L).getData());
        assertEquals(1, TaxcMainDataServiceHelper.queryHwsCategoryByOrgId(16001L, 1L).getData().getDynamicObjectCollection("hwsentryentity").size());
        String keyGroup = "{\"filterRow\":[{\"fieldName\":\"keygroup\",\"compareType\":\"67\",\"value\":[{\"value\":\"1\"}]}]}";
        assertTrue(TaxcMainDataServiceHelper.queryTaxcMainByOrgIdAndWhereJson(16001L, keyGroup).getData());
        assertFalse(TaxcMainDataServiceHelper.queryTaxcMainByOrgIdAndWhereJson(16002L, keyGroup).getData());
    }
}
