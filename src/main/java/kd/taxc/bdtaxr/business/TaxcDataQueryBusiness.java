/*
 * Queries entity rows by id, or by several field value sets joined with and, with an optional sort
 * order. The id loads return data packages, while the field query returns plain query rows.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 按主键或字段值集合查询实体数据，可排序
 */
public class TaxcDataQueryBusiness {

    public static List<DynamicObject> load(List<Long> ids, String entityName, String selectFields, String orderBy) {
        DynamicObject[] dyns = BusinessDataServiceHelper.load(entityName, selectFields,
                new QFilter[]{new QFilter("id", "in", ids)}, orderBy);
        // Copied into an ArrayList so the caller may change the list.
        return new ArrayList<>(Arrays.asList(dyns));
    }

    public static DynamicObject loadSingle(Long id, String entityName, String selectFields) {
        return BusinessDataServiceHelper.loadSingle(id, entityName, selectFields);
    }

    /**
     * 每个 key 是字段名，value 是该字段的取值集合，条件之间为 and
     */
    public static DynamicObjectCollection query(Map<String, List<Long>> fieldIds, String entityName,
            String selectFields, String orderBy) {
        // One in-filter per map entry, in the map's iteration order; for {org: [1,2], type: [5]}
        // the query gets org in (1,2) and type in (5).
        List<QFilter> filters = new ArrayList<>(fieldIds.size());
        for (Map.Entry<String, List<Long>> entry : fieldIds.entrySet()) {
            filters.add(new QFilter(entry.getKey(), "in", entry.getValue()));
        }
        return QueryServiceHelper.query(entityName, selectFields, filters.toArray(new QFilter[0]), orderBy);
    }
}
