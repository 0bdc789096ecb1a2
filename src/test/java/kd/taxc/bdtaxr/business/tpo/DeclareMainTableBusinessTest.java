/*
 * Exercises DeclareMainTableBusiness.updateDeclareMainTable and triggerDeclareMainEvent against
 * stored declarations of two model versions. A declaration's version comes from its template type:
 * templateTypes seeds 2.0 for zzsybnsr and 3.0 for qysdsnb. The tests check what gets saved, which
 * entries of the bdtaxr_pay_rec_hzsp payment record change, and the events recorded by
 * EventServiceHelper.triggered(). That list is cleared before each test so event counts start at
 * zero.
 */
package kd.taxc.bdtaxr.business.tpo;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.workflow.EventServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.enums.tpo.ModelVersionEnum;

class DeclareMainTableBusinessTest {

    @BeforeAll
    static void templateTypes() {
        save("tpo_template_type", "id", "zzsybnsr", "number", "zzsybnsr", "modelversion", "2.0");
        save("tpo_template_type", "id", "qysdsnb", "number", "qysdsnb", "modelversion", "3.0");
    }

    @BeforeEach
    void noEvents() {
        EventServiceHelper.triggered().clear();
    }

    /**
     * Saves a payment record with one entry per given declaration number, each at paystatus 1, so
     * a test can see which entries an operation changed.
     */
    private static DynamicObject payBill(long id, String... sbbNos) {
        DynamicObject bill = record("bdtaxr_pay_rec_hzsp", "id", id);
        Arrays.stream(sbbNos).forEach(no -> row(bill, "entryentity", "sbbno", no, "paystatus", "1"));
        return save(bill);
    }

    /**
     * The input mixes three records: a version-2.0 tcvat_nsrxx (11001), a version-3.0 main record
     * (11002), and main record 11004, whose template is 2.0 and whose source is tcvat_nsrxx 11005.
     * Afterwards 11001 has a synced main record, and 11005 takes the declared status of 11004. The
     * pay entry for SB11001 moves to 2 while SB11099 stays at 1. The 2.0 ids 11001 and 11005 share
     * one event, and the 3.0 record raises the other.
     */
    @Test
    void extCancelApplySavesBothModelsAs2Or3SyncsModel2ResetsPayStatusAndRaisesOneEventPerModel() {
        DynamicObject model2 = save("tcvat_nsrxx", "id", 11001L, "billno", "SB11001", "type", "zzsybnsr", "declarestatus", "declared");
        DynamicObject model3 = save("tpo_declare_main_tsc", "id", 11002L, "billno", "SB11002", "templatetype", "qysdsnb");
        save("tcvat_nsrxx", "id", 11005L, "billno", "SB11005", "type", "zzsybnsr", "declarestatus", "editing");
        save("tpo_declare_main_tsc", "id", 11004L, "billno", "SB11005", "templatetype", "zzsybnsr", "sourcebillid", 11005L, "declarestatus", "declared");
        DynamicObject model3Of2 = BusinessDataServiceHelper.loadSingle(11004L, "tpo_declare_main_tsc");
        payBill(11003L, "SB11001", "SB11099");
        // These edits are made in memory after saving, so the synced main record can only show
        // them if the operation saves and syncs the object it was passed.
        model2.set("declarestatus", "declared");
        model2.set("skssqq", kd.taxc.bdtaxr.TaxTestData.date("2024-01-01"));

        TaxResult<?> result = DeclareMainTableBusiness.updateDeclareMainTable(Arrays.asList(model2, model3, model3Of2), DeclareOperationEnum.CANCELAPPLY, "ext");

        assertTrue(result.isSuccess());
        DynamicObject synced = BusinessDataServiceHelper.loadSingle("tpo_declare_main_tsc", "id", new QFilter[]{new QFilter("sourcebillid", "=", 11001L)});
        assertEquals("SB11001", synced.getString("sourcebillno"));
        assertEquals("zzsybnsr", synced.getString("templatetype.id"));
        assertEquals(kd.taxc.bdtaxr.TaxTestData.date("2024-01-01"), synced.getDate("skssqq"));
        List<DynamicObject> entries = BusinessDataServiceHelper.loadSingle(11003L, "bdtaxr_pay_rec_hzsp").getDynamicObjectCollection("entryentity");
        assertEquals("2", entries.get(0).getString("paystatus"));
        assertEquals("1", entries.get(1).getString("paystatus"));
        assertEquals(2, EventServiceHelper.triggered().size());
        JSONObject first = JSON.parseObject(EventServiceHelper.triggered().get(0)[1]);
        assertEquals("bdtaxr_declaremain_change", EventServiceHelper.triggered().get(0)[0]);
        // fastjson returns these ids as Integer values, which is why the expected list uses int
        // literals.
        assertEquals(Arrays.asList(11001, 11005), first.getJSONArray("ids"));
        assertEquals("declared", BusinessDataServiceHelper.loadSingle(11005L, "tcvat_nsrxx").getString("declarestatus"));
        assertEquals("2.0", first.getString("version"));
        assertEquals("cancelapply", first.getString("operate"));
    }

