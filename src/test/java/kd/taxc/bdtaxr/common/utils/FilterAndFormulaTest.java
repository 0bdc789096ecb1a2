/*
 * Checks saved filter conditions and formulas against stored test_metabill bills. The filter JSON
 * becomes a QFilter, a formula yields its variables, a computed value and a row filter, and a text
 * condition is tested on single bills. A second test turns an org-mapping reply into in filters.
 */
package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class FilterAndFormulaTest {

    /**
     * Builds one filterRow entry: brackets, field, a compare-type code, a single value, and a
     * logic code that joins it to the next row.
     */
    static String row(String left, String field, String type, String value, String right, String logic) {
        return "{\"leftBracket\":\"" + left + "\",\"fieldName\":\"" + field + "\",\"compareType\":\"" + type
                + "\",\"value\":[{\"value\":\"" + value + "\"}],\"rightBracket\":\"" + right + "\",\"logic\":\"" + logic + "\"}";
    }

    /**
     * Reuses the shared bill but resets both keys to 0, so each save creates a new record, and
     * sets the row qty.
     */
    static DynamicObject save(String billno, String amount, String qty) {
        DynamicObject bill = DynamicObjectUtilsTest.bill(amount);
        bill.set("id", 0L);
        bill.set("billno", billno);
        bill.getDynamicObjectCollection("entryentity").get(0).set("id", 0L);
        bill.getDynamicObjectCollection("entryentity").get(0).set("qty", new BigDecimal(qty));
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    @Test
    void savedConditionsFilterRecordsAndFormulasReadTheRow() {
        DynamicObject f1 = save("F-1", "10", "2");
        DynamicObject f2 = save("F-2", "20", "3");
        save("G-1", "30", "4");
        // Three billno rows with the first two bracketed, and the loaded result shows that F-1 and
        // G-1 pass while F-2 does not.
        String condition = "{\"filterRow\":[" + row("(", "billno", "60", "F-", "", "0") + ","
                + row("", "billno", "83", "F-2", ")", "1") + "," + row("", "billno", "67", "G-1", "", "0") + "]}";
        QFilter filter = FilterBuilderUtils.buildFilter(condition, "test_metabill");
        assertEquals("[F-1, G-1]", Stream.of(BusinessDataServiceHelper.load("test_metabill", "billno", filter.toArray()))
                .map(d -> d.getString("billno")).sorted().collect(Collectors.toList()).toString());
        // The built filter keeps one condition per billno row, three in all, and
        // getQfilterByProperty finds them.
        assertEquals(3, QFilterUtils.getQfilterByProperty(filter, "billno").size());

        String formula = "{\"expression\":\"ROUND(qty * amount / 3, 2)\",\"filterCondition\":{\"filterRow\":[" + row("", "amount", "67", "20", "", "0") + "]}}";
        // Variables are listed in the order they appear in the expression.
        assertEquals(Arrays.asList("qty", "amount"), FormulaEngineUtils.extractVariables(formula));
        DynamicObject row = f2.getDynamicObjectCollection("entryentity").get(0);
        // For F-2, qty 3 times amount 20 divided by 3 gives 20, rounded to two places as 20.00.
        // The header field amount is still found when evaluating against the entry row.
        assertEquals(new BigDecimal("20.00"), FormulaEngineUtils.buildValue(new String[]{"qty", "amount"}, FormulaEngineUtils.getExpression(formula), row));
        // The condition embedded in the formula, on amount with value 20, becomes a filter that
        // loads F-2.
        QFilter byAmount = FormulaEngineUtils.getQFilter("test_metabill", FormulaEngineUtils.getCRCondition(formula));
        assertEquals("F-2", BusinessDataServiceHelper.load("test_metabill", "billno", byAmount.toArray())[0].getString("billno"));
        // The text condition is evaluated on the record itself: F-2 has amount 20 and the named
        // billno, while F-1 has amount 10.
        assertTrue(FormulaEngineUtils.checkHighCondition("amount > 15 and billno = 'F-2'", f2));
        assertFalse(FormulaEngineUtils.checkHighCondition("amount > 15 and billno = 'F-2'", f1));
    }

    @Test
    void orgMappingRepliesBecomeInFilters() {
        Map<String, Object> mapping = new HashMap<>();
        mapping.put("isMapping", Boolean.TRUE);
        mapping.put("fieldkey", "org");
        mapping.put("mappingList", Collections.singletonMap(5L, Arrays.asList(Collections.singletonMap("businessid", 100L))));
        Map<Long, Map<String, Object>> reply = new HashMap<>();
        reply.put(1L, mapping);
        reply.put(2L, Collections.singletonMap("mappingList", Collections.emptyMap()));
        // Key 2 has no isMapping flag and an empty mapping list, so it is dropped. Key 1 becomes
        // an in filter on org over the business ids listed for it, here 100.
        Map<Long, QFilter> filters = FilterBuilderUtils.buildMappingQfilter(reply);
        assertEquals(1, filters.size());
        assertEquals("in", filters.get(1L).getCP());
        assertEquals(Arrays.asList(100L), filters.get(1L).getValue());
    }
}
