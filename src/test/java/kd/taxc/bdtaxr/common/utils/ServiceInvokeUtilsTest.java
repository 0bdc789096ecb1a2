/*
 * Checks how ServiceInvokeUtils turns another service's reply into a TaxResult, and how the
 * invoke-with-object calls load the returned ids as bd_currency records. IdService answers in a
 * shape chosen by its first argument: a bare id list, null, or a success reply map whose data is
 * either the first id or the whole list.
 */
package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.common.collect.Lists;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import kd.taxc.bdtaxr.common.dto.TaxResult;

class ServiceInvokeUtilsTest {

    @Test
    void replyMapsBecomeTaxResultsAndOnlySuccessHandsOnData() {
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", Boolean.TRUE);
        reply.put("code", "000000");
        reply.put("data", Arrays.asList("1", 2));
        // Each data element is converted to the requested class, so the text 1 and the integer 2
        // both become Long.
        TaxResult<List<Long>> ids = ServiceInvokeUtils.createTaxResult(Long.class, reply);
        assertTrue(ids.isSuccess());
        assertEquals(Arrays.asList(1L, 2L), ids.getData());
        // The reply has no message, and the result's message is the text null rather than a null
        // reference.
        assertEquals("null", ids.getMessage());

        reply.put("success", Boolean.FALSE);
        reply.put("data", Collections.singletonMap("k", "v"));
        // On failure the data is passed on unconverted, but getResultData returns data only for a
        // successful result, so it gives null here.
        TaxResult<Object> failed = ServiceInvokeUtils.createTaxResult(Long.class, reply);
        assertEquals(Collections.singletonMap("k", "v"), failed.getData());
        assertNull(ServiceInvokeUtils.getResultData(failed));
        // A null reply yields an unsuccessful result.
        assertFalse(ServiceInvokeUtils.createTaxResult(Long.class, null).isSuccess());
    }

    /** Plays another app's service that answers with record ids in the shape asked for. */
    public static class IdService {
        public Object ids(String shape, List<Long> ids) {
            Map<String, Object> reply = new HashMap<>();
            reply.put("success", Boolean.TRUE);
            reply.put("code", "000000");
            // For shape one the data is the first id alone, and for other shapes it is the whole
            // list.
            reply.put("data", "one".equals(shape) ? ids.get(0) : ids);
            // list returns the bare ids, none returns null, and any other shape, such as one or
            // map, returns the reply map.
            return "list".equals(shape) ? ids : "none".equals(shape) ? null : reply;
        }
    }

    @Test
    void returnedIdsAreLoadedAsLocalRecords() {
        List<Long> ids = new ArrayList<>();
        for (String number : new String[]{"CNY", "USD"}) {
            DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
            currency.set("number", number);
            SaveServiceHelper.save(new DynamicObject[]{currency});
            ids.add((Long) currency.getPkValue());
        }
        // A bare list is still loaded into records, with CNY first, but it carries no success
        // flag, so the result is not successful.
        TaxResult<List<DynamicObject>> listed = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("bd_currency", "id,number", "TestIdMService", "ids", "list", ids);
        assertEquals("CNY", listed.getData().get(0).getString("number"));
        assertFalse(listed.isSuccess());
        // A single id in the reply map loads a single record.
        TaxResult<DynamicObject> one = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("bd_currency", "id,number", "TestIdMService", "ids", "one", ids);
        assertTrue(one.isSuccess());
        assertEquals("CNY", one.getData().getString("number"));
        // A null reply gives null data.
        assertNull(ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("bd_currency", "id", "TestIdMService", "ids", "none", ids).getData());
        // The extra argument orders the loaded records, so number desc puts USD first.
        TaxResult<List<DynamicObject>> ordered = ServiceInvokeUtils.invokeTaxcTpoServiceWithObjQuery("bd_currency", "id,number", "TestIdMService", "ids", "number desc", "map", ids);
        assertEquals("USD", ordered.getData().get(0).getString("number"));
        // The dataset variant returns the loaded rows as a DataSet, one row per id.
        TaxResult<DataSet> rows = ServiceInvokeUtils.invokeTaxcTctbServiceWithObjDataset("bd_currency", "id,number", "TestIdMService", "ids", "map", ids);
        assertEquals(2, Lists.newArrayList((Iterable<Row>) rows.getData()).size());
    }
}
