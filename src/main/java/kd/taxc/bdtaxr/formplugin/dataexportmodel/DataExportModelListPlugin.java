/*
 * List page for export schemes with an application tree on the left. After new data is created,
 * and on the "tblrefresh" toolbar item, treeApp rebuilds the tree from TreeNodeUtil.buildAppTree
 * and makes its root the current node. Each node click refreshes the list, and setFilter turns the
 * current node id into a QFilter by matching the id's prefixes. The "exportdatasource" operation
 * is cancelled unless exactly one scheme is selected; after it runs, that scheme's id, its main
 * table and the filter of its main-table entry row are passed to the bdtaxr_exportdatasource form.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelBusiness;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.TreeNodeUtil;

/**
 * @Description 数据导出列表页面插件
 */
public class DataExportModelListPlugin extends StandardTreeListPlugin implements TreeNodeClickListener {

	private static final String BILLLISTAP = "billlistap";

	private static final String TREE_VIEW = "treeview";

	/**
	 * app前缀
	 */
	private static final String NODE_APP = "app_";
	/**
	 * 业务对象前缀
	 */
	private static final String NODE_BIZ = "biz_";
	/**
	 * 自定义前缀
	 */
	private static final String NODE_CUS = "cus_";

	/**
	 * Node ids containing this prefix never take the app-only branch in rebuildNodeToMap.
	 */
	private static final String NODE_AI = "ai_";

	private static final String APPID = "appid";
	private static final String BIZID = "bizid";
	private static final String CUSID = "cusid";
	private static final String FILTER = "filter";

