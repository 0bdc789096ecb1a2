/*
 * Drives the edit form of a data export scheme. Choosing a main table fills the header (number,
 * name, app), rebuilds the data-source entry with one row from DataExportModelBusiness, and then
 * fills the detail sub-entry from the current entry row's data source. The "newdatasource"
 * operation and a double-click on an entry row both open the bdtaxr_importdatasource form
 * non-modally; the double-click also sends that row as JSON with its index. When that form closes
 * under the "importDataSource" action, the returned JSON is written into a new row or back into
 * the edited row, and the sub-entry is rebuilt when needed. Deleting the row flagged as the main
 * table is cancelled before the operation runs.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelBusiness;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataSourceInfo;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataTableInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * @Description 数据导出表单插件
 */
public class DataExportModelEditPlugin extends AbstractBillPlugIn implements RowClickEventListener {

	private static final Log logger = LogFactory.getLog(DataExportModelEditPlugin.class);

	/**
	 * Key of the data-source entry; SUBENTRYENTITY below holds the table detail rows that are
	 * derived from the current entry row's data source.
	 */
	private static final String ENTRYENTITY = "entryentity";

	private static final String SUBENTRYENTITY = "subentryentity";

	
	/**
	 * Row double-clicks on the entry grid open the data source edit form.
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		EntryGrid entryGrid = this.getControl("entryentity");
		entryGrid.addRowClickListener(this);
	}


	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String name = e.getProperty().getName();
		// Only the maintable field is handled here; every other field keeps just the base class
		// behaviour.
		if ("maintable".equals(name)){
			mainTableChanged(e);
			return;
		}
	}

	/**
	 * 主表变化
	 * @param e
	 */
	private void mainTableChanged(PropertyChangedArgs e) {
		// maintable is a header field, so only the first change record is read.
		ChangeData[] valueSet = e.getChangeSet();
		Object oldValue = valueSet[0].getOldValue();
		Object propValue = valueSet[0].getNewValue();
		//如果为数据源取消选中，则数据源还原
		if (propValue == null) {
			// beginInit/endInit suppress the change event that setValue would otherwise raise, so
			// restoring the old value does not re-enter this method. updateView then pushes the
			// restored value to the client.
			this.getModel().beginInit();
			this.getModel().setValue("maintable", oldValue);
			this.getModel().endInit();
			this.getView().updateView("maintable");
			return;
		}
		// 切换数据源时重新赋值
		initBill();
		initEntry();
		initSubEntry();
	}


