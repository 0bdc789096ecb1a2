/*
 * Checks the tctb_tax_main queries of TaxcMainBusiness and TaxcMainDataServiceHelper against six
 * orgs built once before all tests. Org 13001 has the full card. Each other org lacks something:
 * 13002 is a non-taxpayer of type xgmnsr, 13003 is unaudited, 13004 has entry status "0", 13005
 * has no VAT category and 13006 is a disabled org. Each assertion therefore shows which condition
 * a query applies. Profile ids are the org id plus 50, which is why the tests look up 13051 and
 * 13052. The cards are shared by all tests, so the overseas test removes its parameter afterwards.
 */
package kd.taxc.bdtaxr.business.taxcmain;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static kd.taxc.bdtaxr.business.taxcmain.TaxcMainCards.org;
import static kd.taxc.bdtaxr.business.taxcmain.TaxcMainCards.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

class TaxcMainBusinessTest {
    private static final List<Long> ORGS = Arrays.asList(13001L, 13002L, 13003L, 13004L, 13005L, 13006L);

    @BeforeAll
    static void cards() {
        // Every org but 13006 is enabled in the org structure, so 13006 drops out of the queries
        // despite an otherwise complete profile.
        ORGS.forEach(o -> org(o, o != 13006L));
        profile(13001L, "C", "1", true, "zzs:ybnsr", "yhs");
        profile(13002L, "C", "1", false, "zzs:xgmnsr");
        profile(13003L, "A", "1", true, "zzs:ybnsr");
        profile(13004L, "C", "0", true, "zzs:ybnsr");
        profile(13005L, "C", "1", true, "qysds");
        profile(13006L, "C", "1", true, "zzs:ybnsr");
        // Sets the interface batch size to 2, so the six org ids span three batches and the
        // results must still come back as one list.
        save("bdtaxr_param_config", "configtype", "taxMainConfig", "configkey", "interfaceBatchSize", "configvalue", "2");
    }

    /**
     * Sorted so the assertion does not depend on the order in which batches return their cards.
     */
    private static List<Long> orgIds(List<DynamicObject> cards) {
        return cards.stream().map(c -> c.getLong("orgid.id")).sorted().collect(Collectors.toList());
    }

    @Test
    void vatCardsOfEnabledAuditedOrgsLoadedInBatchesWithOnlyTheirVatRow() {
        List<DynamicObject> cards = TaxcMainDataServiceHelper.queryTaxcMainZzsByOrgId(ORGS).getData();
        // 13003 is dropped for billstatus A, 13004 for entry status "0", 13005 for having no zzs
        // category and 13006 for its disabled org. 13002 stays even though it is not a taxpayer.
        assertEquals(Arrays.asList(13001L, 13002L), orgIds(cards));
        // 13001 also carries a yhs row, yet every card comes back holding only its VAT row.
        assertTrue(cards.stream().allMatch(c -> c.getDynamicObjectCollection("categoryentryentity").size() == 1));
        // Only 13001 is both a taxpayer and ybnsr; 13002 fails on both counts.
        assertEquals(Collections.singletonList(13001L), TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsAndIsTaxpayerAndIsYbnsr(ORGS).getData());
        assertEquals(Collections.singletonList(13001L), orgIds(TaxcMainDataServiceHelper.queryTaxcMainYhsByOrgId(ORGS).getData()));
        // No profile has an xfs category, so the result is an empty list.
        assertTrue(TaxcMainDataServiceHelper.queryTaxcMainXfsByOrgId(ORGS).getData().isEmpty());
    }

    @Test
    void commonFilterChecksOnlyTheGivenFlags() {
        // 13002's card, loaded under taxationsys 1; it is audited but not a taxpayer.
        DynamicObject notTaxpayer = TaxcMainBusiness.loadTaxcMainZzsByOrgId(Collections.singletonList(13002L), 1L)[0];
        // A null flag is not checked. Null for the third flag accepts the non-taxpayer while true
        // rejects it, and a taxationsys of 2 rejects a card whose system is 1.
        assertTrue(TaxcMainBusiness.filterCommon(notTaxpayer, true, true, null, 1L));
        assertFalse(TaxcMainBusiness.filterCommon(notTaxpayer, true, true, true, 1L));
        assertTrue(TaxcMainBusiness.filterCommon(notTaxpayer, true, null, false, null));
        assertFalse(TaxcMainBusiness.filterCommon(notTaxpayer, true, true, null, 2L));
        // The non-taxpayer card yields no taxation-system ids.
        assertEquals(Collections.emptyList(), TaxcMainBusiness.getTaxationsysIds(Collections.singletonList(notTaxpayer)));
    }

