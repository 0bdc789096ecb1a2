/*
 * Checks TaxcCombineBusinessDataServiceHelper against stored records. It covers the top tax
 * authority and taxation systems found through org tax profiles built by TaxcMainCards.profile,
 * and audit operations on profiles and parameter applications, including the report for missing
 * ids. It also covers tax code extents read through the tax rates the codes point to. Results come
 * wrapped in TaxResult and are read with getData or isSuccess.
 */
package kd.taxc.bdtaxr.common.helper;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static kd.taxc.bdtaxr.business.taxcmain.TaxcMainCards.profile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.dto.taxCodeCaculate.TaxcodeDetailDto;
import kd.taxc.bdtaxr.common.dto.taxCodeCaculate.TaxcodeResultObjectDto;

class TaxcCombineBusinessDataServiceHelperTest {

    /**
     * Org 17001's tax office 17011 has parent 17010, so the top authority is 17010, found by
     * following parent. An org without a profile gives 0 rather than null. The two profiled orgs
     * together yield the single-item list of system 1.
     */
    @Test
    void topTaxAuthorityAndTaxationSystemsOfTheOrgsProfiles() {
        save("bastax_taxorgan", "id", 17010L, "number", "P17");
        save("bastax_taxorgan", "id", 17011L, "number", "C17", "parent", 17010L);
        DynamicObject profile = profile(17001L, "C", "1", true, "zzs:ybnsr");
        profile.set("taxoffice", 17011L);
        save(profile);
        profile(17002L, "C", "1", false, "zzs:xgmnsr");
        assertEquals(Long.valueOf(17010L), TaxcCombineBusinessDataServiceHelper.queryTopTaxauthorityByOrgId(17001L).getData());
        assertEquals(Long.valueOf(0L), TaxcCombineBusinessDataServiceHelper.queryTopTaxauthorityByOrgId(17009L).getData());
        assertEquals(Collections.singletonList(1L), TaxcCombineBusinessDataServiceHelper.queryTaxcMaintaxationsysIdsByOrgIds(Arrays.asList(17001L, 17002L)).getData());
    }

    @Test
    void operationsOnProfilesRunThroughTheHostAndReportMissingRecords() {
        profile(17021L, "A", "1", true, "qysds");
        // Auditing 17071 moves its billstatus to C. The unknown id 17079 fails, and the message
        // names that id.
        TaxResult<OperationResult> audited = TaxcCombineBusinessDataServiceHelper.taxMainOperation(Collections.singletonList(17071L), "audit", null);
        assertTrue(audited.isSuccess());
        assertEquals("C", BusinessDataServiceHelper.loadSingle(17071L, "tctb_tax_main").getString("billstatus"));
        TaxResult<OperationResult> missing = TaxcCombineBusinessDataServiceHelper.taxMainOperation(Collections.singletonList(17079L), "audit", null);
        assertFalse(missing.isSuccess());
        assertTrue(missing.getMessage().contains("17079"));
        // Parameter applications follow the same path: status B becomes C after audit.
        save("tctb_param_apply", "id", 17081L, "billno", "PA17081", "billstatus", "B");
        assertTrue(TaxcCombineBusinessDataServiceHelper.taxcParamApplyOperation(Collections.singletonList(17081L), "audit", null).isSuccess());
        assertEquals("C", BusinessDataServiceHelper.loadSingle(17081L, "tctb_param_apply").getString("billstatus"));
    }

    /**
     * Tax code TC17 points at bd_taxrate 17030 through resultsource and resultid, and its extent
     * comes from that rate's entries. TC18 has no record and adds nothing, so the first item is
     * TC17's.
     */
    @Test
    void taxCodeExtentsByNumber() {
        save("bd_taxratetype", "id", 66L, "number", "RT66");
        DynamicObject rate = record("bd_taxrate", "id", 17030L, "number", "R17", "taxationsys", 1L, "taxratetype", 66L);
        row(rate, "entryentity", "extent", "100-200");
        save(rate);
        DynamicObject code = record("ttc_taxcode", "number", "TC17", "name", "代码17");
        row(code, "entryentity", "resultsource", "bd_taxrate", "resultid", 17030L);
        save(code);
        List<DynamicObject> extents = TaxcCombineBusinessDataServiceHelper.loadExtentByTaxcCodeNumbers(Arrays.asList("TC17", "TC18")).getData();
        assertEquals("100-200", extents.get(0).getDynamicObjectCollection("entryentity").get(0).getString("extent"));
        Map<String, List<TaxcodeDetailDto>> byCode = TaxcCombineBusinessDataServiceHelper.loadExtentByTaxcCodeNumbersGroupByTaxCode(Collections.singletonList("TC17")).getData();
        // The grouped form keys details by code number. Its result object carries the rate's
        // number, taxation system and rate type, with the type number RT66 resolved from
        // bd_taxratetype 66.
        TaxcodeResultObjectDto result = byCode.get("TC17").get(0).getResultObjectDto();
        assertEquals("R17", result.getNumber());
        assertEquals(Long.valueOf(1L), result.getTaxationsys());
        assertEquals(Long.valueOf(66L), result.getTaxratetypeId());
        assertEquals("RT66", result.getTaxratetypeNumber());
    }
}
