/*
 * Reads data export model records and exported entity rows through BusinessDataServiceHelper, with
 * field lists built by MetadataUtil. The two model lookups target the bdtaxr_exportmodel entity,
 * while loadData works on whatever entity and filter it is given. Empty results differ: the model
 * lookups give null, loadData an empty list.
 */
package kd.taxc.bdtaxr.business.dataexportmodel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 数据导出模型--数据访问层
 */
public class DataExportModelDao {
    /**
     * 根据id获取数据导出模型数据
     * @param id 数据导出模型id
     * @return
     */
    public static DynamicObject getDataExportModelById(Long id) {
        // Loads by primary key with the full entity type; when the id matches nothing the array is
        // empty and null is returned.
        DynamicObject[] objects = BusinessDataServiceHelper.load(new Object[]{id}, MetadataServiceHelper.getDataEntityType("bdtaxr_exportmodel"));
        if (EmptyCheckUtils.isNotEmpty(objects)) {
            return objects[0];
        }
        return null;
    }

    /**
     * 加载数据导出数据
     *
     * @param entityName
     * @param qFilter
     * @return
     */
    public static List<DynamicObject> loadData(String entityName, QFilter qFilter) {
        // The field list comes from getAllSubFieldString, unlike the getAllFieldString used for
        // the model lookup below; the caller's single filter is the only condition.
        String selectedFields = MetadataUtil.getAllSubFieldString(entityName);
        DynamicObject[] objects = BusinessDataServiceHelper.load(entityName, selectedFields, new QFilter[]{qFilter});
        if (EmptyCheckUtils.isNotEmpty(objects)) {
            return Arrays.stream(objects).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * 根据主表实体获取数据导出模型信息
     * @param entityName
     * @return
     */
    public static List<DynamicObject> getDataExportModelByEntityName(String entityName) {
        QFilter qFilter = new QFilter("maintable.number", "=", entityName);
        // Only enabled models match: enable must equal "1" as well as the main table number
        // matching.
        qFilter.and(new QFilter("enable", "=", "1"));
        String selectedFields = MetadataUtil.getAllFieldString("bdtaxr_exportmodel");
        DynamicObject[] objects = BusinessDataServiceHelper.load("bdtaxr_exportmodel", selectedFields, new QFilter[]{qFilter});
        if (EmptyCheckUtils.isNotEmpty(objects)) {
            return Arrays.stream(objects).collect(Collectors.toList());
        }
        return null;
    }
}
