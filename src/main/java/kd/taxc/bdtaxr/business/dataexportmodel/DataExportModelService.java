/*
 * Turns entity metadata into the table descriptions a data export model is configured from, and
 * hands the actual export to a pluggable implementation. Both metadata methods look the data
 * source id up in EntityMetadataCache: one describes the main table, the other walks
 * InsertTableInfo to describe each table to export. exportDataSource does no exporting itself; it
 * instantiates the ExportDataSourceService class named on the model and returns that object's
 * result.
 */
package kd.taxc.bdtaxr.business.dataexportmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.dataexportmodel.service.ExportDataSourceService;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataSourceInfo;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataTableInfo;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.InsertTableInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 数据导出模型-业务逻辑层
 */
public class DataExportModelService {

    private static final Log logger = LogFactory.getLog(DataExportModelService.class);


    /**
     * 获取主表信息
     * @param datasourceId
     * @return
     */
    public static ExportDataSourceInfo getMainTableInfoByDataSource(String datasourceId) {
        // The data source id is the entity key for the metadata lookup; the entity's localized
        // display name becomes the main table alias.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(datasourceId);
        ExportDataSourceInfo exportDataSourceInfo = new ExportDataSourceInfo();
        exportDataSourceInfo.setDatasource(datasourceId);
        exportDataSourceInfo.setDatasourcealias(entityType.getDisplayName().getLocaleValue());
        exportDataSourceInfo.setIsmaintable(Boolean.TRUE);
        return exportDataSourceInfo;
    }

    /**
     * 获取数据导出子表信息
     * @param datasourceId
     * @return
     */
    public static List<ExportDataTableInfo> getDataExportTableInfosByDataSource(String datasourceId) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(datasourceId);
        // Each table returned by getAllInseartTableInfos becomes one ExportDataTableInfo, in the
        // same order, carrying its route, select, where, table name, property name and table type.
        InsertTableInfo insertTableInfo = new InsertTableInfo(entityType);
        List<InsertTableInfo> allInsertTableInfos = insertTableInfo.getAllInseartTableInfos();
        List<ExportDataTableInfo> exportDataTableInfos = new ArrayList<>(16);
        allInsertTableInfos.forEach(insertTable -> {
            ExportDataTableInfo exportDataTableInfo = new ExportDataTableInfo();
            exportDataTableInfo.setRoutefield(insertTable.getRoute());
            exportDataTableInfo.setSelectfield(insertTable.getSelectField());
            exportDataTableInfo.setWherefield(insertTable.getWhere());
            // No ordering is taken from metadata, so the order field is set to an empty string.
            exportDataTableInfo.setOrderfield("");
            exportDataTableInfo.setFromfield(insertTable.getTableName());
            exportDataTableInfo.setPropertyname(insertTable.getPropertyName());
            exportDataTableInfo.setTabletype(insertTable.getTableType());
            exportDataTableInfos.add(exportDataTableInfo);
        });
        return exportDataTableInfos;
    }

    public static String exportDataSource(DynamicObject dataExportModel, List<Object> pks, Map<String, Object> exportParams) {
        // A blank pluginservice field falls back to the default implementation, so models without
        // a custom plugin still export.
        String pluginservice = dataExportModel.getString("pluginservice");
        if (StringUtil.isBlank(pluginservice)) {
            pluginservice = "kd.taxc.bdtaxr.business.dataexportmodel.service.impl.DefaultExportDataSourceServiceImpl";
        }
        // A new instance of the named class is created on every call and used as an
        // ExportDataSourceService; its string result is returned unchanged.
        ExportDataSourceService instance = TypesContainer.createInstance(pluginservice);
        return instance.exportDataSource(dataExportModel, pks, exportParams);
    }

}