	/**
	 * 初始化主要信息
	 */
	private void initBill() {
		DynamicObject maintable = (DynamicObject) this.getModel().getValue("maintable");
		String entityName = maintable.getString("number");
		// For example, a main table numbered "abc" gives the scheme number "abc_scheme". The name
		// is the table's localized name followed by the loaded resource string.
		this.getModel().setValue("number", entityName + "_scheme");
		String schemeName = ResManager.loadKDString("SQL导出", "DataExportModelEditPlugin_0", "taxc-bdtaxr-base");
		this.getModel().setValue("name", maintable.getLocaleString("name").getLocaleValue() + schemeName);
		// The app is resolved through the entity's metadata. If there is no metadata, no app info,
		// or the lookup throws, appid keeps its previous value and the exception is only logged.
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);
		if (dataEntityType != null) {
			String appNumber = dataEntityType.getAppId();
			try {
				AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
				if (appInfo != null) {
					this.getModel().setValue("appid", appInfo.getId());
				}
			} catch (Exception e) {
				logger.error("initBill，appNumber:{}", appNumber);
			}
		}
	}

	/**
	 * 初始化主表信息
	 */
	private void initEntry() {
		DynamicObject maintable = (DynamicObject) this.getModel().getValue("maintable");
		// Existing rows are cleared, so the entry ends with the single row from
		// getMainTableInfoByDataSource, or with no rows if that returns null, because setEntryRow
		// ignores null.
		this.getModel().deleteEntryData(ENTRYENTITY);
		ExportDataSourceInfo dataSourceDto = DataExportModelBusiness.getMainTableInfoByDataSource(maintable.getString("id"));
		this.setEntryRow(dataSourceDto, -1);
	}

	/**
	 * 初始化明细
	 */
	private void initSubEntry() {
		// With no current row, or a current row without a datasource, the method returns before
		// deleteEntryData, so the existing sub-entry rows stay as they were.
		int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRYENTITY);
		if (entryCurrentRowIndex == -1){
			return;
		}
		DynamicObject datasource = (DynamicObject)this.getModel().getValue("datasource",entryCurrentRowIndex);
		if (datasource == null){
			return;
		}
		this.getModel().deleteEntryData(SUBENTRYENTITY);
		List<ExportDataTableInfo> exportDataTableInfos = DataExportModelBusiness.getDataExportTableInfosByDataSource(datasource.getString("id"));
		for(ExportDataTableInfo dataExportTableDto :exportDataTableInfos ){
			this.addSubEntryRow(dataExportTableDto);
		}
	}


	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		//点击了删除操作
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		// Only the entry's current row is checked. If that row carries ismaintable, the deletion
		// is cancelled and a tip is shown; any other row may be deleted.
		if ("deleteentry".equals(operateKey)) {
			//获取选中行
			int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRYENTITY);
			if (entryCurrentRowIndex == -1){
				return;
			}
			DynamicObject entryentity = this.getModel().getEntryRowEntity(ENTRYENTITY,entryCurrentRowIndex);
			boolean ismaintable = entryentity.getBoolean("ismaintable");
			if (ismaintable){
				String msg = ResManager.loadKDString("主数据源不能删除。", "DataExportModelEditPlugin_1", "taxc-bdtaxr-base");
				this.getView().showTipNotification(msg);
				args.setCancel(true);
				return;
			}

		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		super.afterDoOperation(e);
		if ("newdatasource".equals(e.getOperateKey())) {
			this.newDataSource(e);
		}else if ("resetsubentry".equals(e.getOperateKey())) {
			this.resetSubEntry(e);
		}
	}

	/**
	 *【新增数据源】
	 * @param e
	 */
	private void newDataSource(AfterDoOperationEventArgs e) {
		// The check returns true when a main table is chosen. On false, the tip has already been
		// shown and no form is opened.
		boolean err = checkBeforeImportDataSource();
		if (!err){
			return;
		}
		Map<String, Object> customeParams = new HashMap<>(16);
		this.openImportDataSourceForm("newDataSource", customeParams);

	}

	/**
	 * 导入数据源前进行校验
	 * @return
	 */
	private boolean checkBeforeImportDataSource() {
		DynamicObject maintable = (DynamicObject) this.getModel().getValue("maintable");
		if (maintable == null) {
			String msg = ResManager.loadKDString("请选择主数据源。", "DataExportModelEditPlugin_2", "taxc-bdtaxr-base");
			this.getView().showTipNotification(msg);
			return false;
		}
		return true;
	}

	/**
	 *【重置明细】
	 * @param e
	 */
	private void resetSubEntry(AfterDoOperationEventArgs e) {
		this.initSubEntry();
	}

	

	/**
	 * 主表行双击
	 * @param evt
	 */
	@Override
	public void entryRowDoubleClick(RowClickEvent evt) {
		this.editDataSource(evt);
	}
	
	/**
	 * 【编辑数据源】双击修改数据源
	 * @param evt
	 */
	private void editDataSource(RowClickEvent evt) {
		// evt.getRow() is the grid row index; it is also sent on as "currentRow" so the callback
		// can write back into the same row.
		DynamicObject entryentity = this.getModel().getEntryRowEntity(ENTRYENTITY,evt.getRow());
		if (entryentity == null){
			return;
		}
		Map<String, Object> customeParams = new HashMap<>(16);
		ExportDataSourceInfo dataSourceInfo = buildDataSourceInfo(entryentity);
		// The row is passed to the import form as JSON built by buildDataSourceInfo;
		// importDataSourceCallBack expects JSON of the same ExportDataSourceInfo type back.
		customeParams.put("dataSourceInfo", SerializationUtils.toJsonString(dataSourceInfo));
		customeParams.put("currentRow", evt.getRow());
		this.openImportDataSourceForm("editDataSource", customeParams);
	}
	
	/**
	 * 封装数据源信息
	 * @param entryentity
	 * @return
	 */
	private ExportDataSourceInfo buildDataSourceInfo(DynamicObject entryentity) {
		ExportDataSourceInfo dataSourceInfo = new ExportDataSourceInfo();
		// Reference fields are read as their ids ("datasource.id", "parentdatasource.id").
		// setEntryRow writes these ids back with setValue.
		dataSourceInfo.setDatasource(entryentity.getString("datasource.id"));
		dataSourceInfo.setDatasourcealias(entryentity.getString("datasourcealias"));
		dataSourceInfo.setIsmaintable(entryentity.getBoolean("ismaintable"));
		dataSourceInfo.setFiltercondition(entryentity.getString("filtercondition_tag"));
		dataSourceInfo.setMaintablefield(entryentity.getString("maintablefield"));
		dataSourceInfo.setRelatetablefield(entryentity.getString("relatetablefield"));
		dataSourceInfo.setRelationtype(entryentity.getString("relationtype"));
		dataSourceInfo.setParentdatasource(entryentity.getString("parentdatasource.id"));
		return dataSourceInfo;
	}

	/**
	 * 导入数据源
	 */
	@SuppressWarnings("unchecked")
	private void openImportDataSourceForm(String operateKey, Map<String, Object> customeParams) {
		DynamicObject maintable = (DynamicObject) this.getModel().getValue("maintable");
		// mainentityId, operateKey and datasourceids are added to whatever the caller put in
		// customeParams.
		customeParams.put("mainentityId", maintable.getString("id"));
		customeParams.put("operateKey", operateKey);
		//获取已经存在的数据源id
		DynamicObjectCollection entries = this.getModel().getDataEntity(true).getDynamicObjectCollection(ENTRYENTITY);
		// Ids of all data sources already in the entry are comma-joined; rows with ids 1 and 2
		// give "1,2", and an empty entry gives "".
		String datasourceids = entries.stream().map(v->v.getString("datasource.id")).collect(Collectors.joining(","));
		customeParams.put("datasourceids", datasourceids);

		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setCustomParams(customeParams);
		showParameter.setFormId("bdtaxr_importdatasource");
		showParameter.getOpenStyle().setShowType(ShowType.NonModal);
		// The action id "importDataSource" is what closedCallBack matches to route the returned
		// data.
		showParameter.setCloseCallBack(new CloseCallBack(this, "importDataSource"));
		showParameter.setCaption(getCaption(operateKey));
		this.getView().showForm(showParameter);
	}

	/**
	 * 标题
	 * @param operateKey
	 * @return
	 */
	private String getCaption(String operateKey) {
		String newDataSourceCaption = ResManager.loadKDString("新增数据源", "DataExportModelEditPlugin_3", "taxc-bdtaxr-base");
		String editDataSourceCaption = ResManager.loadKDString("修改数据源", "DataExportModelEditPlugin_4", "taxc-bdtaxr-base");
		// Any key other than "newDataSource" gets the edit caption.
		return "newDataSource".equals(operateKey) ? newDataSourceCaption : editDataSourceCaption;
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		super.closedCallBack(e);
		// A close without return data, for example a cancel, leaves the form unchanged.
		if ("importDataSource".equalsIgnoreCase(e.getActionId())) {
			if (e.getReturnData() == null) {
				return;
			}
			this.importDataSourceCallBack(e);
		}

	}

	/**
	 * 导入数据源回调
	 *
	 * @param e
	 */
	@SuppressWarnings("unchecked")
	private void importDataSourceCallBack(ClosedCallBackEvent e) {
		Map<String, Object> returnData = (Map<String, Object>) e.getReturnData();
		if (returnData == null) {
			return;
		}
		String dataSourceInfo = (String) returnData.get("dataSourceInfo");
		if (StringUtil.isBlank(dataSourceInfo)) {
			return;
		}
		ExportDataSourceInfo dataSourceInfoObj = SerializationUtils.fromJsonString(dataSourceInfo, ExportDataSourceInfo.class);
		//操作
		String operateKey = (String)returnData.get("operateKey");
		// A new data source is appended, and the sub-entry is rebuilt from the entry's current
		// row.
		if ("newDataSource".equalsIgnoreCase(operateKey)) {
			this.setEntryRow(dataSourceInfoObj, -1);
			this.initSubEntry();
		}else if ("editDataSource".equalsIgnoreCase(operateKey)) {
			Object currentRowObject = returnData.get("currentRow");
			if (currentRowObject == null){
				return;
			}
			// The index is the one editDataSource passed out as "currentRow" and the import form
			// returned.
			int currentRowIndex = (int)currentRowObject;
			// The old datasource is read before setEntryRow overwrites the row, so a change can
			// still be detected afterwards.
			DynamicObject datasource = (DynamicObject) this.getModel().getValue("datasource",currentRowIndex);
			this.setEntryRow(dataSourceInfoObj,currentRowIndex);
			//修改了数据源，重置明细
			if (datasource != null && !datasource.getString("id").equals(dataSourceInfoObj.getDatasource())) {
				this.initSubEntry();
			}

		}

	}

	/**
	 * 新增或修改行
	 *
	 * @param dataSourceInfoObj
	 */
	private void setEntryRow(ExportDataSourceInfo dataSourceInfoObj, int rowIndex) {
		if (dataSourceInfoObj == null) {
			return;
		}
		// A row index of -1 means a new row is appended. Any other value overwrites the given row
		// in place.
		if (rowIndex == -1){
			rowIndex = this.getModel().createNewEntryRow(ENTRYENTITY);
		}
		this.getModel().setValue("datasource", dataSourceInfoObj.getDatasource(), rowIndex);
		this.getModel().setValue("datasourcealias", dataSourceInfoObj.getDatasourcealias(), rowIndex);
		this.getModel().setValue("ismaintable", dataSourceInfoObj.isIsmaintable(), rowIndex);
		this.getModel().setValue("filtercondition_tag", dataSourceInfoObj.getFiltercondition(), rowIndex);
		this.getModel().setValue("maintablefield", dataSourceInfoObj.getMaintablefield(), rowIndex);
		this.getModel().setValue("relatetablefield", dataSourceInfoObj.getRelatetablefield(), rowIndex);
		this.getModel().setValue("relationtype", dataSourceInfoObj.getRelationtype(), rowIndex);
		this.getModel().setValue("parentdatasource", dataSourceInfoObj.getParentdatasource(), rowIndex);
		EntryGrid entryGrid = this.getView().getControl(ENTRYENTITY);
		// The written row is selected in the grid; initSubEntry, called after this on the
		// main-table and new-data-source paths, reads the entry's current row.
		entryGrid.selectRows(rowIndex);
	}

	/**
	 * 新增行
	 *
	 * @param dataExportTableDto
	 */
	private void addSubEntryRow(ExportDataTableInfo dataExportTableDto) {
		if (dataExportTableDto == null){
			return;
		}
		// Each detail record becomes its own appended sub-entry row. Callers clear the sub-entry
		// first, so rows do not pile up.
		int rowIndex = this.getModel().createNewEntryRow(SUBENTRYENTITY);
		this.getModel().setValue("fromfield",dataExportTableDto.getFromfield(), rowIndex);
		this.getModel().setValue("selectfield",dataExportTableDto.getSelectfield(), rowIndex);
		this.getModel().setValue("routefield",dataExportTableDto.getRoutefield(), rowIndex);
		this.getModel().setValue("wherefield",dataExportTableDto.getWherefield(), rowIndex);
		this.getModel().setValue("orderfield",dataExportTableDto.getOrderfield(), rowIndex);
		this.getModel().setValue("propertyname",dataExportTableDto.getPropertyname(), rowIndex);
		this.getModel().setValue("tabletype",dataExportTableDto.getTabletype(), rowIndex);

	}

}
