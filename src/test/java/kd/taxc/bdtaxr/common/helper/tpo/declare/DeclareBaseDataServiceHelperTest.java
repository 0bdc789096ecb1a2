/*
 * Checks the declaration base-data helper against one saved model and one declaration that
 * references it. checkReference gives a single flag for a whole id list, checkSingleReference
 * gives a flag per id, and queryModelIdByNumber maps a model number back to its id. The model is
 * saved before the declaration so the declaration's model field has a row to point at.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DeclareBaseDataServiceHelperTest {

    @Test
    void baseDataIsReferencedWhenADeclarationPointsAtIt() {
        save("tpo_model", "id", 10501L, "number", "M10501", "mainentity", "tpo_declare_main_tsc");
        save("tpo_declare_main_tsc", "billno", "SB10501", "model", 10501L);
        // The list flag is true as soon as any id is referenced: 10501 is and 10502 is not, so the
        // pair gives true and 10502 alone gives false.
        assertTrue(DeclareBaseDataServiceHelper.checkReference("tpo_model", Arrays.asList(10501L, 10502L)).getData());
        assertFalse(DeclareBaseDataServiceHelper.checkReference("tpo_model", Collections.singletonList(10502L)).getData());
        Map<Long, Boolean> each = DeclareBaseDataServiceHelper.checkSingleReference("tpo_model", Arrays.asList(10501L, 10502L)).getData();
        assertEquals(Boolean.TRUE, each.get(10501L));
        assertEquals(Boolean.FALSE, each.get(10502L));
        assertEquals(Long.valueOf(10501L), DeclareBaseDataServiceHelper.queryModelIdByNumber("M10501").getData());
    }
}
