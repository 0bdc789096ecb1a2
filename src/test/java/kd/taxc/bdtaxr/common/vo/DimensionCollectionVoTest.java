/*
 * Saves three members in two dimension groups and checks that DimensionCollectionVo regroups ids
 * of the plain member entity under keys of the form entity:groupNumber. It merges them with ids
 * already listed under such a key, and supports subtract and addAll.
 */
package kd.taxc.bdtaxr.common.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class DimensionCollectionVoTest {

    /**
     * Saves one member under the given group and returns its generated primary key.
     */
    static Object member(DynamicObject group) {
        DynamicObject member = BusinessDataServiceHelper.newDynamicObject("tpo_co_dimension_member");
        member.set("group", group);
        SaveServiceHelper.save(new DynamicObject[]{member});
        return member.getPkValue();
    }

    @Test
    void commonMembersAreSplitByGroupAndSetsCombine() {
        DynamicObject area = BusinessDataServiceHelper.newDynamicObject("tpo_co_dimension_group");
        area.set("number", "area");
        DynamicObject product = BusinessDataServiceHelper.newDynamicObject("tpo_co_dimension_group");
        product.set("number", "product");
        SaveServiceHelper.save(new DynamicObject[]{area, product});
        Object a1 = member(area);
        Object a2 = member(area);
        Object p1 = member(product);

        List<DimensionVo> dims = new ArrayList<>();
        dims.add(new DimensionVo("tpo_co_dimension_member", "", Arrays.asList(a1, a2, p1)));
        dims.add(new DimensionVo("tpo_co_dimension_member:area", "", new ArrayList<>(Arrays.asList(a1, 9L))));
        DimensionCollectionVo vo = new DimensionCollectionVo(dims);
        // A TreeMap orders the keys so the string is stable. The area list keeps its given order,
        // a1 then 9, and appends a2 only, so a1 is not repeated and the unsaved id 9 is kept.
        assertEquals("{tpo_co_dimension_member:area=[" + a1 + ", 9, " + a2 + "], tpo_co_dimension_member:product=[" + p1 + "]}",
                new TreeMap<>(vo.getDimensionIdMap()).toString());

        // Subtracting a collection built from the same map leaves nothing; addAll then brings both
        // keys back.
        DimensionCollectionVo rest = vo.subtract(new DimensionCollectionVo(new TreeMap<>(vo.getDimensionIdMap())));
        assertTrue(rest.isEmpty());
        rest.addAll(vo);
        assertEquals(2, rest.getDimensions().size());
    }
}
