/*
 * Checks that a comparison on an unknown scheme id fails with a KDBizException that names the id.
 * This holds when it runs synchronously, when it is dispatched asynchronously, and when
 * DataCompareTask runs as the job itself.
 */
package kd.taxc.bdtaxr.business.comparisonmodel;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.business.comparisonmodel.task.DataCompareTask;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareParams;

class DataCompareBusinessTest {

    @Test
    void aComparisonRunsOnlyOnASchemeOfDataCompareEnumAndTheTreeDefinesNone() {
        DataCompareParams params = new DataCompareParams();
        params.setSchemeId(4711L);
        params.setSync(true);
        KDBizException sync = assertThrows(KDBizException.class, () -> DataCompareBusiness.doCompare(params));
        assertTrue(sync.getMessage().contains("4711"));

        // the scheme is looked up before the job would be dispatched
        params.setSync(false);
        assertThrows(KDBizException.class, () -> DataCompareBusiness.doCompare(params));
        // The job gets the params serialized to Base64 under the key param and must report the
        // missing scheme id in its message.
        KDBizException job = assertThrows(KDBizException.class, () -> new DataCompareTask().execute(RequestContext.get(),
                Collections.singletonMap("param", SerializationUtils.serializeToBase64(params))));
        assertTrue(job.getMessage().contains("4711"));
    }
}
