/*
 * Checks the record utilities against in-memory records built by the bill helper, which creates a
 * header with one entry row. The first test passes a single bill through string serialization, map
 * conversion, cloning, id collection, child-entity lookup and change detection. The second
 * compares field values across separately built bills, converts primary key values to each
 * entity's key type, and checks diffValue on a multi-basedata collection. Each test builds its own
 * records, so no state is shared between tests.
 */
package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

class DynamicObjectUtilsTest {

    /**
     * Builds the amount from a string so callers can vary its scale, for example "10.50" against
     * "10.5"; every other field, including header id 42 and entry row id 7, is fixed.
     */
    static DynamicObject bill(String amount) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("test_metabill");
        bill.set("id", 42L);
        bill.set("billno", "B-1");
        bill.set("amount", new BigDecimal(amount));
        bill.set("bizdate", new Date(86400000L));
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("id", 7L);
        row.set("item", "a");
        return bill;
    }

    @Test
    void recordsRoundTripThroughJsonMapsAndClones() {
        DynamicObject bill = bill("10.50");
        // Serializes to a string and reads it back under the same entity name; the asserts expect
        // amount, date and the entry row to survive.
        DynamicObject back = DynamicObjectUtils.deSerializerFromString(DynamicObjectUtils.serializerToString(bill), "test_metabill");
        assertEquals(bill.getBigDecimal("amount"), back.getBigDecimal("amount"));
        assertEquals(bill.getDate("bizdate"), back.getDate("bizdate"));
        assertEquals("a", back.getDynamicObjectCollection("entryentity").get(0).getString("item"));

        Map<String, Object> map = DynamicObjectUtils.dynamicObjectToMap(bill, true);
        // With true as the second argument, the expected map holds ids as strings, both on the
        // header ("42") and inside the entry row list ("7").
        assertEquals("42", map.get("id"));
        assertEquals("7", ((List<Map<String, Object>>) map.get("entryentity")).get(0).get("id"));

        // The asserts expect the clone to reset header and row keys to 0L, to hold new row
        // objects, and to make the copied row's parent the copy.
        DynamicObject copy = (DynamicObject) new CloneUtil(true, true).clone(bill);
        DynamicObject copyRow = copy.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(0L, copy.getPkValue());
        assertEquals(0L, copyRow.getPkValue());
        assertEquals("a", copyRow.getString("item"));
        assertNotSame(bill.getDynamicObjectCollection("entryentity").get(0), copyRow);
        assertEquals(copy, copyRow.getParent());

        DynamicObjectCollection bills = new DynamicObjectCollection();
        bills.add(bill);
        // One bill with one row yields the list [7L] under the entry key.
        assertEquals(Arrays.asList(7L), DyoToDtoUtils.dyoToIdMap(bills, "id", "entryentity").get("entryentity"));
        assertEquals("entryentity", DataEntityUtils.getChildEntities(bill.getDataEntityType()).get(0).getName());
        assertTrue(EntityUtils.isLongPk("test_metabill"));
        assertFalse(EntityUtils.isLongPk("test_textpk"));
        // A BigDecimal of 1.0 and the string "1.00" are expected to count as unchanged.
        assertFalse(ChangeModelUtil.isRealChanged(new BigDecimal("1.0"), "1.00"));
        assertTrue(ChangeModelUtil.isRealChanged(copy, bill));
    }

    @Test
    void equalAmountsAndDatesMatchAndKeysTakeTheirEntitysType() {
        // Amounts that differ only in scale, 10.50 and 10.5, are expected to match.
        assertTrue(DynamicObjectUtils.matchFiled(bill("10.50"), bill("10.5"), "amount"));
        assertTrue(DynamicObjectUtils.matchFiled(bill("1"), bill("1"), "bizdate"));
        assertFalse(DynamicObjectUtils.matchFiled(bill("1"), bill("2"), "amount"));
        // A long-key entity turns "12" into 12L, while the text-key entity yields "12" from either
        // a string or a long.
        assertEquals(12L, MetadataUtil.formatPrimaryValue("test_metabill", "12"));
        assertEquals("12", MetadataUtil.formatPrimaryValue("test_textpk", "12"));
        assertEquals("12", MetadataUtil.formatPrimaryValue("test_textpk", 12L));

        DynamicObjectCollection schemes = BusinessDataServiceHelper.newDynamicObject("tctb_wf_recordfieldgroup")
                .getDynamicObjectCollection("wfscheme");
        for (long id : new long[]{5L, 6L}) {
            DynamicObject scheme = BusinessDataServiceHelper.newDynamicObject("tctb_wf_scheme");
            scheme.set("id", id);
            schemes.addNew().set("fbasedataid", scheme);
        }
        // With scheme ids 5 and 6 in the collection, "6,5" is expected to return true and "5" to
        // return false.
        assertTrue(DynamicObjectUtils.diffValue(schemes, "6,5", DynamicObjectCollection.class, MulBasedataProp.class));
        assertFalse(DynamicObjectUtils.diffValue(schemes, "5", DynamicObjectCollection.class, MulBasedataProp.class));
    }
}
