/*
 * Checks CommonDataBusiness loading and deleting by primary key against bd_currency records. The
 * records are saved through SaveServiceHelper, and their generated Long ids are read back for the
 * checks.
 */
package kd.taxc.bdtaxr.business.changemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class CommonDataBusinessTest {

    private static long saveCurrency(String number) {
        DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
        currency.set("number", number);
        SaveServiceHelper.save(new DynamicObject[]{currency});
        return (Long) currency.getPkValue();
    }

    @Test
    void loadsAndDeletesRecordsByPrimaryKey() {
        long cny = saveCurrency("CNY");
        long usd = saveCurrency("USD");

        // Results follow the order of the given ids, not the save order: USD was saved second but
        // is requested first.
        DynamicObject[] loaded = CommonDataBusiness.load(Arrays.asList(usd, cny), "bd_currency");
        assertEquals("USD", loaded[0].getString("number"));
        assertEquals("CNY", loaded[1].getString("number"));
        // An id with no record (404L) is skipped, so the array holds only the one currency.
        assertEquals(1, CommonDataBusiness.loadByIds(Arrays.asList((Object) cny, 404L), "bd_currency").length);
        assertEquals("CNY", CommonDataBusiness.loadSingle(cny, "bd_currency").getString("number"));

        // Deleting cny leaves usd untouched, and loadSingle then returns null for the removed id.
        CommonDataBusiness.delete(Arrays.asList(cny), "bd_currency");
        assertNull(CommonDataBusiness.loadSingle(cny, "bd_currency"));
        assertEquals("USD", CommonDataBusiness.loadSingle(usd, "bd_currency").getString("number"));
    }
}
