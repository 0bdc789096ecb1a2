/*
 * Exercises FlexFieldBusiness round trips for flexible dimension values. It stores sets of
 * dimension values under shared ids, filters those ids by dimension through FlexFilterBuilder and
 * DimFilter, and reads them back per bill as a DataSet or as detail lists. Each test first saves
 * the metadata these calls look up: entity objects, base data records, auxiliary property or
 * assist type definitions, and the bos_flex row binding the flex form. It then calls the business
 * methods, so that order of setup matters.
 */
package kd.taxc.bdtaxr.business.bos;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter.DimFilter;
import kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter.FlexFilterBuilder;

class FlexFieldBusinessTest {

    /**
     * Builds a dimension map from alternating key and value arguments. LinkedHashMap keeps the
     * given order, so a test can pass the same dimensions in different orders and show that the
     * stored id does not depend on it.
     */
    static Map<String, Object> dims(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Counts the rows of one flex data table for one value-set id with plain SQL on the basedata
     * route. This checks physical storage rather than what the business API reports.
     */
    static long count(String table, long fid) {
        DataSet ds = DB.queryDataSet("t", DBRoute.basedata, "select count(*) c from " + table + " where fid = ?", new Object[]{fid});
        return ds.next().getLong("c");
    }

    @Test
    void storesValueSetsOnceAndReadsThemBackByDimension() {
        save("bos_entityobject", "id", "bos_org", "number", "bos_org");
        save("bos_org", "id", 2701L, "number", "D2701");
        // Declares f_unit as a dimension whose values come from bos_org records; f_memo gets no
        // definition in this test.
        save("bd_auxproperty", "flexfield", "f_unit", "valuetype", "1",
                "valuesource", BusinessDataServiceHelper.loadSingle("bos_org", "bos_entityobject"));
        Map<String, Map<String, Object>> values = new LinkedHashMap<>();
        // k1 and k2 hold the same pairs in a different order, so they must share one id. k3 has a
        // different unit value. The empty map is not given an id.
        values.put("k1", dims("f_unit", 2701L, "f_memo", "A"));
        values.put("k2", dims("f_memo", "A", "f_unit", 2701L));
        values.put("k3", dims("f_unit", 2702L));
        values.put("empty", new HashMap<>());
        Map<String, Long> ids = FlexFieldBusiness.saveFlexValue(values, FlexFieldTypeEnum.FLEXPROP);
        assertEquals(ids.get("k1"), ids.get("k2"));
        assertNotEquals(ids.get("k1"), ids.get("k3"));
        // Four inputs give three results because the empty dimension map produces no entry.
        assertEquals(3, ids.size());
        long k1 = ids.get("k1");
        // There is one row in each data table for k1, although both k1 and k2 resolved to it, so
        // the shared set was not written twice.
        assertEquals(1, count("t_bd_flexauxpropdata_bd", k1));
        assertEquals(1, count("t_bd_flexauxpropdata_txt", k1));

        // a set already stored keeps its id and adds no rows
        assertEquals(k1, FlexFieldBusiness.saveFlexValue(Collections.singletonMap("again", dims("f_unit", 2701L, "f_memo", "A")),
                FlexFieldTypeEnum.FLEXPROP).get("again"));
        assertEquals(1, count("t_bd_flexauxpropdata_bd", k1));
        // No assist type f_unit exists in this test, and saving the same kind of input under
        // ACCOUNTDIMENSION is expected to fail rather than create a set.
        assertThrows(KDBizException.class, () -> FlexFieldBusiness.saveFlexValue(Collections.singletonMap("x", dims("f_unit", 1L)),
                FlexFieldTypeEnum.ACCOUNTDIMENSION));

        // Filters the auxpty field by the f_unit base-data id. Only k1 holds 2701, so k3 with 2702
        // is excluded.
        FlexFilterBuilder builder = new FlexFilterBuilder("auxpty");
        builder.andDimFilter(new DimFilter("f_unit").andId("in", Collections.singletonList(2701L)));
        assertEquals(Collections.singleton(k1), FlexFieldBusiness.queryFlexDataIdByDimFilter(builder, FlexFieldTypeEnum.FLEXPROP));
        // Of the candidates k1 and k3, only k1 comes back when matched against k1's own
        // dimensions.
        assertEquals(Collections.singletonList(k1), FlexFieldBusiness.matchDimention(Arrays.asList(k1, ids.get("k3")), k1,
                FlexFieldTypeEnum.FLEXPROP));

        // Binds the flex form bd_flexauxprop under id 1. Every test here that reads bill
        // dimensions back saves this row first.
        save("bos_flex", "id", 1L, "number", "001", "formid", "bd_flexauxprop");
        long bill = (Long) save("test_taxbill", "amount", BigDecimal.ONE, "auxpty", k1).getPkValue();
        // Yields one row per bill: the flex id under the field name, plus one column per dimension
        // named field.dimension.
        DataSet ds = FlexFieldBusiness.getFlexValueDataSet(Collections.singletonList(bill), "test_taxbill",
                Collections.singletonList("auxpty"));
        Row row = ds.next();
        assertEquals(k1, row.getLong("auxpty"));
        assertEquals(2701L, row.getLong("auxpty.f_unit"));
        assertEquals("A", row.getString("auxpty.f_memo"));
    }

    @Test
    void billsSharingAFlexValueEachComeBackWithItsDimensions() {
        // Both bills point at one flex value. The DataSet must still yield a row for each bill
        // rather than collapsing them on the shared id.
        save("bos_flex", "id", 1L, "number", "001", "formid", "bd_flexauxprop");
        long flexId = FlexFieldBusiness.saveFlexValue(Collections.singletonMap("k", dims("f_memo", "A")),
                FlexFieldTypeEnum.FLEXPROP).get("k");
        long first = (Long) save("test_taxbill", "auxpty", flexId).getPkValue();
        long second = (Long) save("test_taxbill", "auxpty", flexId).getPkValue();
        List<String> memos = new ArrayList<>();
        for (Row row : FlexFieldBusiness.getFlexValueDataSet(Arrays.asList(first, second), "test_taxbill",
                Collections.singletonList("auxpty"))) {
            memos.add(row.getString("auxpty.f_memo"));
        }
        assertEquals(Arrays.asList("A", "A"), memos);
    }

    @Test
    void detailDataCarriesTheRelatedBaseDataId() {
        save("bos_flex", "id", 1L, "number", "001", "formid", "bd_flexauxprop");
        DynamicObject dept = save("bos_org", "id", 2801L, "number", "D2801");
        // auxpty holds 1, an id never stored as a flex value, so the assertion covers only the
        // dept reference: the bill's first detail entry reports related base data id 2801.
        long bill = (Long) save("test_taxbill", "auxpty", 1L, "dept", dept).getPkValue();
        assertEquals(2801L, FlexFieldBusiness.getFlexDetailData(Collections.singletonList(bill), "test_taxbill",
                Collections.singletonList("auxpty")).get(bill).get(0).getRelateBasedataId());
    }

    @Test
    void accountingDimensionFiltersResolveToTheAssistCombinationsHoldingTheMember() {
        // Sets up assist type f_pc backed by bos_org and two assist combinations whose assvals
        // hold 2901 and 2902. gl_assist_bd rows link each combination (hg) to its member value.
        save("bos_entityobject", "id", "bos_org", "number", "bos_org");
        save("bos_org", "id", 2901L, "number", "P2901");
        save("bd_asstacttype", "name", "利润中心", "flexfield", "f_pc", "valuetype", "1",
                "valuesource", BusinessDataServiceHelper.loadSingle("bos_org", "bos_entityobject"));
        DynamicObject withMember = save("gl_assist", "assvals", "{\"f_pc\":2901}");
        DynamicObject other = save("gl_assist", "assvals", "{\"f_pc\":2902}");
        save("gl_assist_bd", "hg", withMember, "asstype", "f_pc", "assval", 2901L);
        save("gl_assist_bd", "hg", other, "asstype", "f_pc", "assval", 2902L);
        FlexFilterBuilder builder = new FlexFilterBuilder("assgrp");
        // Filters by the base-data number P2901, which has to resolve through bos_org to id 2901
        // and then to the one combination holding that member.
        builder.andDimFilter(new DimFilter("f_pc").andNumber("=", "P2901"));
        assertEquals(Collections.singleton(withMember.getPkValue()),
                FlexFieldBusiness.queryFlexDataIdByDimFilter(builder, FlexFieldTypeEnum.ACCOUNTDIMENSION));
        FlexFilterBuilder byCaption = new FlexFilterBuilder("assgrp");
        // A text-value condition on this base-data dimension is expected to fail with
        // KDBizException, not to match nothing.
        byCaption.andDimFilter(new DimFilter("f_pc").andTextVal("=", "P2901"));
        assertThrows(KDBizException.class, () -> FlexFieldBusiness.queryFlexDataIdByDimFilter(byCaption, FlexFieldTypeEnum.ACCOUNTDIMENSION));
    }
}
