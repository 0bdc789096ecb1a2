/*
 * Checks the multi-declaration helpers against the TSC001 model, whose main entity is
 * tpo_declare_main_tsc. Before each test the model is recreated and the enum's model map is reset,
 * so lookups see the fresh record. The tests cover lookups by id, model versions taken from the
 * template type, change events that evict cache entries, and a draft sync that runs only when a
 * config row switches it on.
 */
package kd.taxc.bdtaxr.common.helper.tpo;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.dto.DeclareMainTableQueryDto;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.enums.tpo.MultiTableEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;

@SuppressWarnings("unchecked")
class MultiDeclareDataServiceHelperTest {

    /**
     * Deletes any existing TSC001 model before saving one with id 18001, so exactly one exists.
     * Replacing MODEL_MAP drops entries left by earlier tests.
     */
    @BeforeEach
    void onlyOneTsc001Model() {
        DeleteServiceHelper.delete("tpo_model", new QFilter[]{new QFilter("number", "=", "TSC001")});
        save("tpo_model", "id", 18001L, "number", "TSC001", "mainentity", "tpo_declare_main_tsc");
        MultiTableEnum.MODEL_MAP = new HashMap<>();
    }

    @Test
    void declarationsOfTheTsc001ModelByIdAndTheirModelVersions() {
        save("tpo_template_type", "id", "t18", "number", "t18", "modelversion", "3.0");
        save("tpo_declare_main_tsc", "id", 18010L, "billno", "SB18010", "templatetype", "t18", "model", 18001L);
        // 18011 has no record, so only SB18010 comes back.
        List<DynamicObject> found = MultiDeclareDataServiceHelper.queryDeclareMainByIds(Arrays.asList(18010L, 18011L)).getData();
        assertEquals(1, found.size());
        assertEquals("SB18010", found.get(0).getString("billno"));
        // Version 3.0 comes from template type t18 of the declaration, and 18011 gets no entry.
        Map<Long, String> versions = DeclareMainServiceHelper.queryModelVersionByIds(Arrays.asList(18010L, 18011L)).getData();
        assertEquals(Collections.singletonMap(18010L, "3.0"), versions);
        // t19 has no template type, so it is left out of the map.
        assertEquals(Collections.singletonMap("t18", "3.0"), DeclareMainServiceHelper.queryModelVersionByTypes(Arrays.asList("t18", "t19")).getData());
        // The data comes back untyped, hence the cast. billno SB18010 matches one declaration of
        // model 18001.
        List<DynamicObject> byParams = (List<DynamicObject>) DeclareMainServiceHelper.getDeclareMainData(18001L, Collections.singletonMap("billno", "SB18010")).getData();
        assertEquals(1, byParams.size());
    }

    @Test
    void syncAndModel3EventsDropTheDeclarationsFromTheBaseDataCacheAndDraftSyncIsOffByDefault() {
        // Firing the audit event on an unsaved record with model 18001 evicts the key
        // tpo_declare_base:18020 from the entity cache.
        DeclareMainServiceHelper.fireModel3DeclareMainChangeEvent(new DynamicObject[]{record("tpo_declare_main_tsc", "id", 18020L, "model", 18001L)},
                DeclareOperationEnum.AUDIT);
        assertTrue(DataEntityCacheManager.removed().contains("tpo_declare_base:18020"));
        // Syncing an empty list gives null data, and so does a draft sync while no config row
        // switches it on.
        assertNull(DeclareMainServiceHelper.syncModel2DataToModel3(Collections.emptyList(), DeclareOperationEnum.AUDIT).getData());
        assertNull(DeclareMainServiceHelper.syncDraftData(Collections.singletonList(18020L), DeclareOperationEnum.AUDIT).getData());
    }

    @Test
    void mainTablesByModelAndDraftSyncOnlyWhenSwitchedOn() {
        save("tcvat_nsrxx", "id", 18030L, "billno", "N18030");
        save("tpo_declare_main_tsc", "id", 18031L, "billno", "SB18031", "model", 18001L);
        // Without a model id, the query returns only tcvat_nsrxx records.
        assertTrue(DeclareMainServiceHelper.queryDeclareMainTable(null, new DeclareMainTableQueryDto()).getData().stream()
                .allMatch(d -> "tcvat_nsrxx".equals(d.getDataEntityType().getName())));
        // With model 18001, the query finds SB18031 in that model's main entity.
        assertTrue(DeclareMainServiceHelper.queryDeclareMainTable(18001L, new DeclareMainTableQueryDto()).getData().stream()
                .anyMatch(d -> "SB18031".equals(d.getString("billno"))));
        save("tctb_draft_main", "id", 18040L, "billno", "D18040", "org", 18050L);
        // A configvalue of 1 for enableDraftSync turns draft sync on. The row is deleted in
        // finally so that later tests see it off again.
        DynamicObject on = save("bdtaxr_param_config", "configtype", "DraftMainTableSync", "configkey", "enableDraftSync", "configvalue", "1");
        try {
            assertEquals(Boolean.TRUE, DeclareMainServiceHelper.syncDraftData(Collections.singletonList(18040L), DeclareOperationEnum.SAVE).getData());
        } finally {
            DeleteServiceHelper.delete("bdtaxr_param_config", new QFilter[]{new QFilter("id", "=", on.getPkValue())});
        }
        // The synced draft main record carries source draft id 18040 and its org 18050.
        List<DynamicObject> drafts = DeclareMainServiceHelper.queryDraftMainTable(new DeclareMainTableQueryDto()).getData();
        assertTrue(drafts.stream().anyMatch(d -> d.getLong("sourcebillid") == 18040L && d.getLong("org.id") == 18050L));
    }
}
