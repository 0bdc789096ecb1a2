/*
 * Thin static facade for the data export model with no state of its own. Lookups by id and by
 * main-table entity go to DataExportModelDao, while metadata-derived table information and the
 * export itself go to DataExportModelService. Each method passes its arguments straight through
 * and returns the callee's result unchanged.
 */
package kd.taxc.bdtaxr.business.dataexportmodel;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataSourceInfo;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataTableInfo;

/**
 * 数据导出模型--业务逻辑层
 */
public class DataExportModelBusiness {
    /**
     * 根据id获取数据导出模型数据
     *
     * @param id 数据导出模型id
     * @return
     */
    public static DynamicObject getDataExportModelById(Long id) {
        return DataExportModelDao.getDataExportModelById(id);
    }

    /**
     * 获取主表信息
     * @param datasourceId
     * @return
     */
    public static ExportDataSourceInfo getMainTableInfoByDataSource(String datasourceId) {
        return DataExportModelService.getMainTableInfoByDataSource(datasourceId);
    }

    /**
     * 获取数据导出子表信息
     * @param datasourceId
     * @return
     */
    public static List<ExportDataTableInfo> getDataExportTableInfosByDataSource(String datasourceId) {
        return DataExportModelService.getDataExportTableInfosByDataSource(datasourceId);
    }

    /**
     * 导出实体数据
     * @param dataExportModel 数据导出模型
     * @param pks 当前选择的数据
     * @param exportParams 导出参数
     */
    public static String exportDataSource(DynamicObject dataExportModel, List<Object> pks, Map<String, Object> exportParams) {
       // The returned string comes from whichever ExportDataSourceService implementation the model
       // names.
       return DataExportModelService.exportDataSource(dataExportModel, pks, exportParams);
    }

    /**
     * Returns null, not an empty list, when no enabled model has this entity as its main table, so
     * callers must check for null.
     */
    public static List<DynamicObject> getDataExportModelByEntityName(String entityName) {
        return DataExportModelDao.getDataExportModelByEntityName(entityName);
    }
}
