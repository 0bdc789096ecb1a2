/*
 * Loads entity records by primary key, either as full data packages through the entity's cached
 * metadata or with only the named fields through an id-in filter. The returned arrays are copied
 * into mutable lists.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 按主键加载实体数据（完整数据包或指定字段）
 */
public class TaxcDataLoadBusiness {

    /**
     * 按主键加载完整数据包
     */
    public static List<DynamicObject> load(Object[] ids, String entityName) {
        DynamicObject[] dyns = BusinessDataServiceHelper.load(ids, EntityMetadataCache.getDataEntityType(entityName));
        // Arrays.asList is fixed-size, so the copy into an ArrayList lets callers add or remove
        // records.
        return new ArrayList<>(Arrays.asList(dyns));
    }

    public static List<DynamicObject> load(List<?> ids, String entityName) {
        // Turns the id list into an Object array for the full-package overload, so the ids may be
        // of any key type.
        return load(ids.toArray(), entityName);
    }

    /**
     * 按主键加载指定字段
     */
    public static List<DynamicObject> load(List<Long> ids, String entityName, String selectFields) {
        // Only the fields in selectFields are loaded; ids with no record are simply absent from
        // the result.
        DynamicObject[] dyns = BusinessDataServiceHelper.load(entityName, selectFields,
                new QFilter[]{new QFilter("id", "in", ids)});
        return new ArrayList<>(Arrays.asList(dyns));
    }

    public static DynamicObject loadSingle(Long id, String entityName) {
        return BusinessDataServiceHelper.loadSingle(id, entityName);
    }

    public static DynamicObject loadSingle(Long id, String entityName, String selectFields) {
        return BusinessDataServiceHelper.loadSingle(id, entityName, selectFields);
    }
}
