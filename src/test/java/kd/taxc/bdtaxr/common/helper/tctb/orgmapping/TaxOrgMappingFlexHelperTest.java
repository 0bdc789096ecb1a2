/*
 * Builds a complete flex-field mapping chain and checks the helpers that read it. An org-mapping
 * entity points at a dimension type whose flex field f_profit takes values from the
 * test_profitcenter entity. Two bills carry flex value sets for profit centers 3811 and 3812, and
 * a custom data source lists the bill's fields with the mapping attached to auxpty. The test reads
 * the mapping back from the data source, filters bill rows by one dimension value, and checks
 * which flex fields a table exposes for a dimension.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.bos.FlexFieldBusiness;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCustomSourceDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

class TaxOrgMappingFlexHelperTest {

    @Test
    void orgMappingOnAFlexFieldFiltersTheSourceByDimensionValue() {
        // The metadata record's id is the entity name test_profitcenter, which both the dimension
        // type and the mapping point at.
        DynamicObject orgMeta = save("bos_entityobject", "id", "test_profitcenter", "number", "test_profitcenter");
        save("bos_org", "id", 3801L, "number", "O3801");
        save("test_profitcenter", "id", 3811L, "number", "P3811");
        DynamicObject dimType = save("bd_asstacttype", "name", "利润中心", "flexfield", "f_profit", "valuetype", "1",
                "valuesource", orgMeta);
        long mapId = (Long) save("tctb_orgmapentity", "name", "利润中心", "mapobject", orgMeta, "mapobjectnew", dimType).getPkValue();
        Map<String, Map<String, Object>> sets = new LinkedHashMap<>();
        sets.put("p11", Collections.singletonMap("f_profit", 3811L));
        sets.put("p12", Collections.singletonMap("f_profit", 3812L));
        // Stores each flex value set and returns its generated id by key. p11 maps to the set
        // holding 3811 and p12 to the set holding 3812.
        Map<String, Long> setIds = FlexFieldBusiness.saveFlexValue(sets, FlexFieldTypeEnum.FLEXPROP);
        // The bill with amount 10 carries the 3811 set and the bill with amount 20 carries the
        // 3812 set. Both share org 3801 and a date inside May 2026.
        for (Object[] bill : new Object[][]{{"10", setIds.get("p11")}, {"20", setIds.get("p12")}}) {
            save("test_taxbill", "org", BusinessDataServiceHelper.loadSingle(3801L, "bos_org"), "bizdate",
                    DateUtils.stringToDate("2026-05-05"), "amount", new BigDecimal((String) bill[0]), "auxpty", bill[1]);
        }
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", "test_taxbill");
        for (String field : new String[]{"org", "bizdate", "amount", "auxpty"}) {
            DynamicObject entry = source.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldsubname", "test_taxbill");
            entry.set("fieldname", field);
            // orgstate flags org as the source's org column and datastate flags bizdate as its
            // date column.
            entry.set("orgstate", "org".equals(field));
            entry.set("datastate", "bizdate".equals(field));
            // Only auxpty gets the mapping attached, which makes it the one field that the mapping
            // narrows.
            if ("auxpty".equals(field)) {
                entry.getDynamicObjectCollection("accessmapmult").addNew()
                        .set("fbasedataid", BusinessDataServiceHelper.loadSingle(mapId, "tctb_orgmapentity"));
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        long tableId = (Long) source.getPkValue();
        // Entry index 3 is auxpty, the fourth field in the loop order above.
        long flexFieldId = source.getDynamicObjectCollection("entryentity").get(3).getLong("id");

        CustomSource custom = TaxcCustomSourceDataServiceHelper.queryCustomSource(tableId);
        assertEquals(FlexFieldTypeEnum.FLEXPROP, custom.getDatasourceFieldById(flexFieldId).getFlexFieldType());
        // The mapped field name joins the bill field and the flex field with a dot, giving
        // auxpty.f_profit.
        assertEquals(Collections.singletonMap(mapId, "auxpty.f_profit"), TaxOrgMappingFlexHelper.getOrgmapFieldNameFromDatasource(custom));
        assertEquals("f_profit", new TaxOrgMappingFlexHelper().getFlexFieldByOrgMetaid("test_profitcenter"));

        Map<Long, String> meta = new HashMap<>();
        meta.put(mapId, "test_profitcenter");
        // Filtering by dimension value 3811 keeps only the bill with amount 10 and drops the bill
        // with amount 20 that carries 3812.
        QFilter filter = TaxcCustomSourceDataServiceHelper.getQfilterByDetailRow(custom, meta, Collections.singletonMap("test_profitcenter", 3811L));
        DataSet rows = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(3801L, "2026-05-01", "2026-05-31", tableId,
                "amount", filter, null);
        assertEquals(0, BigDecimal.TEN.compareTo(rows.next().getBigDecimal("amount")));
        assertFalse(rows.hasNext());
        // rows that carry their bill id get the flex field's dimensions as columns
        save("bos_flex", "id", 1L, "number", "001", "formid", "bd_flexauxprop");
        DataSet expanded = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(3801L, "2026-05-01", "2026-05-31", tableId,
                "amount,auxpty,id as sys_billid", TaxcCustomSourceDataServiceHelper.getQfilterByDetailRow(custom, meta,
                        Collections.singletonMap("test_profitcenter", 3811L)), null);
        // The expanded row exposes auxpty.f_profit as its own column, holding profit center id
        // 3811.
        assertEquals(3811L, expanded.next().getLong("auxpty.f_profit"));
        assertEquals("test_profitcenter", TaxcCustomSourceDataServiceHelper.getMappingMeta().get(mapId));

        // gl_balance yields f_profit for this dimension, while test_taxbill yields an empty set
        // even though its flex field uses the same dimension.
        assertEquals(Collections.singleton("f_profit"), TableFlexHelper.getTableDimFlexField("gl_balance", "test_profitcenter"));
        assertEquals(Collections.emptySet(), TableFlexHelper.getTableDimFlexField("test_taxbill", "test_profitcenter"));
    }
}
