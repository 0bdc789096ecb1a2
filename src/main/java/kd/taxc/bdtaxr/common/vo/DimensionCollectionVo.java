/*
 * Holds a set of dimensions both as a list of DimensionVo and as a map from dimension type to
 * member ids, and can merge or subtract such sets. Both constructors replace the common entry,
 * typed "tpo_co_dimension_member", by querying those member records and splitting their ids into
 * one entry per group, keyed by that type plus ":" and the group number. addAll changes this
 * object, while subtract changes neither operand and returns a new one.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

public class DimensionCollectionVo implements Serializable {
    // 纬度集合
    private List<DimensionVo> dimensions = new ArrayList<>(10);
    // 纬度映射
    private Map<String, List<Object>> dimensionIdMap = new HashMap<>(10);

    public DimensionCollectionVo() {
    }

    /**
     * Removes the common entries from the given list itself and then stores that list, so the
     * caller's list changes. Example: A:[1] and tpo_co_dimension_member:[5,6], with 5 in group g1
     * and 6 in g2, gives A:[1], tpo_co_dimension_member:g1:[5] and tpo_co_dimension_member:g2:[6].
     */
    public DimensionCollectionVo(List<DimensionVo> dimensions) {
        List<Object> commonDimensionMemberIds = dimensions.stream()
                .filter(dimension -> "tpo_co_dimension_member".equals(dimension.getDimensionType()))
                .flatMap(dimension -> dimension.getDimensionMember().stream())
                .distinct().collect(Collectors.toList());

        // 去除公共纬度
        dimensions.removeIf(dimension -> "tpo_co_dimension_member".equals(dimension.getDimensionType()));

        // Built after the removal, so it holds only the remaining types; group keys are unique, so
        // no key is appended twice.
        List<String> dimensionTypes = dimensions.stream().map(DimensionVo::getDimensionType).collect(Collectors.toList());

        // 按分组拆分公共维度成员
        if (!commonDimensionMemberIds.isEmpty()) {
            // 查询公共维度成员
            DynamicObjectCollection commonDimensionCollection = QueryServiceHelper.query(
                    "tpo_co_dimension_member",
                    "id,number,group.number",
                    new QFilter[]{new QFilter("id", "in", commonDimensionMemberIds)}
            );
            // Ids with no matching record are absent from the query result and so drop out of
            // every group.
            Map<String, List<Object>> commonDimensions = commonDimensionCollection.stream().collect(
                    Collectors.groupingBy(obj -> "tpo_co_dimension_member:" + obj.getString("group.number"),
                            Collectors.mapping(obj -> obj.get("id"), Collectors.toList()))
            );
            commonDimensions.forEach((key, value) -> {
                if (!dimensionTypes.contains(key)) {
                    dimensions.add(new DimensionVo(key, "", value));
                } else {
                    // Only the first dimension of that type receives the members; its list is
                    // changed in place, then replaced by a deduplicated copy that keeps first-seen
                    // order.
                    dimensions.stream().filter(dimension -> dimension.getDimensionType().equals(key))
                            .findFirst().ifPresent(dimension -> {
                                // 合并统合维度和非统合维度
                                dimension.getDimensionMember().addAll(value);
                                List<Object> newDimensionMembers = dimension.getDimensionMember().stream().distinct()
                                        .collect(Collectors.toList());
                                dimension.setDimensionMember(newDimensionMembers);
                            });
                }
            });
        }
        this.dimensions = dimensions;

        // 若维度不为空，则设置纬度映射
        if (EmptyCheckUtils.isNotEmpty(dimensions)) {
            // Duplicate types keep the first dimension's members, and each map value is the same
            // list object as that dimension's member list. With no dimensions the map stays the
            // empty one from its initializer.
            this.dimensionIdMap = dimensions.stream().collect(Collectors.toMap(DimensionVo::getDimensionType,
                    DimensionVo::getDimensionMember, (v1, v2) -> v1));
        }
    }


    /**
     * Changes the given map in place. The common key is removed, and group members are merged
     * into any existing group key without duplicates. Every description is "".
     */
    public DimensionCollectionVo(Map<String, List<Object>> dimensionIdMap) {
        // 处理公共维度
        if (dimensionIdMap.containsKey("tpo_co_dimension_member")) {
            List<Object> commonDimensionMembers = dimensionIdMap.remove("tpo_co_dimension_member");
            // The common key is removed even when its list is empty; then no query runs and no
            // group keys are added.
            if (!CollectionUtils.isEmpty(commonDimensionMembers)) {
                // 查询公共维度成员
                DynamicObjectCollection commonDimensionCollection = QueryServiceHelper.query(
                        "tpo_co_dimension_member",
                        "id,number,group.number",
                        new QFilter[]{new QFilter("id", "in", commonDimensionMembers)}
                );

                // 按公共维度分组成Map
                Map<String, List<Object>> tempMap = commonDimensionCollection.stream().collect(
                        Collectors.groupingBy(obj -> obj.getString("group.number"),
                                Collectors.mapping(obj -> obj.get("id"), Collectors.toList())));

                // A group key new to the map takes the grouped list as is; an existing key gets a
                // new deduplicated concatenation, e.g. [1,2] and [2,3] give [1,2,3].
                tempMap.forEach((key, value) -> dimensionIdMap.merge("tpo_co_dimension_member:" + key, value,
                        (v1, v2) -> Stream.concat(v1.stream(), v2.stream()).distinct().collect(Collectors.toList())));
            }
        }

        this.dimensionIdMap = dimensionIdMap;
        List<DimensionVo> dimensions = new ArrayList<>(10);
        // Each DimensionVo shares its member list with its map entry, and the list follows the
        // map's iteration order.
        dimensionIdMap.forEach((k, v) -> {
            DimensionVo vo = new DimensionVo(k, "", v);
            dimensions.add(vo);
        });
        this.dimensions = dimensions;
    }

    public List<DimensionVo> getDimensions() {
        return dimensions;
    }

    public Map<String, List<Object>> getDimensionIdMap() {
        return dimensionIdMap;
    }

    /**
     * Keys new to this map take the other map's list object itself; shared keys get a fresh
     * deduplicated concatenation. The list is then rebuilt with empty descriptions, so earlier
     * descriptions are lost. Example: {A:[1,2]} plus {A:[2,3], B:[4]} gives {A:[1,2,3], B:[4]}.
     */
    public void addAll(DimensionCollectionVo addDimensionCollectionVo) {
        Map<String, List<Object>> addDimensionIdMap = addDimensionCollectionVo.getDimensionIdMap();
        addDimensionIdMap.forEach((key, value) -> {
            dimensionIdMap.merge(key, value, (v1, v2) -> Stream.concat(v1.stream(), v2.stream())
                    .distinct()
                    .collect(Collectors.toList()));
        });
        this.dimensions = dimensionIdMap.entrySet().stream().map(entry -> new DimensionVo(entry.getKey(), "", entry.getValue())).collect(Collectors.toList());
    }

    /**
     * Works on copies of this object's lists. Members match by equals, so ids of different boxed
     * types never match; keys only in the argument are ignored and emptied keys are dropped.
     * Example: {A:[1,2], B:[3]} minus {A:[2], B:[3], C:[9]} gives {A:[1]}. A common key left in
     * the result is queried again by the map constructor.
     */
    public DimensionCollectionVo subtract(DimensionCollectionVo subtractDimensionCollectionVo) {
        Map<String, List<Object>> dimensionIdMapTemp = new HashMap<>(10);

        // 初始化 dimensionIdMapTemp
        dimensionIdMap.forEach((key, value) -> {
            dimensionIdMapTemp.put(key, new ArrayList<>(value));
        });

        Map<String, List<Object>> subtractDimensionIdMap = subtractDimensionCollectionVo.getDimensionIdMap();
        subtractDimensionIdMap.forEach((key, value) -> {
            if (dimensionIdMapTemp.containsKey(key)) {
                dimensionIdMapTemp.get(key).removeIf(value::contains);
            }
        });

        Set<String> removeKeySet = dimensionIdMapTemp.keySet().stream()
                .filter(key -> dimensionIdMapTemp.get(key).isEmpty())
                .collect(Collectors.toSet());

        removeKeySet.stream()
                .filter(key -> dimensionIdMapTemp.get(key).isEmpty())
                .forEach(dimensionIdMapTemp::remove);

        return new DimensionCollectionVo(dimensionIdMapTemp);
    }

    /**
     * True only when both the map and the list are empty.
     */
    public Boolean isEmpty() {
        return CollectionUtils.isEmpty(this.dimensionIdMap) && CollectionUtils.isEmpty(this.dimensions);
    }

    @Override
    public String toString() {
        return "DimensionCollectionVo{" +
                "dimensionIdMap=" + dimensionIdMap +
                '}';
    }
}
