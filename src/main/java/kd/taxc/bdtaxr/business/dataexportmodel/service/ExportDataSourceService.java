/*
 * Contract for export implementations chosen by class name on a data export model.
 * exportDataSource is the entry point; the other methods take the model, an export table record
 * and its rows, and return a filter or SQL text.
 */
package kd.taxc.bdtaxr.business.dataexportmodel.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface ExportDataSourceService {
  String exportDataSource(DynamicObject dataExportModel, List<Object> pks, Map<String, Object> exportParams);

  QFilter buildFilter(DynamicObject dataExportModel, List<Object> pks, DynamicObject exportTable, Map<String, List<DynamicObject>> tableRows);

  String beforeInsertSql(DynamicObject dataExportModel, DynamicObject exportTable, List<DynamicObject> rows);

  String getWhereSql(DynamicObject dataExportModel, DynamicObject exportTable, List<DynamicObject> rows);

  String afterInsertSql(DynamicObject dataExportModel, DynamicObject exportTable, List<DynamicObject> rows);
}
