/*
 * Checks lookups around declaration models. It covers converting a record between the tcvat_nsrxx
 * and tpo_declare_main_tsc shapes, and choosing a report's template field by its template type's
 * model version. It also covers the TemplateTypeBusiness flags and the tables MultiTableEnum finds
 * for a tpo_model id.
 */
package kd.taxc.bdtaxr.business.tpo;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.enums.tpo.MultiTableEnum;

class DeclareModelLookupsTest {

    /**
     * Converting to the main shape maps type to templatetype and id to sourcebillid, and copies
     * paystatus. Converting back restores type, billno and id, so a round trip keeps the source
     * record's identity.
     */
    @Test
    void model2And3RecordsConvertThroughTpoFieldMap() {
        save("tpo_template_type", "id", "ybnsr_t3", "number", "ybnsr_t3", "modelversion", "2.0");
        DynamicObject model2 = record("tcvat_nsrxx", "id", 12001L, "billno", "SB12001", "type", "ybnsr_t3", "paystatus", "paid");
        DynamicObject model3 = DeclareMainTableBusiness.transferModel2ToModel3(model2);
        assertEquals("tpo_declare_main_tsc", model3.getDataEntityType().getName());
        assertEquals("ybnsr_t3", model3.getString("templatetype.id"));
        assertEquals(12001L, model3.getLong("sourcebillid"));
        assertEquals("paid", model3.getString("paystatus"));
        DynamicObject back = DeclareMainTableBusiness.transferModel3ToModel2(model3);
        assertEquals("ybnsr_t3", back.getString("type"));
        assertEquals("SB12001", back.getString("billno"));
        assertEquals(12001L, back.getLong("id"));
    }

    /**
     * Both reports hold templateid 12012 and multitemplateid 12013. The 3.0 type qysdsnb yields
     * 12013, and the 2.0 type ybnsr_t3 yields 12012.
     */
    @Test
    void newTemplateTypesKeepTheirTemplateInMultitemplateid() {
        save("tpo_template_type", "id", "qysdsnb", "number", "qysdsnb", "modelversion", "3.0");
        save("tpo_template_type", "id", "ybnsr_t3", "number", "ybnsr_t3", "modelversion", "2.0");
        save("test_declare_report", "id", 12011L, "templatetype", "qysdsnb", "templateid", 12012L, "multitemplateid", 12013L);
        save("test_declare_report", "id", 12014L, "templatetype", "ybnsr_t3", "templateid", 12012L, "multitemplateid", 12013L);
        assertEquals(Long.valueOf(12013L), DeclareMainTableBusiness.getTemplateIdByDeclareMainReport(BusinessDataServiceHelper.loadSingle(12011L, "test_declare_report")));
        assertEquals(Long.valueOf(12012L), DeclareMainTableBusiness.getTemplateIdByDeclareMainReport(BusinessDataServiceHelper.loadSingle(12014L, "test_declare_report")));
        // gljydg shows in the new style without being a new template, so the two flags can differ
        // for one type.
        assertTrue(TemplateTypeBusiness.isNewTemplateStyleShow("gljydg"));
        assertFalse(TemplateTypeBusiness.isNewTemplate("gljydg"));
        assertTrue(TemplateTypeBusiness.isBigDataTemplate("iit_zhsd_sbb"));
    }

    @Test
    void declareTablesOfAModelComeFromTheTpoModelNumbers() {
        save("tpo_model", "id", 12021L, "number", "TSD001", "mainentity", "tpo_declare_main_tsd");
        // MODEL_MAP is replaced by an empty map first. The lookups below therefore resolve against
        // the tpo_model record just saved, whose number TSD001 selects the enum constant and its
        // detail table.
        MultiTableEnum.MODEL_MAP = new HashMap<>();
        assertEquals("tpo_declare_detail_tsd", MultiTableEnum.getDeclareTable(12021L).getDetalTable());
        assertEquals("", MultiTableEnum.getDeclareTable(12021L).getBaseDataTable());
        assertEquals(MultiTableEnum.TSD001, MultiTableEnum.getMultiTableByModelId(12021L));
        assertEquals(Long.valueOf(12021L), MultiTableEnum.getModelIdByNumber("TSD001"));
        // An id with no tpo_model record gives null rather than a default entry.
        assertNull(MultiTableEnum.getDeclareTable(12029L));
    }
}