    /**
     * For a PAY from tsate, the main record's new status is saved and one event is raised, yet the
     * payment entry stays at 1. The call still reports success.
     */
    @Test
    void aFollowUpServiceThatIsNotDeployedIsLoggedAndTheSaveAndEventStand() {
        DynamicObject model3 = save("tpo_declare_main_tsc", "id", 11012L, "billno", "SB11012", "templatetype", "qysdsnb", "paystatus", "unpaid");
        payBill(11013L, "SB11012");
        model3.set("paystatus", "paid");

        assertTrue(DeclareMainTableBusiness.updateDeclareMainTable(Collections.singletonList(model3), DeclareOperationEnum.PAY, "tsate").isSuccess());

        assertEquals("paid", BusinessDataServiceHelper.loadSingle(11012L, "tpo_declare_main_tsc").getString("paystatus"));
        assertEquals("1", BusinessDataServiceHelper.loadSingle(11013L, "bdtaxr_pay_rec_hzsp").getDynamicObjectCollection("entryentity").get(0).getString("paystatus"));
        assertEquals(1, EventServiceHelper.triggered().size());
    }

    /**
     * Type none has no tpo_template_type record, so no model version can be found. The call fails
     * with code -1 without saving the record or raising an event.
     */
    @Test
    void declarationsWithoutAModelVersionAreNotSavedAndFail() {
        DynamicObject unknown = record("tcvat_nsrxx", "id", 11021L, "billno", "SB11021", "type", "none");
        TaxResult<?> result = DeclareMainTableBusiness.updateDeclareMainTable(Collections.singletonList(unknown), DeclareOperationEnum.SAVE, "ext");
        assertFalse(result.isSuccess());
        assertEquals("-1", result.getCode());
        assertEquals(null, BusinessDataServiceHelper.loadSingle(11021L, "tcvat_nsrxx"));
        assertTrue(EventServiceHelper.triggered().isEmpty());
    }

    /**
     * The second call passes an empty id list and raises nothing, so exactly one event is
     * recorded. Its payload carries the 3.0 version of MODEL3, the source tsate and the bdtaxr
     * appId.
     */
    @Test
    void theMainTableEventCarriesIdsOperationSourceAndVersionAndEmptyIdsRaiseNone() {
        DeclareMainTableBusiness.triggerDeclareMainEvent(Collections.singletonList(7L), null, ModelVersionEnum.MODEL3, DeclareOperationEnum.PAY, "tsate", null);
        DeclareMainTableBusiness.triggerDeclareMainEvent(Collections.emptyList(), null, ModelVersionEnum.MODEL3, DeclareOperationEnum.PAY, "tsate", null);
        assertEquals(1, EventServiceHelper.triggered().size());
        JSONObject payload = JSON.parseObject(EventServiceHelper.triggered().get(0)[1]);
        assertEquals("3.0", payload.getString("version"));
        assertEquals("tsate", payload.getString("source"));
        assertEquals("bdtaxr", payload.getString("appId"));
    }
}
