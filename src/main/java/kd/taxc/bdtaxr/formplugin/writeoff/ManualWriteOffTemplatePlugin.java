/*
 * Drives an abstract write-off form that shows one bill list per bill type side by side. A
 * subclass supplies the bill types, their names, the business type, the record entity and the job
 * callback class. Querying reads the filter panel (organisations, scene, schemes, date range) and
 * builds per-entity write-off conditions. These are cached as JSON in the page cache; the lists'
 * filter, sort, extra columns and computed amount cells are all rebuilt from that cache. Manual
 * write-off collects a reason and calls the business layer directly, while automatic write-off
 * dispatches a background job. Both end in a result dialog and store the batch number that the
 * record tab filters on.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Tab;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.SelectRowsEvent;
import kd.bos.form.control.events.SelectRowsEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterBindDataEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.DecimalListColumn;
import kd.bos.list.DynamicTextListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListColumnContext;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.list.events.CreateListDataProviderListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.ManualSchemeBusiness;
import kd.taxc.bdtaxr.business.tctb.writeoff.ManualWriteOffTplBusiness;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfBusiness;
import kd.taxc.bdtaxr.common.dto.writeoff.WfManualDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfManualParamDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeFiledDto;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.showpage.PageShowCommon;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 手工核销
 */
public abstract class ManualWriteOffTemplatePlugin extends AbstractFormPlugin implements TabSelectListener
        , CreateListDataProviderListener, CreateListColumnsListener, BeforeF7SelectListener
        , SetFilterListener
        , SelectRowsEventListener
        , ListRowClickListener {


    /**
     * Receives the elapsed-millisecond timings logged around list binding, column creation,
     * refresh and condition building.
     */
    private static Log logger = LogFactory.getLog(ManualWriteOffTemplatePlugin.class);


    /**
     * Key prefix for list controls: the bare key is the write-off record list, and the key plus a
     * bill-type suffix (for example "billlistap2") is that bill type's list.
     */
    public static final String BILLLISTAP = "billlistap";


    /**
     * Page-cache key prefix; the bill-type suffix is appended, so each list keeps its own user
     * filter text, e.g. "userfiltervalue2" for list "2".
     */
    public static final String USERFILTERVALUE = "userfiltervalue";


    /**
     * 最后一次是否点击过查询，1:点击过
     */
    public static final String QUERY_FLAG = "query_flag";


    /**
     * Used only by resetQueryPanelData to load the full saved condition scheme chosen in the
     * panel.
     */
    ManualSchemeBusiness schemeBusiness = new ManualSchemeBusiness();


    /**
     * Shared business service for scene and scheme lookups, condition building, row computation,
     * manual write-off and undo.
     */
    protected WfBusiness wfBusiness = new WfBusiness();

    /**
     * Loads the write-off record objects of one batch for the record tab.
     */
    ManualWriteOffTplBusiness manualWriteOffBusiness = new ManualWriteOffTplBusiness();


    /**
     * 单据类型与核销属性缓存
     */
    private Map<String, WfTypeDto> wfTypeDtoMap = new HashMap<>(4);

    /**
     * 是否已注册事件
     */
    private int regist = 0;


    /**
     * Entity id of the bill list whose row selection changed last; createListColumns consumes it
     * to run afterSelectRowCalc once, then resets it to empty.
     */
    private String selectrowchangelistkey = "";


    /**
     * Both initialize and registerListener call regist; the regist flag keeps the listeners from
     * being attached twice on the same plugin instance.
     */
    @Override
    public void initialize() {
        super.initialize();


        regist();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);


        regist();
    }


    /**
     * Attaches every listener the page needs: tab switching, toolbar clicks, the F7 filters of the
     * four panel fields, and the full set of list hooks on each bill-type list. A control named
     * BILLLISTAP plus each key of getBillTypeMap must exist, because it is dereferenced without a
     * check.
     */
    public void regist() {


        // Set before any listener is added, so a second call returns at once even if the first is
        // still in progress.
        if (regist == 1) {
            return;
        }
        regist = 1;

        Tab tabap = this.getControl("tabap");
        tabap.addTabSelectListener(this);

        //事件
        this.addItemClickListeners("toolbarap");

        BasedataEdit conditionschema = this.getControl("conditionschema");
        conditionschema.addBeforeF7SelectListener(this);


        MulBasedataEdit orgs = this.getControl("orgs");
        orgs.addBeforeF7SelectListener(this);


        BasedataEdit wfscene = this.getControl("wfscene");
        wfscene.addBeforeF7SelectListener(this);


        MulBasedataEdit wfschema = this.getControl("wfschema");
        wfschema.addBeforeF7SelectListener(this);


        // Each key is a suffix naming one bill-type list; the same keys are used later for panel
        // names, cache keys and operation keys.
        Map<String, String> billTypeMap = getBillTypeMap();


        for (String s : billTypeMap.keySet()) {
            BillList billList = this.getControl(BILLLISTAP + s);
            billList.addCreateListDataProviderListener(this);
            billList.addCreateListColumnsListener(this);
            billList.addSetFilterListener(this);
            // Binding goes through afterListBindData, which fills the computed amount cells after
            // each page loads.
            billList.addAfterBindDataListener(this::afterListBindData);
            billList.addSelectRowsListener(this);
            billList.addListRowClickListener(this);
        }


        // The record list is optional; when the layout has none, records are shown as card rows in
        // the "entryentity" grid instead.
        BillList billList2 = this.getControl(BILLLISTAP);
        if (null != billList2) {
            billList2.addSetFilterListener(new SetFilterListener() {
                @Override
                public void setFilter(SetFilterEvent event) {
                    // Restricts the record list to the batch number stored in the page cache after
                    // the most recent manual or automatic write-off.
                    String curwfBatchNo = getPageCache().get("wfseq");
                    QFilter qfilter = new QFilter("wfseq", "=", curwfBatchNo);
                    event.addCustomQFilter(qfilter);
                }
            });
        }
    }


    /**
     * Only the source entity id is kept; the new rows themselves are read again from the list in
     * createListColumns.
     */
    @Override
    public void selectRowsChange(SelectRowsEvent evt) {

        Object source = evt.getSource();
        if (source instanceof BillList) {

            evt.getNewRows();
            BillList qb = (BillList) source;

            selectrowchangelistkey = qb.getEntityId();


        }
    }


    @Override
    public void listRowDoubleClick(ListRowClickEvent evt) {

    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {

    }

    /**
     * Hook for subclasses, e.g. to total the selected rows; it receives the list's selection, the
     * cached write-off type with its filter rebuilt, and the list's user filter text.
     */
    public void afterSelectRowCalc(String entityId, ListSelectedRowCollection selectedRows, WfTypeDto wfTypeDto, String userfiltervalue) {


    }

    /**
     * Runs after a bill list loads a page. It asks the business layer to compute write-off values
     * for the page rows, then writes them into the dynamic columns that createListColumns added.
     * Afterwards it rebuilds the type's filter and calls the afterListBindDataCalc hook. Nothing
     * is computed until a query has cached a write-off type for the list's entity.
     */
    public void afterListBindData(AfterBindDataEvent afterBindDataEvent) {


        long l = System.currentTimeMillis();
        BillList billList = (BillList) afterBindDataEvent.getSource();
        String entityId = billList.getEntityId();
        String userfiltervalue = null;
        // Holds only the rows of the page currently shown, not the whole query result.
        DynamicObjectCollection collection = billList.getListModel().getQueryResult().getCollection();


        WfTypeDto wfTypeDto = this.getWFTypeDtoMap().get(entityId);


        // Recovers the bill-type suffix from the control key, e.g. "billlistap2" becomes "2"; it
        // names the dynamic columns and the user filter cache entry.
        String suffix = billList.getKey().replace(BILLLISTAP, "");
        if (collection != null && collection.size() > 0 && wfTypeDto != null) {
            long l1 = System.currentTimeMillis();
            List<Map<String, Object>> dynDatas = wfBusiness.processWfData(collection, wfTypeDto);
            logger.info("wfBusiness.processWfData time:" + (System.currentTimeMillis() - l1));


            // Cell positions are absolute across pages: with 20 rows per page on page 3 the start
            // index is 20 * (3 - 1) = 40, so the page's sixth row (i = 5) is cell 45.
            Integer pageRows = billList.getEntryState().getPageRows();
            Integer currentPageIndex = billList.getEntryState().getCurrentPageIndex();
            int startindex = pageRows * (currentPageIndex - 1);


            // Cells are written only when the computed rows line up one-to-one with the page rows;
            // otherwise the dynamic cells stay blank.
            if (dynDatas.size() == collection.size()) {
                for (int i = 0; i < collection.size(); i++) {
                    Map<String, Object> row = dynDatas.get(i);


                    int index = startindex + i;

                    for (WfTypeFiledDto wfTypeFiledDto : wfTypeDto.getWfTypeFiledDto()) {
                        // Builds the column key from field type and suffix, e.g. "unwriteoff_2",
                        // matching the key addDynamicField gave the column.
                        String curwfamountKey = wfTypeFiledDto.getWffieldtype() + "_" + suffix;
                        billList.setCellFieldValue(curwfamountKey, index, formatValue(row, wfTypeFiledDto));
                        // The not-yet-written-off value is also shown in the "curwfamount_"
                        // column, which createListColumns adds whenever an unwriteoff field
                        // exists.
                        if (wfTypeFiledDto.getWffieldtype().equals("unwriteoff")) {
                            billList.setCellFieldValue("curwfamount_" + suffix, index, formatValue(row, wfTypeFiledDto));
                        }
                    }
                }
            }
        }
        // The cached type carries its filter only as a serialized string, so it is turned back
        // into a QFilter before the subclass hook can use it.
        if (wfTypeDto != null) {
            if (StringUtils.isNotEmpty(wfTypeDto.getqFilterStr())) {
                wfTypeDto.setqFilter(QFilter.fromSerializedString(wfTypeDto.getqFilterStr()));
            }
            userfiltervalue = this.getPageCache().get(USERFILTERVALUE + suffix);
            afterListBindDataCalc(billList.getEntityId(), wfTypeDto, userfiltervalue);
        }


        logger.info("afterListBindData time:" + (System.currentTimeMillis() - l));
    }

    /**
     * BigDecimal values get grouped thousands and two decimals, e.g. 1234.5 becomes "1,234.50";
     * any other value, null included, is returned unchanged.
     */
    private static Object formatValue(Map<String, Object> row, WfTypeFiledDto wfTypeFiledDto) {
        Object o = row.get(wfTypeFiledDto.getWffieldtype());
        if (o instanceof BigDecimal) {
            return BigDecimalUtil.format(o, "#,##0.00");
        } else {
            return o;
        }

    }

    /**
     * Subclass hook called after each list binds, with the rebuilt filter on wfTypeDto and the
     * list's user filter text, which may be null.
     */
    protected void afterListBindDataCalc(String entityId, WfTypeDto wfTypeDto, String userfiltervalue) {


    }


    /**
     * Prepares a fresh page: fills default panel values and shows only the bill panels named in
     * getBillNameMap. Each panel is titled with its bill name, and its cancel-filter button stays
     * hidden until a user filter is applied. The empty-state panel is shown until the first query.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.initFilterPanelData();
        // Panels 1 to 3 are hidden first, so a subclass with fewer bill types leaves the extra
        // panels hidden.
        this.getView().setVisible(Boolean.FALSE, "bill_flexpanelap1", "bill_flexpanelap2", "bill_flexpanelap3");
        Map<String, String> billNameMap = this.getBillNameMap();
        for (Map.Entry<String, String> entry : billNameMap.entrySet()) {
            this.setBillPanelName(entry.getValue(), "bill_flexpanelap" + entry.getKey());
            this.getView().setVisible(Boolean.TRUE, "bill_flexpanelap" + entry.getKey());
            this.getView().setVisible(Boolean.FALSE, "qxfilter" + entry.getKey());
        }
        this.getView().setVisible(Boolean.FALSE, "contentpanel");
        this.getView().setVisible(Boolean.TRUE, "nodatapanel");
    }


    /**
     * 初始化筛选面板
     */
    private void initFilterPanelData() {


        // Defaults: the request's organisation when its id is positive, the first scene configured
        // for the record entity with that scene's first scheme, and a date range from the first
        // day of the current year to the end of today.
        long orgid = this.getDefaultOrg();
        if (orgid > 0) {
            this.getModel().setValue("orgs", new Object[]{Long.valueOf(orgid)});
        }
        List<Long> scenes = wfBusiness.queryWfSceneByRecordConfNumber(this.getWfRecordNumber());

        if (EmptyCheckUtils.isNotEmpty(scenes)) {
            this.getModel().setValue("wfscene", scenes.get(0));
            List<Long> schemes = wfBusiness.queryWfSchemeIdByWfSceneId(scenes.get(0));
            if (EmptyCheckUtils.isNotEmpty(schemes)) {
                this.getModel().setValue("wfschema", new Object[]{schemes.get(0)});
            }
        }
        Date firstDateOfYear = DateUtils.getFirstDateOfYear(new Date());
        this.getModel().setValue("startdate", firstDateOfYear);
        this.getModel().setValue("enddate", DateUtils.getDayLast(new Date()));


    }

    /**
     * Reads the organisation from the current request context; subclasses may override to choose
     * another default.
     */
    public Long getDefaultOrg() {
        Long org = RequestContext.get().getOrgId();
        return org;
    }


    /**
     * Maps bill-type suffix to display name; the name under key "1" is used as the primary bill
     * name in result messages.
     */
    protected abstract Map<String, String> getBillNameMap();


    /**
     * 获取多选基础资料的内码列表
     *
     * @param key
     * @return
     */
    protected List<Long> getMultiCollectionIds(String key) {
        // Reads a multi-select basedata field; each row stores the referenced id under
        // "fbasedataid_id". An unset field gives an empty list, and the row order is kept.
        DynamicObjectCollection orgs = (DynamicObjectCollection) this.getModel().getValue(key);
        if (orgs == null) {
            return new ArrayList<>();
        }
        List<Long> orgids = orgs.stream().map(item -> item.getLong("fbasedataid_id")).collect(Collectors.toList());
        return orgids;
    }

    /**
     * 获取多选基础资料的内码列表（字符串）
     *
     * @param key
     * @return
     */
    protected List<String> getMultiCollectionIdsStr(String key) {
        // Same as getMultiCollectionIds but yields the ids as strings, the form the background job
        // parameters use.
        DynamicObjectCollection orgs = (DynamicObjectCollection) this.getModel().getValue(key);
        if (orgs == null) {
            return new ArrayList<>();
        }
        List<String> orgids = orgs.stream().map(item -> item.getString("fbasedataid_id")).collect(Collectors.toList());
        return orgids;
    }

    /**
     * Only the "zh_CN" caption is set, so the panel title is replaced for that locale alone.
     */
    protected void setBillPanelName(String name, String panelName) {
        Map<String, Object> text = new HashMap<>();
        Map<String, Object> text1 = new HashMap<>();
        text.put("zh_CN", name);
        text1.put("text", text);
        this.getView().updateControlMetadata(panelName, text1);
    }


    /**
     * The history button opens the list of the record entity named by getWfRecordNumber in a new
     * main tab.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("historywfrecord".equals(itemKey)) {
            PageShowCommon.showBillList(ShowType.MainNewTabPage, getWfRecordNumber(), this.getView(), new HashMap(0));
        }
    }


    /**
     * Both export operations open a hidden record list with the chosen rows before the operation
     * proceeds; the operation key becomes the custom parameter the list receives.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (args.getSource() instanceof Donothing) {
            String operationKey = ((Donothing) args.getSource()).getOperateKey();
            if ("exportlist".equals(operationKey)) {
                this.openExportList(this.getWfRecordNumber(), "exportlist");
            } else if ("exportdetails".equals(operationKey)) {
                this.openExportList(this.getWfRecordNumber(), "exportdetails");
            }
        }
    }


    /**
     * Dispatches toolbar operations by key prefix. This lets per-list buttons such as
     * "billfilter2" or "cancelbillfilter2" carry their bill-type suffix in the key.
     * "cancelbillfilter" does not start with "billfilter", so the two branches never overlap.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if (afterDoOperationEventArgs.getSource() instanceof Donothing) {
            Donothing donothing = (Donothing) afterDoOperationEventArgs.getSource();
            String operateKey = donothing.getOperateKey();

            if (operateKey.startsWith("refreshnowfop")) {
                this.refreshWfBillList();
            } else if (operateKey.startsWith("query")) {
                this.query();
                // The content area replaces the empty-state panel only after a query has run.
                this.getView().setVisible(Boolean.TRUE, "contentpanel");
                this.getView().setVisible(Boolean.FALSE, "nodatapanel");
            } else if (operateKey.startsWith("billfilter")) {
                this.billfilter(operateKey);
            } else if (operateKey.startsWith("cancelbillfilter")) {
                // Dropping the cached filter and refreshing lets setFilter rebuild the list with
                // the system filter alone.
                String suffix = operateKey.replace("cancelbillfilter", "");
                this.getPageCache().remove(ManualWriteOffTemplatePlugin.USERFILTERVALUE + suffix);
                BillList billList = this.getControl(BILLLISTAP + suffix);
                billList.refresh();
                this.getView().setVisible(Boolean.FALSE, "qxfilter" + suffix);
            } else if ("managersch".equals(operateKey)) {
                HashMap<String, Object> customParams = new HashMap<>(4);
                customParams.put("businesstype", this.getBusinessType());
                customParams.put("wfRecordNumber", getWfRecordNumber());
                // The scheme manager dialog is opened with this plugin as callback, but
                // closedCallBack takes no action for its result.
                PageShowCommon.showForm(ShowType.Modal, "bdtaxr_wftpl_sch_fo", this.getView(), customParams, this);
            } else if (operateKey.startsWith("autowf")) {
                autoWfOp();
            } else if (operateKey.startsWith("manualwf")) {
                manualwfOp();
            } else if (operateKey.startsWith("backwriteoff")) {
                backwriteoffOp();
            } else if (operateKey.startsWith("refreshrecord")) {
                this.refreshWfRecordCards();
            }
        }
    }


    /**
     * Opens the query-condition dialog for one list; the list's current filter text is passed as
     * the default, and the result returns through closedCallBack under
     * "bdtaxr_wf_query_condition".
     */
    public void billfilter(String operateKey) {
        HashMap<String, Object> customParams = new HashMap<>(4);
        customParams.put("businesstype", this.getBusinessType());
        customParams.put("wfRecordNumber", getWfRecordNumber());
        String entrysuffix = operateKey.replace("billfilter", "");
        String billType = this.getBillType(entrysuffix);
        customParams.put("billType", billType);
        customParams.put("entryKey", entrysuffix);
        customParams.put("defaultFilter", this.getPageCache().get(ManualWriteOffTemplatePlugin.USERFILTERVALUE + entrysuffix));
        PageShowCommon.showForm(ShowType.Modal, "bdtaxr_wf_query_condition", this.getView(), customParams, this);
    }


    /**
     * Condition building must come before the refresh, because the refresh drives setFilter,
     * createListDataProvider and createListColumns, which all read the conditions cached by
     * setWfCondition.
     */
    private void query() {

        this.setWfCondition();

        this.refreshWfBillList();

        // The flag tells manualwfOp and autoWfOp that lists reflect a query; propertyChanged
        // removes it whenever a panel condition changes.
        this.getPageCache().put(QUERY_FLAG, "1");


    }

    /**
     * Validates before opening the reason dialog: a query must have run, scene and scheme must be
     * set, and every chosen scheme must be of the unconditional-match kind. The row selection must
     * also fit the single-side mode. The write-off itself happens in closedCallBack once a reason
     * is returned.
     */
    public void manualwfOp() {
        String s = this.getPageCache().get(QUERY_FLAG);
        if (StringUtil.isEmpty(s)) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先点击“查询”加载未核销数据。", "ManualWriteOffTemplatePlugin_21", "taxc-bdtaxr-base"));
            return;
        }


        HashMap<String, Boolean> checkResult = this.checkBeforeWf(true);
        // When scene or scheme is missing, checkBeforeWf has already shown a tip and returned a
        // map without the later flags, so the method stops here silently.
        if (checkResult.get("hasWfscene") && checkResult.get("hasWfschema")) {

        } else {
            return;
        }

        if (!checkResult.get("isAllNoMatch")) {
            this.getView().showErrorNotification(ResManager.loadKDString("手工核销时，需选择“无条件匹配”核销方案。", "ManualWriteOffTemplatePlugin_0", "taxc-bdtaxr-base"));
            return;
        }


        // Single mode needs rows selected in at least one list; otherwise every bill-type list
        // must have a selection.
        Boolean single = (Boolean) this.getModel().getValue("single");
        if (single) {
            if (!checkResult.get("isOneSelected")) {
                this.getView().showErrorNotification(ResManager.loadKDString("核销数据不能为空，请先选择核销数据。", "ManualWriteOffTemplatePlugin_1", "taxc-bdtaxr-base"));
                return;
            }
        } else {
            if (!checkResult.get("isAllSelected")) {
                this.getView().showErrorNotification(ResManager.loadKDString("所有参与方单据至少选择一条数据，请选择。", "ManualWriteOffTemplatePlugin_2", "taxc-bdtaxr-base"));
                return;
            }
        }

        PageShowCommon.showForm(ShowType.Modal, "bdtaxr_wf_manual_reason"
                , this.getView(), new HashMap<>(0), this
        );


    }


    /**
     * Returns flags for the write-off checks and stops early, showing a tip, when the scene or
     * scheme is missing; in that case only the flags set so far are present. The remaining flags
     * come from the bill-type lists and the chosen schemes.
     */
    public HashMap<String, Boolean> checkBeforeWf(boolean checkOneOrg) {


        HashMap<String, Boolean> checkResult = new HashMap<>(8);


        boolean hasWfscene = true;
        DynamicObject wfscene = (DynamicObject) this.getModel().getValue("wfscene");
        if (wfscene == null) {
            hasWfscene = false;
            checkResult.put("hasWfscene", hasWfscene);
            this.getView().showTipNotification(ResManager.loadKDString("请选择核销场景。", "ManualWriteOffTemplatePlugin_24", "taxc-bdtaxr-base"));

            return checkResult;
        }
        checkResult.put("hasWfscene", hasWfscene);


        boolean hasWfschema = true;
        List<Long> wfschema = getMultiCollectionIds("wfschema");
        if (wfschema.size() < 1) {
            hasWfschema = false;
            checkResult.put("hasWfschema", hasWfschema);
            this.getView().showTipNotification(ResManager.loadKDString("请选择核销方案。", "ManualWriteOffTemplatePlugin_25", "taxc-bdtaxr-base"));
            return checkResult;
        }
        checkResult.put("hasWfschema", hasWfschema);


        boolean isOneSelected = false;
        boolean isAllSelected = true;
        boolean isNoData = false;
        // With lists "1" and "2", selecting rows only in "1" gives isOneSelected true and
        // isAllSelected false; isNoData becomes true if any list reports a data count of zero.
        for (String key : getBillTypeMap().keySet()) {
            BillList billList = this.getControl(BILLLISTAP + key);
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            if (selectedRows.size() > 0) {
                isOneSelected = true;
            } else {
                isAllSelected = false;
            }

            Integer dataCount = (Integer) billList.getEntryState().getState().get("dataCount");
            if (dataCount == 0 ) {
                isNoData = true;
            }
        }
        checkResult.put("isOneSelected", isOneSelected);
        checkResult.put("isAllSelected", isAllSelected);
        checkResult.put("isNoData", isNoData);


        DynamicObjectCollection wfschemas = (DynamicObjectCollection) this.getModel().getValue("wfschema");

        // True only when every chosen scheme is flagged nomatchcondition; the earlier scheme check
        // guarantees at least one scheme is present here.
        boolean isAllNoMatch = true;
        for (DynamicObject wfsch : wfschemas) {
            if (!wfsch.getBoolean("fbasedataid.nomatchcondition")) {
                isAllNoMatch = false;
                break;
            }
        }
        checkResult.put("isAllNoMatch", isAllNoMatch);

        return checkResult;

    }

    /**
     * Undoes the selected write-off records. Ids come from the record list's selection, or, in the
     * card layout, from the "recordid" of the selected grid rows. With nothing selected it shows
     * an error; otherwise it calls wfUndo and reloads the record cards.
     */
    public void backwriteoffOp() {
        BillList billList = this.getControl(BILLLISTAP);
        int count = 0;
        List<Long> ids = new ArrayList<>(16);
        if (null != billList) {
            ListSelectedRowCollection selectRows = billList.getSelectedRows();
            count = selectRows.size();
            selectRows.forEach(e -> {
                ids.add((Long) e.getPrimaryKeyValue());
            });
        } else {
            EntryGrid entryGrid = this.getControl("entryentity");
            int[] selectRows = entryGrid.getSelectRows();
            count = selectRows.length;
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            for (int selectRow : selectRows) {
                ids.add(((DynamicObject) entryEntity.get(selectRow)).getLong("recordid"));
            }
        }


        if (count < 1) {
            this.getView().showErrorNotification(ResManager.loadKDString("请选择要执行的数据。", "ManualWriteOffTemplatePlugin_3", "taxc-bdtaxr-base"));

            return;
        }


        wfBusiness.wfUndo(ids, getWfRecordNumber());
        this.getView().showSuccessNotification(ResManager.loadKDString("操作成功。", "ManualWriteOffTemplatePlugin_4", "taxc-bdtaxr-base"));

        this.refreshWfRecordCards();
    }


    /**
     * Opening the current-records tab reloads that tab's records for the last batch.
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabPageKey = tabSelectEvent.getTabKey();
        if ("curwf".equals(tabPageKey)) {
            this.refreshWfRecordCards();
        }
    }

    /**
     * Shows the records of the last batch; nothing happens until a write-off has stored "wfseq".
     * With a record list, the list is simply redrawn, since its filter reads the batch number.
     * Without one, the "entryentity" grid is rebuilt with one card row per record. Each record's
     * entries become sub-entry rows filled by setCardSubEntryEntityRow.
     */
    public void refreshWfRecordCards() {


        String curwfBatchNo = this.getPageCache().get("wfseq");

        if (StringUtil.isNotEmpty(curwfBatchNo)) {
            BillList billList = this.getControl(BILLLISTAP);
            if (null != billList) {
                String wfRecordNumber = getWfRecordNumber();

                DynamicObject[] wfRecordDycs = manualWriteOffBusiness.getWfRecordDycsByBatchNo(wfRecordNumber, curwfBatchNo);

                afterRefreshWfRecordCards(wfRecordDycs);

                this.getView().updateView(BILLLISTAP);


            } else {
                String wfRecordNumber = getWfRecordNumber();

                DynamicObject[] wfRecordDycs = manualWriteOffBusiness.getWfRecordDycsByBatchNo(wfRecordNumber, curwfBatchNo);


                // Rows are rebuilt between beginInit and endInit, and the grid is redrawn
                // explicitly with updateView afterwards.
                this.getModel().beginInit();
                // Existing cards are removed first, so repeated refreshes do not stack duplicates.
                this.getModel().deleteEntryData("entryentity");
                for (int i = 0; i < wfRecordDycs.length; i++) {
                    int newEntryRow = this.getModel().createNewEntryRow("entryentity");

                    DynamicObject wfRecordDyc = wfRecordDycs[i];

                    this.getModel().setValue("recordid", wfRecordDyc.getLong("id"), newEntryRow);

                    this.getModel().setValue("orgfield", wfRecordDyc.getLong("taxorg.id"), newEntryRow);

                    this.getModel().setValue("cardwfseqno", wfRecordDyc.get("wfseq"), newEntryRow);

                    this.getModel().setValue("cardwfsch", wfRecordDyc.getLong("wfscheme.id"), newEntryRow);

                    this.getModel().setValue("carddate", wfRecordDyc.get("createtime"), newEntryRow);

                    this.getModel().setValue("cardremark", wfRecordDyc.get("remark"), newEntryRow);


                    DynamicObjectCollection entry = wfRecordDyc.getDynamicObjectCollection("entry");
                    DynamicObjectCollection subs = (DynamicObjectCollection) this.getModel().getValue("embedsubentryentity", newEntryRow);

                    for (DynamicObject entryitem : entry) {

                        DynamicObject dynamicObject = subs.addNew();

                        setCardSubEntryEntityRow(entryitem, dynamicObject);
                    }
                }


                // The subclass hook runs before endInit, so any values it sets on the cards fall
                // inside the same initialisation.
                afterRefreshWfRecordCards(wfRecordDycs);
                this.getModel().endInit();
                this.getView().updateView("entryentity");
            }


        }


    }

    /**
     * Subclass hook receiving the batch's records after they are loaded, in both the list and card
     * layouts.
     */
    protected void afterRefreshWfRecordCards(DynamicObject[] wfRecordDycs) {

    }

    /**
     * Subclass hook copying one record entry into one card sub-entry row; by default sub-rows are
     * added but left empty.
     */
    protected void setCardSubEntryEntityRow(DynamicObject wfRecordEntryRow, DynamicObject formCardSubEntryRow) {

    }

    /**
     * Clearing the selection before each refresh keeps rows picked under earlier conditions from
     * feeding a later write-off.
     */
    public void refreshWfBillList() {
        long l = System.currentTimeMillis();
        Map<String, String> billTypeMap = this.getBillTypeMap();


        for (String s : billTypeMap.keySet()) {


            BillList billlistap = this.getControl(BILLLISTAP + s);

            billlistap.clearSelection();
            billlistap.refresh();
        }
        logger.info("refreshWfBillList time:" + (System.currentTimeMillis() - l));

    }


    private String getBillType(String entrysuffix) {
        return this.getBillTypeMap().get(entrysuffix);
    }


    /**
     * Maps bill-type suffix to entity id. Key "1" is the primary bill and every other key a
     * secondary bill, both in manual write-off parameters and in the auto job.
     */
    protected abstract Map<String, String> getBillTypeMap();


    protected abstract String getBusinessType();

    /**
     * Default caption of the business type, passed to the auto job; subclasses may override.
     */
    protected String getBusinessTypeName() {

        return ResManager.loadKDString("核销", "ManualWriteOffTemplatePlugin_5", "taxc-bdtaxr-base");
    }


    /**
     * Handles the results of dialogs and jobs opened by this plugin, routed by action id.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);


        String actionId = closedCallBackEvent.getActionId();


        if ("bdtaxr_wftpl_sch_fo".equals(actionId)) {

        } else if ("bdtaxr_wf_manual_reason".equals(actionId)) {
            // An empty reason means the dialog closed without one, and no write-off is performed.
            String reason = (String) closedCallBackEvent.getReturnData();
            if (StringUtil.isNotEmpty(reason)) {

                DynamicObject wfscene = (DynamicObject) this.getModel().getValue("wfscene");
                List<Long> wfschema = this.getMultiCollectionIds("wfschema");
                String primaryBill = null;
                ArrayList<String> s = new ArrayList<>(4);
                Map<String, List<Long>> billTypeSelectedRows = new HashMap<>(4);
                // Builds the manual write-off input: the primary entity under key "1", the other
                // entities as secondary bills, and each entity's selected ids.
                for (Map.Entry<String, String> entry : this.getBillTypeMap().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if ("1".equals(key)) {
                        primaryBill = value;
                    } else {
                        s.add(value);
                    }

                    BillList billList = this.getControl(BILLLISTAP + key);

                    // When a subclass maps the entity to a different list entry entity, the
                    // selected rows' entry primary keys are sent instead of header ids.
                    String listEntryEntity = getListEntryEntity(value);
                    //存在分录类型，取分录内码
                    if (!value.equals(listEntryEntity)) {
                        List<Long> ids = billList.getSelectedRows().stream().map(item -> (Long) item.getEntryPrimaryKeyValue()).collect(Collectors.toList());
                        billTypeSelectedRows.put(value, ids);
                    } else {
                        List<Long> ids = billList.getSelectedRows().stream().map(item -> (Long) item.getPrimaryKeyValue()).collect(Collectors.toList());
                        billTypeSelectedRows.put(value, ids);
                    }

                }


                Map<String, Object> wfParmas = new HashMap<String, Object>(4);
                wfParmas.put("single", this.getModel().getValue("single"));
                List<Long> orgs = this.getMultiCollectionIds("orgs");
                // Only the first chosen scheme is passed to manual write-off, which checkBeforeWf
                // has required to be an unconditional-match scheme.
                WfManualParamDto wfManualParamDto = new WfManualParamDto(wfscene.getLong("id"), wfschema.get(0),
                        orgs, primaryBill,
                        s, billTypeSelectedRows, reason, wfParmas
                );

                WfManualDto wfManualDto = wfBusiness.wfManual(wfManualParamDto);
                // A result code starting with "0" counts as success; any other code shows its
                // message as the failure reason.
                if (wfManualDto.getCode().getCode().startsWith("0")) {
                    // 批次编号
                    String wfseq = wfManualDto.getWfBatchNo();
                    // 完成条数
                    int finishi = wfManualDto.getWfFinishRecord();
                    // 剩余条数
                    int remaini = wfManualDto.getWfAfterRecord();


                    // 核销记录条数
                    int recordi = wfManualDto.getWfRecordCount();

                    // No remaining rows means the whole selection was written off; otherwise a
                    // partial-result dialog reports the finished, remaining and record counts.
                    if (remaini == 0) {
                        this.wholeWfSuccessCall(finishi);
                    } else {
                        this.partiWfSuccessCall(finishi, remaini, recordi);
                    }


                    // The query reruns to reload lists without the written-off rows; the new batch
                    // number is stored afterwards for the record tab and record list filter.
                    this.query();

                    if (wfseq != null) {
                        this.getPageCache().put("wfseq", wfseq);
                    }

                } else {
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("操作失败，%s", "ManualWriteOffTemplatePlugin_6", "taxc-bdtaxr-base"), wfManualDto.getCode().getMsg()));

                }
            }
        } else if ("bdtaxr_wf_query_condition".equals(actionId)) {
            // The condition dialog returns JSON holding the list suffix ("entryKey") and filter
            // text ("filtervalue"). The text is cached per list, the list is refreshed so
            // setFilter applies it, and the list's cancel-filter button is shown.
            JSONObject returnData = (JSONObject) closedCallBackEvent.getReturnData();
            if (returnData != null) {
                String suffix = (String) returnData.get("entryKey");
                this.getPageCache().put(ManualWriteOffTemplatePlugin.USERFILTERVALUE + suffix, returnData.get("filtervalue").toString());
                BillList billList = this.getControl(BILLLISTAP + suffix);
                billList.clearSelection();
                billList.refresh();
                this.getView().setVisible(Boolean.TRUE, "qxfilter" + suffix);
            }
        } else if (actionId.equals("wfauto")) {
            // "wfauto" is the callback id autoWfOp gives the background job, so this branch
            // handles the job dialog closing.
            callbackWfAuto(closedCallBackEvent);
        }


    }


    /**
     * Reads the finished job's result. A success flag leads to the same dialogs and re-query as
     * manual write-off; otherwise wfFailCall reports the job's message. Counts arrive as text and
     * a missing one counts as 0. For example finish "12", remain "3", record "5" produce the
     * partial dialog with 12, 3 and 5.
     */
    public void callbackWfAuto(ClosedCallBackEvent closedCallBackEvent) {

        HashMap<String, Object> result = (HashMap<String, Object>) closedCallBackEvent.getReturnData();
        if (result != null && "true".equals(result.get("taskend"))) {

            if (result.containsKey("taskinfo")) {
                String taskInfoStr = (String) result.get("taskinfo");
                if (StringUtil.isNotBlank(taskInfoStr)) {
                    TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoStr, TaskInfo.class);
                    if (taskInfo.isTaskEnd()) {
                        String data = taskInfo.getData();
                        if (StringUtil.isNotBlank(data)) {
                            Map<String, Object> dataMap = (Map<String, Object>) SerializationUtils.fromJsonString(data, Map.class);
                            if ("true".equals(dataMap.get("success"))) {
                                Object finish = dataMap.get("finish");
                                int finishi = finish == null ? 0 : Integer.parseInt(finish.toString());
                                Object remain = dataMap.get("remain");
                                int remaini = remain == null ? 0 : Integer.parseInt(remain.toString());
                                // 核销记录条数
                                Object record = dataMap.get("record");
                                int recordi = record == null ? 0 : Integer.parseInt(record.toString());

                                if (remaini == 0) {
                                    this.wholeWfSuccessCall(finishi);
                                } else {
                                    this.partiWfSuccessCall(finishi, remaini, recordi);
                                }

                                this.query();
                                // 批次编号
                                String wfseq = (String) dataMap.get("wfseq");
                                if (wfseq != null) {
                                    this.getPageCache().put("wfseq", wfseq);
                                }


                            } else {
                                this.wfFailCall(dataMap.get("message"));
                            }

                        }
                    }

                }
            }
        }
        // Re-enabled on every close, including failure or a job still running, since autoWfOp
        // disables the button when it dispatches.
        this.getView().setEnable(Boolean.TRUE, "autowf");
    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);


        MessageBoxResult result = messageBoxClosedEvent.getResult();


        if ("wholeWfSuccessCall".equals(messageBoxClosedEvent.getCallBackId())) {
            // The dialog's one button, labelled for viewing this batch's records, is value 6.
            if (result.getValue() == 6) {
                this.changeRecordTap();
            }
        } else if ("partiWfSuccessCall".equals(messageBoxClosedEvent.getCallBackId())) {

            // In the partial dialog, button 7 is labelled to view this batch's records and button
            // 6 to continue, which reruns the query operation.
            if (result.getValue() == 7) {
                this.changeRecordTap();
            } else {
                if (result.getValue() == 6) {
                    this.getView().invokeOperation("query");
                }
            }
        }


    }


    /**
     * Switches to the tab showing the current batch's write-off records.
     */
    public void changeRecordTap() {
        Tab source = this.getControl("tabap");
        source.activeTab("curwf");
    }


    /**
     * Falls back to a generic job-failure text when the job result carries no message.
     */
    protected void wfFailCall(Object message) {
        this.getView().showErrorNotification(message != null ? message.toString() : ResManager.loadKDString("自动核销任务运行失败，请查看日志。", "ManualWriteOffTemplatePlugin_7", "taxc-bdtaxr-base"));

    }

    /**
     * Three-button dialog for a partial result. With a primary bill name, finishi 0 and record
     * above 0 gives the "records generated but not all written off" text. Any other case gives
     * "finished X, remaining Y" with the bill name, e.g. 8 and 2. Without a name both counts are
     * shown with no bill name.
     */
    protected void partiWfSuccessCall(int finishi, int remain, int record) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("partiWfSuccessCall", this);


        MessageBoxOptions options = MessageBoxOptions.YesNoCancel;
        String title = "";
        if (null != getBillNameMap().get("1")) {
            if (finishi == 0 && record > 0) {
                title = ResManager.loadKDString("核销处理已生成%1$s条核销记录，但%2$s数据尚未全部核销完成。", "ManualWriteOffTemplatePlugin_46", "taxc-bdtaxr-base");
                title = String.format(title, record, getBillNameMap().get("1"));
            } else {
                title = ResManager.loadKDString("核销处理已完成%1$s条%2$s数据，剩余%3$s条%4$s数据未完成。", "ManualWriteOffTemplatePlugin_47", "taxc-bdtaxr-base");
                title = String.format(title, finishi, getBillNameMap().get("1"), remain, getBillNameMap().get("1"));
            }
        } else {
            title = ResManager.loadKDString("核销处理已完成%1$s条数据，剩余%2$s条数据未完成。", "ManualWriteOffTemplatePlugin_48", "taxc-bdtaxr-base");
            title = String.format(title, finishi, remain);
        }
        String msg = ResManager.loadKDString("未完成原因为当前核销方案下不符合匹配规则，可尝试重新选择核销方案或单项核销。", "ManualWriteOffTemplatePlugin_9", "taxc-bdtaxr-base");

        Map<Integer, String> btnNameMaps = new HashMap<>();

        btnNameMaps.put(7, ResManager.loadKDString("查看本次核销记录", "ManualWriteOffTemplatePlugin_10", "taxc-bdtaxr-base"));
        btnNameMaps.put(6, ResManager.loadKDString("继续核销", "ManualWriteOffTemplatePlugin_11", "taxc-bdtaxr-base"));

        this.getView().showConfirm(title, msg, options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);

    }

    /**
     * Single-button dialog for a complete result; the count is printed with the primary bill name
     * when one exists.
     */
    protected void wholeWfSuccessCall(Object finishi) {

        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("wholeWfSuccessCall", this);

        MessageBoxOptions options = MessageBoxOptions.OK;
        String title = "";
        if (null != getBillNameMap().get("1")) {
            title = ResManager.loadKDString("核销处理已全部完成：%1$s条%2$s数据。", "ManualWriteOffTemplatePlugin_49", "taxc-bdtaxr-base");
            title = String.format(title, finishi, getBillNameMap().get("1"));
        } else {
            title = ResManager.loadKDString("核销处理已全部完成：%1$s条数据。", "ManualWriteOffTemplatePlugin_50", "taxc-bdtaxr-base");
            title = String.format(title, finishi);
        }


        Map<Integer, String> btnNameMaps = new HashMap<>();
        // The one button is relabelled to open this batch's records, and confirmCallBack handles
        // it under "wholeWfSuccessCall".
        btnNameMaps.put(6, ResManager.loadKDString("查看本次核销记录", "ManualWriteOffTemplatePlugin_10", "taxc-bdtaxr-base"));


        this.getView().showConfirm(title, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);

    }

    /**
     * 获取list自定义排序
     */
    @Override
    public void createListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Replaces each list's data provider so every page load appends the write-off type's sort
        // expression for the list's entity. Before a query there is no cached type, and the list
        // keeps its own order.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                String orderByExpr = super.getOrderByExpr();

                String entityId = this.getEntityType().getName();
                String orderBy = getOrderByExprByEntityId(entityId);
                if (orderBy != null) {

                    if (orderByExpr == null) {
                        // With no existing order, "id desc" leads; e.g. a type sort of "bizdate
                        // asc" gives "id desc,bizdate asc". An existing order such as "billno"
                        // becomes "billno,bizdate asc".
                        super.setOrderByExpr("id desc," + orderBy);
                    } else {
                        super.setOrderByExpr(orderByExpr + "," + orderBy);
                    }

                }

                DynamicObjectCollection collection = super.getData(start, limit);

                return collection;
            }
        });

    }

    /**
     * Returns null when no write-off type is cached for the entity, which leaves the sort
     * unchanged.
     */
    private String getOrderByExprByEntityId(String entityId) {
        WfTypeDto wfTypeDto = getWFTypeDtoMap().get(entityId);

        if (wfTypeDto != null) {
            return wfTypeDto.getOrderBySort();
        }
        return null;

    }

    /**
     * Builds extra columns for a bill list from its cached write-off type. It adds the subclass's
     * display fields, the fields used by write-off formulas, the business date field and text
     * columns for the computed values. It also runs the selection hook for a list whose selection
     * just changed.
     */
    @Override
    public void createListColumns(BeforeCreateListColumnsArgs args) {

        long l = System.currentTimeMillis();
        BillList billList = (BillList) args.getSource();


        // Field keys already on the list, used to avoid adding a column twice.
        Set<String> collect = (Set<String>) args.getListColumns().stream().map(item -> item.getListFieldKey()).collect(Collectors.toSet());


        String entityId = billList.getEntityId();
        WfTypeDto wfTypeDto = this.getWFTypeDtoMap().get(entityId);
        // Runs the selection hook once for the list recorded by selectRowsChange, then resets the
        // marker; the cached filter is rebuilt from its string first.
        if (entityId.equals(selectrowchangelistkey)) {
            String suffix = billList.getKey().replace(BILLLISTAP, "");

            String userfiltervalue = this.getPageCache().get(USERFILTERVALUE + suffix);
            QFilter qFilter1 = QFilter.fromSerializedString(wfTypeDto.getqFilterStr());
            wfTypeDto.setqFilter(qFilter1);
            this.afterSelectRowCalc(entityId, billList.getSelectedRows(), wfTypeDto, userfiltervalue);
            selectrowchangelistkey = "";
        }
        String listEntryEntity = getListEntryEntity(entityId);
        // The entry entity decides whether rows and their primary keys refer to the header or an
        // entry; getListEntryEntity returns the entity itself by default.
        billList.setEntryEntity(listEntryEntity);
        Map<String, List<String>> showFieldMap = getShowFieldMap(wfTypeDto);
        if (wfTypeDto != null && EmptyCheckUtils.isNotEmpty(wfTypeDto.getWfTypeFiledDto())) {
            //添加核销属性字段

            List<String> fieldList = showFieldMap.getOrDefault(entityId, Collections.emptyList());
            MainEntityType det = MetadataServiceHelper.getDataEntityType(entityId);
            for (String fieldName : fieldList) {

                // A field counts as present under its own key or, for basedata, under its ".name"
                // key.
                if (!collect.contains(fieldName) && !collect.contains(fieldName + ".name")) {
                    collect.add(fieldName);
                    addListFieldOriginal(args, entityId, det, fieldName, true);
                }
            }


            //添加核销公式引用的辅助字段
            List<String> calcFormCol =
                    wfTypeDto
                            .getWfTypeFiledDto()
                            .stream().flatMap(item -> item.getWffieldformulaColumns().stream()).collect(Collectors.toList());

            // Formula columns may be paths; only the last segment is used, e.g. "entry.price"
            // becomes "price".
            for (String fieldName : calcFormCol) {
                String[] split = fieldName.split("\\.");
                String propertName = split[split.length - 1];
                if (collect.contains(propertName)) {
                    continue;
                }
                collect.add(propertName);
                addListFieldOriginal(args, entityId, det, propertName, true);
            }


            //添加业务日期字段
            if (!collect.contains(wfTypeDto.getDatefieldkey())) {
                // The business date field is added so the date range can be seen on the list.
                collect.add(wfTypeDto.getDatefieldkey());
                addListFieldOriginal(args, entityId, det, wfTypeDto.getDatefieldkey(), true);
            }


            //添加动态字段

            String suffix = billList.getKey().replace(BILLLISTAP, "");
            // Dynamic text columns are checked against their own keys, so the set is rebuilt from
            // those columns.
            collect = args.getDynamicTextListColumns().stream().map(item -> item.getKey()).collect(Collectors.toSet());
            WfTypeFiledDto unwfield = null;
            for (WfTypeFiledDto wfTypeFiledDto : wfTypeDto.getWfTypeFiledDto()) {
                String key = wfTypeFiledDto.getWffieldtype() + "_" + suffix;


                // Only amount, quantity, writeoff and unwriteoff fields get columns; unwriteoff is
                // also remembered for the extra current-amount column.
                if (wfTypeFiledDto.getWffieldtype().equals("amount") || wfTypeFiledDto.getWffieldtype().equals("quantity") || wfTypeFiledDto.getWffieldtype().equals("writeoff")) {

                } else {
                    if (wfTypeFiledDto.getWffieldtype().equals("unwriteoff")) {
                        unwfield = wfTypeFiledDto;
                    } else {
                        continue;
                    }
                }
                this.addDynamicField(listEntryEntity, args, collect, wfTypeFiledDto, key, false);
            }


            if (unwfield != null) {
                String key = "curwfamount_" + suffix;
                // The current-amount column is added even when the unwriteoff field is not marked
                // for display, because curdata bypasses that check.
                this.addDynamicField(listEntryEntity, args, collect, unwfield, key, true);

            }


        }
        logger.info("createListColumns time:" + (System.currentTimeMillis() - l));
    }

    /**
     * Adds a text column whose cells afterListBindData fills by key; the column is added only if
     * absent and either shown by configuration or the current-amount column. The caption comes
     * from getDynamicFieldName and uses the "curwfamount" caption for the current-amount column.
     */
    public void addDynamicField(String listEntryEntity, BeforeCreateListColumnsArgs args, Set<String> collect,
                                WfTypeFiledDto wfTypeFiledDto, String key, boolean curdata) {

        if (!collect.contains(key) && (wfTypeFiledDto.isWfshowfield() || curdata)) {
            DynamicTextListColumn comboListColumn = new DynamicTextListColumn();
            comboListColumn.setKey(key);
            comboListColumn.setCaption(new LocaleString(this.getDynamicFieldName(curdata ? "curwfamount" : wfTypeFiledDto.getWffieldtype())));


            comboListColumn.setFormatExpression("{id}");


            comboListColumn.setEntityName(listEntryEntity);

            comboListColumn.setVisible(11);

            args.addListColumn(comboListColumn);

        }
    }


    /**
     * Adds a list column for a real field of the entity and skips unknown fields and fields
     * without an alias. Decimal fields get a decimal column that shows zeros. Basedata fields are
     * keyed by the referenced entity's name property, e.g. "customer" becomes "customer.name" when
     * that property is "name".
     */
    private void addListFieldOriginal(BeforeCreateListColumnsArgs args, String entityId, MainEntityType det, String propertName, boolean isVisible) {
        DynamicProperty property = (DynamicProperty) det.getAllFields().get(propertName);
        if (property == null || StringUtils.isBlank(property.getAlias())) {
            return;
        }
        ListColumn o = new ListColumn();
        if (property instanceof DecimalProp) {
            o = new DecimalListColumn();
            ((DecimalListColumn) o).setZeroShow(true);
        } else if (property instanceof BasedataProp) {
            propertName = propertName + "." + ((BasedataEntityType) MetadataServiceHelper.getDataEntityType(((BasedataProp) property).getBaseEntityId())).getNameProperty();


        }
        o.setCaption(property.getDisplayName());
        o.setKey(propertName);
        o.setListFieldKey(propertName);
        o.setContext(new ListColumnContext(Collections.singletonList(propertName), false));
        o.setUserConfigColumnSettings(null);

        o.setVisible(isVisible ? 63 : 0);


        // Hook letting subclasses adjust each added column before it joins the list.
        this.addColumnControl(o, entityId, propertName, property);


        args.addListColumn(o);
    }

    public void addColumnControl(ListColumn e, String entityId, String propertName, DynamicProperty property) {

    }


    /**
     * No extra display fields by default; subclasses return entity id to field keys for
     * createListColumns.
     */
    protected Map<String, List<String>> getShowFieldMap(WfTypeDto wfTypeDto) {
        return new HashMap<>(4);
    }

    /**
     * Returning a different entity switches lists, manual write-off and the auto job to
     * entry-level ids.
     */
    protected String getListEntryEntity(String entityId) {
        return entityId;
    }

    /**
     * Captions for the computed column types; any other type is shown as its raw key.
     */
    protected String getDynamicFieldName(String wffieldtype) {
        if (wffieldtype.equals("amount")) {
            return ResManager.loadKDString("金额", "ManualWriteOffTemplatePlugin_14", "taxc-bdtaxr-base");
        } else if (wffieldtype.equals("quantity")) {
            return ResManager.loadKDString("数量", "ManualWriteOffTemplatePlugin_15", "taxc-bdtaxr-base");
        } else if (wffieldtype.equals("writeoff")) {
            return ResManager.loadKDString("已核销", "ManualWriteOffTemplatePlugin_16", "taxc-bdtaxr-base");
        } else if (wffieldtype.equals("unwriteoff")) {
            return ResManager.loadKDString("未核销", "ManualWriteOffTemplatePlugin_17", "taxc-bdtaxr-base");
        } else if (wffieldtype.equals("curwfamount")) {
            return ResManager.loadKDString("本次可核销", "ManualWriteOffTemplatePlugin_18", "taxc-bdtaxr-base");
        }

        return wffieldtype;

    }


    /**
     * Restricts F7 choices: scenes to those configured for the record entity and schemes to those
     * of the chosen scene. With no scene, "1 != 1" matches no scheme. Condition schemes are
     * limited to the current user's own schemes for this business type, while organisations are
     * left unrestricted.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("orgs".equals(name)) {

        } else if ("wfscene".equals(name)) {
            //核销场景配置编码
            String wfRecordNumber = getWfRecordNumber();
            List<Long> longs = wfBusiness.queryWfSceneByRecordConfNumber(wfRecordNumber);
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", longs));

        } else if ("wfschema".equals(name)) {

            DynamicObject wfscene = (DynamicObject) this.getModel().getValue("wfscene");
            if (wfscene != null) {
                List<Long> longs = wfBusiness.queryWfSchemeIdByWfSceneId(wfscene.getLong("id"));
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", longs));
            } else {
                beforeF7SelectEvent.getCustomQFilters().add(QFilter.of("1 != 1"));
            }
        } else if ("conditionschema".equals(name)) {

            beforeF7SelectEvent.getCustomQFilters()
                    .add(
                            new
                                    QFilter("creator", "=", RequestContext.get().getCurrUserId())
                                    .and("businesstype", "=", this.getBusinessType())
                    );


        }
    }

    /**
     * Record entity number; it also serves as the entity for scene lookup, the record list,
     * history, undo and export.
     */
    protected abstract String getWfRecordNumber();


    /**
     * Reacts to panel edits. Single mode disables automatic write-off, since it needs selections
     * on every side. A condition scheme reloads the panel, and any condition change clears the
     * query flag so a new query is required. A new scene resets the schemes to the scene's first.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);

        String name = e.getProperty().getName();
        if ("single".equals(name)) {
            boolean single = (Boolean) this.getModel().getValue("single");
            this.getView().setEnable(!single, "autowf");
        } else if ("conditionschema".equals(name)) {
            this.resetQueryPanelData();
            // 条件方案改变时，清空查询状态
            this.getPageCache().remove(ManualWriteOffTemplatePlugin.QUERY_FLAG);
        } else if ("orgs".equals(name) || "wfscene".equals(name) || "wfschema".equals(name) || "daterange".equals(name)) {
            // 查询条件改变时，清空查询状态
            this.getPageCache().remove(ManualWriteOffTemplatePlugin.QUERY_FLAG);
            if ("wfscene".equals(name)) {
                ChangeData[] changeSet = e.getChangeSet();
                DynamicObject newValue = (DynamicObject) changeSet[0].getNewValue();

                // Cleared first, so a scene with no schemes leaves no scheme from the previous
                // scene selected.
                this.getModel().setValue("wfschema", null);

                if (newValue != null) {
                    List<Long> schemes = wfBusiness.queryWfSchemeIdByWfSceneId(newValue.getLong("id"));
                    if (EmptyCheckUtils.isNotEmpty(schemes)) {
                        this.getModel().setValue("wfschema", new Object[]{schemes.get(0)});
                    }
                }
            }
        }
    }

    /**
     * Copies a saved condition scheme into the panel, loading it in full first. The end date is
     * moved to the end of its day. Schemes are set after the scene, so any reset caused by the
     * scene change is overwritten with the saved schemes.
     */
    public void resetQueryPanelData() {
        DynamicObject conditionschema = (DynamicObject) this.getModel().getValue("conditionschema");
        if (Objects.nonNull(conditionschema)) {
            conditionschema = schemeBusiness.loadSingle(conditionschema.getLong("id"));
            DynamicObjectCollection orgs = conditionschema.getDynamicObjectCollection("orgs");
            DynamicObject wfscene = conditionschema.getDynamicObject("wfscene");
            DynamicObjectCollection wfscheme = conditionschema.getDynamicObjectCollection("wfschema");
            Date startdate = conditionschema.getDate("startdate");
            Date enddate = conditionschema.getDate("enddate");


            this.getModel().setValue("orgs", orgs);
            this.getModel().setValue("wfscene", wfscene);
            this.getModel().setValue("wfschema", wfscheme);
            this.getModel().setValue("startdate", startdate);
            this.getModel().setValue("enddate", DateUtils.getDayLast(enddate));
        }
    }


    @Override
    public void setFilter(SetFilterEvent e) {
        // Builds each bill list's filters from the cached type's system filter and the list's user
        // filter text.
        BillList billList = (BillList) e.getSource();
        String listKey = billList.getKey();
        List<QFilter> qFilters = e.getQFilters();

        String entityId = billList.getEntityId();
        String suffix = listKey.replace(BILLLISTAP, "");
        WfTypeDto wfTypeDto = this.getWFTypeDtoMap().get(entityId);
        // The system filter comes from the cached write-off type, whose filter survives the page
        // cache only as qFilterStr. Before the first query there is no cached type, so none is added.
        if (wfTypeDto != null && StringUtils.isNotEmpty(wfTypeDto.getqFilterStr())) {

            qFilters.add(QFilter.fromSerializedString(wfTypeDto.getqFilterStr()));
        }
        String userfiltervalue = this.getPageCache().get(USERFILTERVALUE + suffix);
        if (StringUtil.isNotEmpty(userfiltervalue)) {
            List<QFilter> qFilterList = convertQfilter(userfiltervalue, entityId);
            qFilters.addAll(qFilterList);
        }


        // With neither filter, "1 != 1" keeps the list empty, so nothing shows before the first
        // query.
        if (qFilters.isEmpty()) {
            qFilters.add(QFilter.of("1 != 1"));
        }


    }

    /**
     * Converts the stored filter text into one QFilter for the entity; text that yields no filter
     * gives an empty list.
     */
    public List<QFilter> convertQfilter(String conditionjson, String entityId) {

        QFilter qFilter = FilterBuilderUtils.filterTextToQfilter(entityId, conditionjson);
        return qFilter == null ? new ArrayList<>(0) : Collections.singletonList(qFilter);

    }


    /**
     * 构建核销属性
     */
    private void setWfCondition() {
        // Builds the per-entity write-off conditions and caches them as JSON under "wfTypeDtoMap".
        // If any of organisation, scheme, scene, start or end date is empty, it returns without
        // touching the cache, and lists keep their previous conditions. Every entity gets the same
        // date text, formatted as start and end "yyyy-MM-dd" joined by "_", together with its
        // list's user filter; only the first scheme is used.
        long l = System.currentTimeMillis();
        List<Long> orgs = this.getMultiCollectionIds("orgs");
        List<Long> wfschema = this.getMultiCollectionIds("wfschema");
        DynamicObject wfscene = (DynamicObject) this.getModel().getValue("wfscene");
        Date startdate = (Date) this.getModel().getValue("startdate");
        Date enddate = (Date) this.getModel().getValue("enddate");
        if (EmptyCheckUtils.isEmpty(orgs)
                || EmptyCheckUtils.isEmpty(wfschema)
                || EmptyCheckUtils.isEmpty(wfscene)
                || EmptyCheckUtils.isEmpty(startdate)
                || EmptyCheckUtils.isEmpty(enddate)) {
            return;
        }
        String dateStr = DateUtils.format(startdate, "yyyy-MM-dd") + "_" + DateUtils.format(enddate, "yyyy-MM-dd");

        HashMap<String, String> dateMap = new HashMap<>(4);

        HashMap<String, String> userQFilterMap = new HashMap<>(4);


        this.getBillTypeMap().forEach((k, v) -> {
            dateMap.put(v, dateStr);


            String userfiltervalue = this.getPageCache().get(ManualWriteOffTemplatePlugin.USERFILTERVALUE + k);
            userQFilterMap.put(v, userfiltervalue);
        });

        //多个单据类型的属性核销属性
        Map<String, WfTypeDto> wfTypeDtoMap = wfBusiness.generateDataQueryConditions(orgs, wfscene.getLong("id"), wfschema.get(0), dateMap, userQFilterMap);


        // Each filter is also stored as a serialized string, which is what survives the JSON cache
        // and is later rebuilt with fromSerializedString.
        wfTypeDtoMap.values().forEach(item -> {
            if (item.getqFilter() != null) {
                //序列化字符
                item.setqFilterStr(item.getqFilter().toSerializedString());
            }
        });


        String wfTypeDtoMapStr = SerializationUtils.toJsonString(wfTypeDtoMap);

        this.getPageCache().put("wfTypeDtoMap", wfTypeDtoMapStr);


        logger.info("setWfCondition time:" + (System.currentTimeMillis() - l));
    }

    /**
     * Lazily fills the instance map from the page cache, keyed by entity id; each value is
     * converted to a WfTypeDto through a JSON round trip. An empty map is returned if no query has
     * cached conditions. Once filled, the map is not reloaded for the life of this plugin
     * instance.
     */
    public Map<String, WfTypeDto> getWFTypeDtoMap() {
        if (this.wfTypeDtoMap.isEmpty()) {
            String wfTypeDtoMapStr = this.getPageCache().get("wfTypeDtoMap");
            if (StringUtil.isNotEmpty(wfTypeDtoMapStr)) {
                Map<String, Object> wfTypeDtoMap = SerializationUtils.fromJsonString(wfTypeDtoMapStr, Map.class);


                wfTypeDtoMap.forEach((k, v) -> {

                            WfTypeDto value = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(v), WfTypeDto.class);


                            this.wfTypeDtoMap.put(k, value);
                        }
                );
            }

        }

        return this.wfTypeDtoMap;

    }


    /**
     * 创建后台自动核销任务
     */
    public void autoWfOp() {

        // Validates and then dispatches the automatic write-off job. It requires a scene, a scheme
        // and a prior query, data in every list, and at least one scheme with match conditions,
        // the reverse of the manual rule. Unlike manual write-off, all chosen scheme ids and any
        // selected rows are passed, in string form.
        HashMap<String, Boolean> checkResult = this.checkBeforeWf(false);
        if (checkResult.get("hasWfscene") && checkResult.get("hasWfschema")) {

        } else {
            return;
        }


        String s = this.getPageCache().get(QUERY_FLAG);
        if (StringUtil.isEmpty(s)) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先点击“查询”加载未核销数据。", "ManualWriteOffTemplatePlugin_21", "taxc-bdtaxr-base"));
            return;
        }

        // Any list that loaded no rows stops the automatic run.
        if (checkResult.get("isNoData")) {
            this.getView().showErrorNotification(ResManager.loadKDString("当前核销方案下无匹配的数据，请重新选择核销方案。", "ManualWriteOffTemplatePlugin_19", "taxc-bdtaxr-base"));
            return;
        }
        if (checkResult.get("isAllNoMatch")) {
            this.getView().showErrorNotification(ResManager.loadKDString("核销方案无匹配条件，自动核销无法执行。", "ManualWriteOffTemplatePlugin_20", "taxc-bdtaxr-base"));
            return;
        }


        List<String> orgs = this.getMultiCollectionIdsStr("orgs");
        List<String> wfschema = this.getMultiCollectionIdsStr("wfschema");


        DynamicObject wfscene = (DynamicObject) this.getModel().getValue("wfscene");
        Date startdate = (Date) this.getModel().getValue("startdate");
        Date enddate = (Date) this.getModel().getValue("enddate");
        String dateStr = DateUtils.format(startdate, "yyyy-MM-dd") + "_" + DateUtils.format(enddate, "yyyy-MM-dd");


        Map<String, String> dateMap = new HashMap<>(4);

        Map<String, String> userQFilterMap = new HashMap<>(4);

        Map<String, String> billTypeMap = this.getBillTypeMap();
        List<String> secondaryBills = new ArrayList<>(4);
        Map<String, List<String>> dataIdstr = new HashMap<>();
        billTypeMap.forEach((k, v) -> {
            dateMap.put(v, dateStr);


            String userfiltervalue = this.getPageCache().get(ManualWriteOffTemplatePlugin.USERFILTERVALUE + k);
            userQFilterMap.put(v, userfiltervalue);
            // Every non-primary entity becomes a secondary bill for the job.
            if (!k.equals("1")) {
                secondaryBills.add(v);
            }


            BillList billList = this.getControl(BILLLISTAP + k);

            String listEntryEntity = getListEntryEntity(v);
            //存在分录类型，取分录内码
            if (!v.equals(listEntryEntity)) {
                // As in manual write-off, entry primary keys are sent when the list works on an
                // entry entity.
                List<String> ids = billList.getSelectedRows().stream().map(item -> item.getEntryPrimaryKeyValue().toString()).collect(Collectors.toList());
                dataIdstr.put(v, ids);
            } else {
                List<String> ids = billList.getSelectedRows().stream().map(item -> item.getPrimaryKeyValue().toString()).collect(Collectors.toList());
                dataIdstr.put(v, ids);
            }

        });


        // Organisation id to name for the job; duplicate ids keep the first name.
        Map<String, String> orgNames = this.getMultiCollectionIdsStrNameMap("orgs");

        Map<String, Object> businessParams = new HashMap<>();
        businessParams.put("primaryBill", billTypeMap.get("1"));
        businessParams.put("secondaryBills", secondaryBills);
        businessParams.put("orgIds", orgs);
        businessParams.put("orgNames", orgNames);
        businessParams.put("businessType", this.getBusinessType());
        businessParams.put("businessTypeName", this.getBusinessTypeName());
        businessParams.put("curuser", RequestContext.getOrCreate().getUserName());
        businessParams.put("wfSceneId", wfscene.getString("id"));

        businessParams.put("wfSchemeIds", wfschema);
        businessParams.put("dates", dateMap);
        businessParams.put("userQFilter", userQFilterMap);
        businessParams.put("dataIds", dataIdstr);


        // Callback id "wfauto" routes the job dialog's close to callbackWfAuto through
        // closedCallBack.
        this.dispatch(this.getView(), businessParams,
                ResManager.loadKDString("自动核销任务", "ManualWriteOffTemplatePlugin_22", "taxc-bdtaxr-base"),
                "kd.taxc.bdtaxr.business.tctb.writeoff.task.AutoWfTask",
                "wfauto",
                this.getCallBackClassName(),
                "kd.taxc.bdtaxr.business.tctb.writeoff.task.AutoWfTaskClick"
        );

        // Disabled to prevent a second dispatch; callbackWfAuto enables it again when the job
        // dialog closes.
        this.getView().setEnable(Boolean.FALSE, "autowf");

    }

    /**
     * Builds id to name from the referenced objects of a multi-select field; unlike
     * getMultiCollectionIds it does not handle an unset field.
     */
    private Map<String, String> getMultiCollectionIdsStrNameMap(String key) {
        DynamicObjectCollection orgs = (DynamicObjectCollection) this.getModel().getValue(key);
        Map<String, String> collect = orgs.stream().map(item -> item.getDynamicObject("fbasedataid"))
                .collect(Collectors.toMap(item -> item.getString("id"), row -> row.getString("name"), (first, second) -> first));
        return collect;
    }

    /**
     * Class name given to the job's close callback.
     */
    protected abstract String getCallBackClassName();


    public void dispatch(IFormView formview, Map<String, Object> params, String taskName, String taskClassName, String callbackId,
                         String callBackClassName, String clickClassName) {
        // Creates a realtime job with a random id, run as the current user, and opens the job
        // progress form. The form can be sent to the background or stopped and times out after
        // 3600 seconds, one hour; the click class is set only when given.
        JobInfo jobInfo = getJobInfo();
        jobInfo.setAppId("bdtaxr");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName(taskName);
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname(taskClassName);
        jobInfo.setParams(params);
        jobInfo.setRunByUserId(RequestContext.getOrCreate().getCurrUserId());
        CloseCallBack closeCallBack = new CloseCallBack(callBackClassName, callbackId);

        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCaption(ResManager.loadKDString("自动核销任务", "ManualWriteOffTemplatePlugin_22", "taxc-bdtaxr-base"));
        jobFormInfo.setCloseCallBack(closeCallBack);
        jobFormInfo.setCanBackground(true);
        jobFormInfo.setCanStop(true);// 是否可终止
        jobFormInfo.setTimeout(60 * 60);// 最大执行时长单位秒
        if (StringUtil.isNotBlank(clickClassName)) {
            jobFormInfo.setClickClassName(clickClassName);
        }
        JobForm.dispatch(jobFormInfo, formview);
    }

    /**
     * Factory for the job description, overridable by subclasses.
     */
    public JobInfo getJobInfo() {
        return new JobInfo();
    }


    /**
     * 打开所选记录的列表，用于导出
     */
    private void openExportList(String entityId, String action) {
        // Opens a list of the given entity with the selected records and the action flag as a
        // custom parameter, inside the "innerlist" container at a 1 by 1 size. Records come from
        // the record list's selection or from the "recordid" of selected card rows; in the card
        // layout an empty selection shows an error instead.
        BillList billList = this.getControl(BILLLISTAP);
        int count = 0;
        List<Object> pkidList = new ArrayList<>(4);
        if (null != billList) {
            ListSelectedRowCollection selectRows = billList.getSelectedRows();
            count = selectRows.size();
            selectRows.forEach(e -> {
                pkidList.add((Long) e.getPrimaryKeyValue());
            });
        } else {
            EntryGrid control = this.getView().getControl("entryentity");
            int[] selectRows = control.getSelectRows();
            count = selectRows.length;
            if (count < 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("请选择要执行的数据。", "ManualWriteOffTemplatePlugin_3", "taxc-bdtaxr-base"));
                return;
            }
            for (int selectRow : selectRows) {
                pkidList.add(this.getModel().getValue("recordid", selectRow));
            }
        }
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setFormId("bos_list");
        showParameter.setBillFormId(entityId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("innerlist");
        StyleCss inlineCss = showParameter.getOpenStyle().getInlineStyleCss();
        if (inlineCss == null) {
            inlineCss = new StyleCss();
        }
        inlineCss.setHeight("1");
        inlineCss.setWidth("1");
        showParameter.getOpenStyle().setInlineStyleCss(inlineCss);
        showParameter.setCloseCallBack(
                new CloseCallBack(
                        this,
                        "closeExport"
                )
        );
        showParameter.setCustomParam(action, "true");
        showParameter.setSelectedRows(pkidList.toArray());
        this.getView().showForm(showParameter);
    }


    /**
     * Sums the not-yet-written-off value of the entity under the given filters. The unwriteoff
     * field supplies either its field key (value method "0") or its expression; if several such
     * fields exist, the last one wins. With no such field the result is zero, and rows with a null
     * sum are skipped.
     */
    protected BigDecimal querySumNowriteoff(String entityId, WfTypeDto wfTypeDto, QFilter[] qFilters) {
        BigDecimal totaltax = BigDecimal.ZERO;


        String selectKey = "";


        for (int i = 0; i < wfTypeDto.getWfTypeFiledDto().size(); i++) {
            if (wfTypeDto.getWfTypeFiledDto().get(i).getWffieldtype().equals("unwriteoff")) {
                if (wfTypeDto.getWfTypeFiledDto().get(i).getValuemethod().equals("0")) {
                    selectKey = wfTypeDto.getWfTypeFiledDto().get(i).getWffieldkey();
                } else {
                    selectKey = wfTypeDto.getWfTypeFiledDto().get(i).getExpression();
                }
            }
        }


        if (!"".equals(selectKey)) {
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(entityId + "_hx_sum", entityId,
                    "sum(" + selectKey + ") as nowriteoff", qFilters, ""
            )) {


                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    if (null == row || null == row.getBigDecimal("nowriteoff")) {// 金额字段不能为空
                        continue;
                    }
                    BigDecimal nowriteoff = row.getBigDecimal("nowriteoff");
                    totaltax = totaltax.add(nowriteoff);
                }


            }
        }

        return totaltax;


    }


    /**
     * Counts the query's values of the given key under the filters; an empty key returns 0 without
     * querying.
     */
    protected int queryCountNowriteoff(String entityId, String selectKey, QFilter[] qFilters) {


        int size = 0;
        if (!"".equals(selectKey)) {
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(entityId + "_hx_size", entityId,
                    selectKey + " as nowriteoff", qFilters, ""
            )) {

                size = dataSet.count("nowriteoff", true);
            }
        }

        return size;
    }


}