    @Test
    void whereJsonConditionsAreCheckedPerOrgAndCondition() {
        // Two where-JSON conditions: an actualaddress match on 深圳 and a keygroup match on "1",
        // each with its own compare type code.
        String inShenzhen = "{\"filterRow\":[{\"fieldName\":\"actualaddress\",\"compareType\":\"59\",\"value\":[{\"value\":\"深圳\"}]}]}";
        String keyGroup = "{\"filterRow\":[{\"fieldName\":\"keygroup\",\"compareType\":\"67\",\"value\":[{\"value\":\"1\"}]}]}";
        DynamicObject card = TaxcMainBusiness.loadTaxcMainZzsByOrgId(Collections.singletonList(13001L), 1L)[0];
        // Only 13001's card gets an address containing the value. It is saved so that the
        // store-backed queries see it.
        card.set("actualaddress", "广东省深圳市");
        save(card);
        // Looked up by profile id: 13051 is 13001's card and matches, while 13052 is 13002's card
        // and has no address.
        assertEquals(1, TaxcMainBusiness.queryTaxcMainByIdAndWhereJson(13051L, "id", inShenzhen).size());
        assertEquals(0, TaxcMainBusiness.queryTaxcMainByIdAndWhereJson(13052L, "id", inShenzhen).size());
        Map<Long, Map<String, String>> conditions = new HashMap<>();
        conditions.put(13001L, new HashMap<>());
        conditions.get(13001L).put("inShenzhen", inShenzhen);
        conditions.put(13003L, new HashMap<>());
        conditions.get(13003L).put("inShenzhen", inShenzhen);
        conditions.get(13003L).put("keyGroup", keyGroup);
        // Each org's named conditions are evaluated separately. 13003 fails both because neither
        // an address nor a keygroup is set on its card here.
        Map<Long, Map<String, Boolean>> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgIdAndWhereJson(conditions, TaxationsysMappingEnum.CHN).getData();
        assertTrue(result.get(13001L).get("inShenzhen"));
        assertFalse(result.get(13003L).get("inShenzhen"));
        assertFalse(result.get(13003L).get("keyGroup"));
    }

    @Test
    void theOverseasSwitchLetsTheCallerChooseTheTaxationSystem() {
        // A second audited card for 13001, under taxationsys 2.
        DynamicObject foreign = record("tctb_tax_main", "id", 13090L, "orgid", 13001L, "taxationsys", 2L, "billstatus", "C");
        save(foreign);
        QFilter[] none = new QFilter[0];
        // With the overseas switch off, the taxationsys argument of 2 is not applied and the CHN
        // card 13051 comes back.
        assertEquals(Collections.singletonList(13051L), ids(TaxcMainBusiness.queryTaxcMainByCustomFilter(Collections.singletonList(13001L), 2L, "id", none, "id")));
        // Turning on enableoverseastax for the tctb app at the root org makes the same call return
        // the taxationsys 2 card instead.
        DynamicObject param = save("bos_app_parameter", "appnumber", "tctb", "org", OrgUnitServiceHelper.getRootOrgId(),
                "paramkey", "enableoverseastax", "paramvalue", "true");
        try {
            assertEquals(Collections.singletonList(13090L), ids(TaxcMainBusiness.queryTaxcMainByCustomFilter(Collections.singletonList(13001L), 2L, "id", none, "id")));
        } finally {
            // The parameter is deleted in finally so that later tests run with the switch off even
            // when the assertion fails.
            DeleteServiceHelper.delete("bos_app_parameter", new QFilter[]{new QFilter("id", "=", param.getPkValue())});
        }
    }

    private static List<Long> ids(List<DynamicObject> rows) {
        return rows.stream().map(r -> r.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void branchRowsByCategoryAndEnableKeepAllRowsWhenNoCategoryAndDisabledIncluded() {
        DynamicObject card = record("tctb_tax_main", "id", 13095L);
        row(card, "hwsentryentity", "hwstaxtype", 13096L, "hwsenable", true, "hwsdeadline", "10");
        row(card, "hwsentryentity", "hwstaxtype", 13097L, "hwsenable", false, "hwsdeadline", "20");
        card = save(card);
        // Reloaded from the store so that the entry rows carry their saved state.
        card = kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle(13095L, "tctb_tax_main");
        // The lookup by tax type returns the disabled row's deadline "20". The five-argument form
        // with false returns nothing for that type.
        assertEquals("20", TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(card, 13097L, "hwsdeadline"));
        assertEquals(Collections.emptyList(), TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(card, 13097L, null, "hwsdeadline", false));
        // queryCategoryForHws changes the card's own entry collection. With true both rows stay
        // and with false the disabled row is removed, so the true call has to come first.
        TaxcMainBusiness.queryCategoryForHws(card, null, true);
        assertEquals(2, card.getDynamicObjectCollection("hwsentryentity").size());
        TaxcMainBusiness.queryCategoryForHws(card, null, false);
        assertEquals(1, card.getDynamicObjectCollection("hwsentryentity").size());
    }
}
