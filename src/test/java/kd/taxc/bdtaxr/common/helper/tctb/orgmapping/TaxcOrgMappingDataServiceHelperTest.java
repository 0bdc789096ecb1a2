/*
 * Checks the org-mapping relation helper. Relations are loaded by their useorg ids and filtered by
 * tax category and a period against the entry dates. The data-source mapping reply is then turned
 * into a query filter on the mapped field.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import static kd.taxc.bdtaxr.TaxTestData.date;
import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;

class TaxcOrgMappingDataServiceHelperTest {

    @Test
    void mappingRelationsOfTheOrgsAreLoadedAndAnEmptyReplyGivesAnEmptyList() {
        DynamicObject relation = record("tctb_orgmaprelation", "id", 9501L, "number", "M1", "useorg", 9510L);
        row(relation, "entryentity", "taxcategory", 9520L, "startdate", date("2024-01-01"), "enddate", date("2024-12-31"));
        save(relation);
        // M2 belongs to 9511, which is not asked for, so it must stay out of the result.
        save("tctb_orgmaprelation", "id", 9502L, "number", "M2", "useorg", 9511L);
        // 9512 has no relation, so only M1 of 9510 comes back.
        List<DynamicObject> mappings = TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIds(Arrays.asList(9510L, 9512L)).getData();
        assertEquals(1, mappings.size());
        assertEquals("M1", mappings.get(0).getString("number"));
        // An org without any relations gives an empty list rather than a failure.
        assertTrue(TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIds(Collections.singletonList(9512L)).getData().isEmpty());
        // May 2024 lies inside the entry's dates, 2024-01-01 to 2024-12-31, for category 9520, so
        // one relation matches. May 2025 in the next call lies after the end date and matches
        // none.
        assertEquals(1, TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryIdAndGroup(9510L, 9520L, null,
                date("2024-05-01"), date("2024-05-31")).getData().size());
        assertTrue(TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryIdAndGroup(9510L, 9520L, null,
                date("2025-05-01"), date("2025-05-31")).getData().isEmpty());
    }

    @Test
    void theDataSourceMappingReplyIsTakenWholeAndNarrowsTheMappedField() {
        save("tctb_orgmapentity", "id", 9540L, "number", "P1");
        DynamicObject source = record("tctb_custom_datasource", "id", 9530L, "name", "S1");
        // The source's account field is tied to mapping entity 9540, which is also the relation's
        // group below.
        row(source, "entryentity", "fieldname", "account", "accessmap", 9540L);
        save(source);
        DynamicObject relation = record("tctb_orgmaprelation", "id", 9503L, "number", "M3", "useorg", 9513L, "group", 9540L);
        row(relation, "entryentity", "businessid", 9550L, "taxcategory", 9520L, "startdate", date("2024-01-01"));
        // This row has category 9521, so asking for 9520 leaves only business id 9550.
        row(relation, "entryentity", "businessid", 9551L, "taxcategory", 9521L, "startdate", date("2024-01-01"));
        save(relation);
        TaxResult<Map<Long, Map<String, Object>>> reply = TaxcOrgMappingDataServiceHelper.getDataSourceMappingList(
                Collections.singletonList(9530L), 9513L, date("2024-05-01"), date("2024-05-31"), 9520L);
        assertTrue(reply.isSuccess());
        // The reply is keyed by data-source id. Building filters from it yields an account filter
        // whose value is the list of matching business ids.
        QFilter filter = FilterBuilderUtils.buildMappingQfilter(reply.getData()).get(9530L);
        assertEquals("account", filter.getProperty());
        assertEquals(Collections.singletonList(9550L), filter.getValue());
    }
}
