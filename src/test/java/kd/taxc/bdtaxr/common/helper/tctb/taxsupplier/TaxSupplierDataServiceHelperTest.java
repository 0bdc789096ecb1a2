/*
 * Checks that a tax supplier found by its supplier id comes back with its treaty entries, and that
 * an id without a record gives an unsuccessful result.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxsupplier;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class TaxSupplierDataServiceHelperTest {

    @Test
    void supplierTreatiesComeWithTheRecordAndAnUnknownSupplierFails() {
        // The record is looked up by its supplier field, 9610, not by its record id, 9601.
        DynamicObject supplier = record("tctb_supplier", "id", 9601L, "number", "S1", "supplier", 9610L);
        row(supplier, "entry_treaty", "treatyname", "中新协定", "treatytaxrate", new BigDecimal("0.05"));
        save(supplier);
        DynamicObject found = TaxSupplierDataServiceHelper.queryTaxSupplierBySupplierId(9610L).getData();
        assertEquals("中新协定", found.getDynamicObjectCollection("entry_treaty").get(0).getString("treatyname"));
        // No record has supplier 9611.
        assertFalse(TaxSupplierDataServiceHelper.queryTaxSupplierBySupplierId(9611L).isSuccess());
    }
}
