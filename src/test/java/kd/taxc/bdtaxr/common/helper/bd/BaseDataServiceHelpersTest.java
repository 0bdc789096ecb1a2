/*
 * Checks the base-data lookup helpers against records saved through TaxTestData.save, which
 * returns the saved DynamicObject whose primary key the tests read back. Each helper returns a
 * TaxResult, and the tests check either its data or its success flag. Administrative divisions are
 * resolved into name paths from their dotted longnumber, and currencies and taxation systems are
 * looked up by number and by id. Exchange rates come from a rate table row, and local messages are
 * found by id.
 */
package kd.taxc.bdtaxr.common.helper.bd;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bd.admindivision.AdminDivisionDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bd.currency.CurrencyDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bd.exchangerate.ExchangeRateDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bd.localmessage.TaxcLocalMessageServiceHelper;
import kd.taxc.bdtaxr.common.helper.bd.taxationsys.TaxAtionsysDataServiceHelper;

class BaseDataServiceHelpersTest {

    @Test
    void adminDivisionPathNamesStopAtTheFirstMissingLevel() {
        save("bd_admindivision", "number", "AD44", "name", "广东省", "longnumber", "AD44");
        long city = (Long) save("bd_admindivision", "number", "AD4403", "name", "深圳市", "longnumber", "AD44.AD4403").getPkValue();
        // The orphan's longnumber names a parent AD99 that is never saved, so its path has no
        // existing first level.
        long orphan = (Long) save("bd_admindivision", "number", "AD9901", "name", "孤立区", "longnumber", "AD99.AD9901").getPkValue();

        // Ids go in as a list, and the returned map is keyed by those same ids.
        Map<?, ?> paths = AdminDivisionDataServiceHelper.getPathNameByIds(Arrays.asList(city, orphan)).getData();
        assertEquals(Arrays.asList("广东省", "深圳市"), paths.get(city));
        // The path is built level by level along the longnumber, so a missing first level yields
        // an empty list rather than just the division's own name.
        assertEquals(Collections.emptyList(), paths.get(orphan));
        TaxResult<DynamicObject[]> byName = AdminDivisionDataServiceHelper.getByNames(Arrays.asList("深圳市"));
        assertTrue(byName.isSuccess());
        // Lookup by name returns matching rows, and the first one is the city saved above.
        assertEquals(city, byName.getData()[0].getLong("id"));
    }

    @Test
    void currenciesAndTaxationSystemsByNumberAndId() {
        long hkd = (Long) save("bd_currency", "number", "HKD", "name", "港币").getPkValue();
        assertEquals(hkd, CurrencyDataServiceHelper.querySingleCurrencyByNum("HKD").getData().getLong("id"));
        assertEquals("HKD", CurrencyDataServiceHelper.queryCurrencyByIds(Arrays.asList(hkd)).getData().get(0).getString("number"));
        // An unknown number is reported as a failed result with null data, not as an exception.
        TaxResult<DynamicObject> missing = CurrencyDataServiceHelper.querySingleCurrencyByNum("XXX");
        assertFalse(missing.isSuccess());
        assertNull(missing.getData());

        // Only the status C with enable 1 combination is expected to count as valid; the other two
        // rows each differ in one of those fields.
        long valid = (Long) save("bd_taxationsys", "number", "TS-V", "status", "C", "enable", "1").getPkValue();
        long disabled = (Long) save("bd_taxationsys", "number", "TS-D", "status", "C", "enable", "0").getPkValue();
        long unaudited = (Long) save("bd_taxationsys", "number", "TS-A", "status", "A", "enable", "1").getPkValue();
        List<Long> validIds = TaxAtionsysDataServiceHelper.queryValidTaxationsys().getData();
        assertTrue(validIds.contains(valid));
        assertFalse(validIds.contains(disabled) || validIds.contains(unaudited));
        // Both valid-system queries must agree in content and order, one returning ids and the
        // other full rows.
        assertEquals(validIds, TaxAtionsysDataServiceHelper.queryValidTaxationsysData().getData().stream()
                .map(t -> t.getLong("id")).collect(Collectors.toList()));
        // Lookup by id ignores validity, so the disabled system is still returned.
        assertEquals("TS-D", TaxAtionsysDataServiceHelper.querySingleTaxAtionsysById(disabled).getData().getString("number"));
    }

    @Test
    void exchangeRateIsOneForTheSameCurrencyElseTheTableRate() {
        DynamicObject eur = save("bd_currency", "number", "EUR");
        DynamicObject cny = save("bd_currency", "number", "CNY");
        // The single rate row in table 7 converts EUR to CNY at 7.8; an effective date of epoch
        // zero makes it apply to today.
        save("bd_exrate_tree", "exctable", 7L, "orgcur", eur, "cur", cny, "excval", new BigDecimal("7.8"),
                "effdate", new Date(0L));
        long eurId = (Long) eur.getPkValue();
        long cnyId = (Long) cny.getPkValue();
        Date today = new Date();

        // Identical source and target currencies give 1 even for table 99, which has no rows;
        // compareTo is used so a different scale still matches.
        assertEquals(0, BigDecimal.ONE.compareTo(ExchangeRateDataServiceHelper.getExchangeRate(99L, eurId, eurId, today).getData()));
        assertEquals(0, new BigDecimal("7.8").compareTo(ExchangeRateDataServiceHelper.getExchangeRate(7L, eurId, cnyId, today).getData()));
        // The extra "1" argument inverts the table rate: 1 / 7.8 = 0.128205128205…, which is
        // expected here rounded to 10 decimal places.
        assertEquals(0, new BigDecimal("0.1282051282").compareTo(
                ExchangeRateDataServiceHelper.getExchangeRate(7L, eurId, cnyId, "1", today).getData()));
        // No row exists for CNY to EUR, and this call does not derive the reverse rate from the
        // EUR row, so the lookup fails.
        assertFalse(ExchangeRateDataServiceHelper.getExchangeRate(7L, cnyId, eurId, today).isSuccess());
    }

    @Test
    void localMessageExists() {
        long id = (Long) save("bos_message", "title", "申报提醒").getPkValue();
        assertTrue(new TaxcLocalMessageServiceHelper().existsLocalMessageById(id));
        // An id 1000 past the saved message matches no row.
        assertFalse(new TaxcLocalMessageServiceHelper().existsLocalMessageById(id + 1000));
    }
}