	private static final String BTN_NEW = "btnnew";
	private static final String BTN_EDIT = "btnedit";
	private static final String BTN_DEL = "btndel";
	private static final String TOOLBARAP = "toolbarap";


	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		addItemClickListeners(new String[]{TOOLBARAP});
		TreeView treeView = this.getView().getControl(TREE_VIEW);
		treeView.addTreeNodeClickListener(this);
	}

	/**
	 * 新建数据后构建树数据
	 *
	 * @param e
	 */
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		this.treeApp();
	}

	/**
	 * 初始化树状态工具栏
	 * @param e
	 */
	@Override
	public void initTreeToolbar(EventObject e) {
		super.initTreeToolbar(e);
		// The tree's new, edit and delete buttons are hidden, so the tree can be browsed but not
		// edited from this page.
		this.getView().setVisible(Boolean.FALSE, BTN_NEW, BTN_EDIT, BTN_DEL);
	}

	/**
	 * 构建树(应用场景)
	 */
	private void treeApp() {
		TreeView treeView = this.getView().getControl(TREE_VIEW);
		treeView.deleteAllNodes();
		TreeNode rootNode = TreeNodeUtil.buildAppTree();
		treeView.addNode(rootNode);
		// The root is clicked and checked, then recorded as the tree model's current node, so
		// setFilter sees it on the next list load.
		treeView.treeNodeClick(null, "allApp");
		treeView.checkNode(rootNode);
		this.getTreeModel().setRoot(rootNode);
		this.getTreeModel().setCurrentNodeId(rootNode.getId());
		this.getView().updateView(TREE_VIEW);
	}

	/**
	 * 树节点单击
	 */
	@Override
	public void treeNodeClick(TreeNodeEvent e) {
		// 切换树节点后刷新列表
		BillList billList = this.getControl(BILLLISTAP);
		billList.refresh();
	}

	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
		// An id with no content adds no filter; otherwise rebuildNodeToMap reads the same current
		// node id again.
		String treeNodeId = this.getTreeModel().getCurrentNodeId().toString();
		if (EmptyCheckUtils.isNotEmpty(treeNodeId)){
			//添加分组过滤条件
			Map<String, Object> nodeMap = rebuildNodeToMap();
			QFilter qFilter = (QFilter) nodeMap.get(FILTER);
			if (qFilter != null) {
				e.getQFilters().add(qFilter);
			}
		}

	}
	
	/**
	 * 树节点重构Map
	 *
	 * @return
	 */
	private Map<String, Object> rebuildNodeToMap() {
		String treeNodeId = this.getTreeModel().getCurrentNodeId().toString();
		Map<String, Object> nodeMap = new HashMap<>(5);
		String appId = null;
		String bizId = null;
		String cusId = null;
		QFilter qFilter = null;
		// 此树有3层，还需要兼容应用场景根节点
		if (treeNodeId.contains(NODE_APP) && !treeNodeId.contains(NODE_BIZ) && !treeNodeId.contains(NODE_CUS) && !treeNodeId.contains(NODE_AI)) {
			appId = StringUtils.substringAfter(treeNodeId, NODE_APP);
			nodeMap.clear();
			nodeMap.put(APPID, appId);
			qFilter = new QFilter("appid.id", "=", appId);
			nodeMap.put(FILTER, qFilter);
		} else if (treeNodeId.contains(NODE_BIZ)) {
			appId = StringUtils.substringBetween(treeNodeId, NODE_APP, "_biz");
			bizId = StringUtils.substringAfter(treeNodeId, NODE_BIZ);
			nodeMap.clear();
			nodeMap.put(APPID, appId);
			nodeMap.put(BIZID, bizId);
			qFilter = new QFilter("appid.id", "=", appId).and(new QFilter("bizobject.Id", "=", bizId));
			nodeMap.put(FILTER, qFilter);
		} else if (treeNodeId.contains(NODE_CUS)) {
			// For "app_123_cus_789", the custom sort id 789 is parsed with Long.valueOf, which
			// throws NumberFormatException if the text after "cus_" is not numeric. Ids matching
			// no branch leave the map empty, so no filter is added.
			appId = StringUtils.substringBetween(treeNodeId, NODE_APP, "_cus");
			cusId = StringUtils.substringAfter(treeNodeId, NODE_CUS);
			nodeMap.clear();
			nodeMap.put(APPID, appId);
			nodeMap.put(CUSID, cusId);
			qFilter = new QFilter("appid.id", "=", appId).and(new QFilter("customsort.Id", "=", Long.valueOf(cusId)));
			nodeMap.put(FILTER, qFilter);
		}
		return nodeMap;
	}



	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		if ("tblrefresh".equals(evt.getItemKey())) {
			this.refreshList();
		}
	}

	private void refreshList() {
		BillList billList = this.getControl(BILLLISTAP);
		// The selection is cleared before the refresh, and the tree is then rebuilt, which makes
		// the root the current node again.
		billList.clearSelection();
		billList.refresh();
		this.treeApp();
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		//点击了导出操作
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		if ("exportdatasource".equals(operateKey)) {
			//只能选中一条方案
			BillList billlist = this.getControl(BILLLISTAP);
			ListSelectedRowCollection list = billlist.getSelectedRows();
			// Primary keys are collected into a set, so the same scheme counted twice still counts
			// once. Selecting no scheme or two different schemes cancels the export.
			Set<Object> collect = list.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toSet());
			if (collect.size() != 1){
				String msg = ResManager.loadKDString("只能选择一条方案导出数据源。", "DataExportModelListPlugin_0", "taxc-bdtaxr-base");
				this.getView().showTipNotification(msg);
				args.setCancel(true);
				return;
			}
		}

	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		super.afterDoOperation(e);
		if ("exportdatasource".equals(e.getOperateKey())) {
			this.openExportDataSourceForm();
		}
	}


	/**
	 * 打开导出数据源页面
	 */
	private void openExportDataSourceForm() {
		BillList billlist = this.getControl(BILLLISTAP);
		ListSelectedRowCollection list = billlist.getSelectedRows();
		// beforeDoOperation has already ensured exactly one distinct scheme, so the first selected
		// row is that scheme.
		Object pk = list.get(0).getPrimaryKeyValue();
		DynamicObject dataExportModel = DataExportModelBusiness.getDataExportModelById((Long) pk);
		if (dataExportModel == null) {
			return;
		}
		// Only the first entry row flagged ismaintable is used. If the scheme has no such row,
		// nothing is opened.
		DynamicObject datasource = dataExportModel.getDynamicObjectCollection("entryentity").stream().filter(v -> v.getBoolean("ismaintable")).findFirst().orElse(null);
		if (datasource == null) {
			return;
		}
		Map<String, Object> customParams = new HashMap<>(16);
		customParams.put("exportmodelid", dataExportModel.getString("id"));
		customParams.put("mainentityId", dataExportModel.getString("maintable.id"));
		customParams.put("filtercondition", datasource.getString("filtercondition_tag"));
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setCustomParams(customParams);
		showParameter.setFormId("bdtaxr_exportdatasource");
		showParameter.getOpenStyle().setShowType(ShowType.NonModal);
		showParameter.setCloseCallBack(new CloseCallBack(this, "exportDataSource"));
		this.getView().showForm(showParameter);
	}

	/**
	 * Empty override: the base class is not called, so tree toolbar clicks do nothing on this
	 * page.
	 */
	@Override
	public void treeToolbarClick(EventObject e) {

	}

}
