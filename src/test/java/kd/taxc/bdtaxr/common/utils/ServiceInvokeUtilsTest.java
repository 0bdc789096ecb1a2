package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.dto.TaxResult;

class ServiceInvokeUtilsTest {

    @Test
    void replyMapsBecomeTaxResultsAndOnlySuccessHandsOnData() {
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", Boolean.TRUE);
        reply.put("code", "000000");
        reply.put("data", Arrays.asList("1", 2));
        TaxResult<List<Long>> ids = ServiceInvokeUtils.createTaxResult(Long.class, reply);
        assertTrue(ids.isSuccess());
        assertEquals(Arrays.asList(1L, 2L), ids.getData());
        assertEquals("null", ids.getMessage());

        reply.put("success", Boolean.FALSE);
        reply.put("data", Collections.singletonMap("k", "v"));
        TaxResult<Object> failed = ServiceInvokeUtils.createTaxResult(Long.class, reply);
        assertEquals(Collections.singletonMap("k", "v"), failed.getData());
        assertNull(ServiceInvokeUtils.getResultData(failed));
        assertFalse(ServiceInvokeUtils.createTaxResult(Long.class, null).isSuccess());
    }
}
