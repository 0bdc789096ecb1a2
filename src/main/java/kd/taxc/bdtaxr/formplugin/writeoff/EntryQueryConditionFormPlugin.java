/*
 * Dialog for choosing and managing saved query schemes and building a filter for the bill type
 * given in the "billType" custom parameter. On open it sets its caption to that entity's display
 * name, loads the scheme list, applies the default scheme and sets up the filter grid with the
 * entity's filter columns plus any "defaultFilter". Scheme operations that succeed are passed to a
 * new QueryConditionBusiness built over the current view for each event. OK serializes the filter
 * and returns it to the parent together with the cached entry key. Closing with unsaved changes
 * asks for confirmation, and the answer is kept in the page cache under "isclose".
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.QueryConditionBusiness;

/**
 * 查询方案
 */
public class EntryQueryConditionFormPlugin extends AbstractFormPlugin implements RowClickEventListener, ICloseCallBack, BeforeFilterF7SelectListener {
    /**
     * Operation keys that afterDoOperation compares with event.getOperateKey() to pick the scheme
     * action.
     */
    public static final String SAVE_SCHEME_OP_KEY = "savescheme";
    public static final String DELETE_SCHEME_OP_KEY = "deletescheme";
    public static final String ADD_SCHEME_OP_KEY = "addscheme";
    public static final String RESET_SCHEME_OP_KEY = "resetcheme";
    public static final String DEFAULT_SCHEME_OP_KEY = "setdefault";
    public static final String CANCEL_DEFAULT_SCHEME_OP_KEY = "canceldefault";
    /**
     * Control key of the scheme list grid, used for row clicks and for the selection check.
     */
    public static final String SCHEME_ENTRYKEY = "scheme_entry";
    public static final String BUTTONAP_KEY = "buttonap";
    public static final String FILTER_VALUE = "filtervalue";
    public static final String ENTRY_KEY = "entryKey";
    public static final String BILL_ENTITY = "billEntity";
    public static final String KEY_FILTER = "filter";
    public static final String BTNOK = "btnok";
    public static final String BILL_TYPE = "billType";

    public static final String KEY_FILTERNAME = "filtername";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        FormShowParameter parameter = e.getFormShowParameter();
        String billType = (String) parameter.getCustomParam(BILL_TYPE);
        // The caption is set before the form opens, so the dialog title shows the bill type's name
        // in the current locale.
        String entityName = MetadataServiceHelper.getDataEntityType(billType).getDisplayName().getLocaleValue();
        parameter.setCaption(entityName);
        super.preOpenForm(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        QueryConditionBusiness holder = new QueryConditionBusiness(getView());
        holder.initSchemesList();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The default, cancel-default and delete buttons are hidden on first bind.
        getView().setVisible(Boolean.FALSE, CANCEL_DEFAULT_SCHEME_OP_KEY);
        getView().setVisible(Boolean.FALSE, DEFAULT_SCHEME_OP_KEY);
        getView().setVisible(Boolean.FALSE, DELETE_SCHEME_OP_KEY);
        getView().updateView(CANCEL_DEFAULT_SCHEME_OP_KEY);
        QueryConditionBusiness holder = new QueryConditionBusiness(getView());
        holder.setDefaultScheme();

        // Clears the dirty flag, so applying the default scheme by itself does not trigger the
        // unsaved-changes prompt in beforeClosed.
        this.getModel().setDataChanged(false);

        FormShowParameter formShowParameter = getView().getFormShowParameter();

        //加载单据类型
        String billType = (String) formShowParameter.getCustomParam("billType");
        // Without a bill type the filter grid is neither set up nor enabled.
        if (StringUtils.isEmpty(billType)) {
            return;
        }
        //单据体标识
        String entryKey = (String) formShowParameter.getCustomParam("entryKey");
        //单据体标识存缓存，便于查询时返回
        getPageCache().put(ENTRY_KEY, entryKey);
        // The entry key is cached first because returnData runs in a later click event and reads
        // it from the page cache.
        initFilterPage(billType, formShowParameter);
        getView().setEnable(Boolean.TRUE, KEY_FILTER);
        getView().updateView(KEY_FILTER);
    }

    public void initFilterPage(String billType, FormShowParameter formShowParameter) {
        // 超级查询默认条件
        String defaultFilter = (String) formShowParameter.getCustomParam("defaultFilter");
        // A JSON "defaultFilter" is set first. Columns and entity number are set next. The grid's
        // resulting state is then read back and set again, so the final value is whatever the
        // configured grid holds.
        FilterGrid filterGrid = (FilterGrid) this.getView().getControl(KEY_FILTER);
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(billType);
        EntityTypeUtil helper = new EntityTypeUtil();
        List<Map<String, Object>> defaultCols = helper.getFilterColumns(mainEntityType, false);
        if (StringUtils.isNotEmpty(defaultFilter)) {
            FilterCondition filterCondition = (FilterCondition) SerializationUtils.fromJsonString(defaultFilter, FilterCondition.class);
            filterGrid.SetValue(filterCondition);
        }
        filterGrid.setFilterColumns(defaultCols);
        filterGrid.setEntityNumber(billType);
        FilterCondition condition = filterGrid.getFilterGridState().getFilterCondition();
        filterGrid.SetValue(condition);
        Label billNameLab = (Label) this.getControl(KEY_FILTERNAME);
        // The label above the filter shows the bill type's display name.
        billNameLab.setText(mainEntityType.getDisplayName().getLocaleValue());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs event) {
        super.afterDoOperation(event);
        // Only successful operations are acted on; a null or failed result changes nothing.
        if (event.getOperationResult() != null && event.getOperationResult().isSuccess()) {
            String opKey = event.getOperateKey();
            QueryConditionBusiness holder = new QueryConditionBusiness(getView());
            if (SAVE_SCHEME_OP_KEY.equals(opKey)) {
                // The extension hook runs before saveScheme so it can act on the view before the
                // scheme is stored.
                holder.beforeSaveSchemeExt(getView());
                holder.saveScheme();
            } else if (DELETE_SCHEME_OP_KEY.equals(opKey)) {
                // Delete, set default and cancel default need a selected scheme row; with none,
                // the method returns before calling the business method.
                if (checkSelectScheme(event)) {
                    return;
                }
                holder.deleteScheme();
                this.getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "EntryQueryConditionFormPlugin_0", "taxc-bdtaxr-base", new Object[0]));
            } else if (ADD_SCHEME_OP_KEY.equals(opKey)) {
                holder.addScheme();
                FilterGrid filterGrid = (FilterGrid) this.getView().getControl(KEY_FILTER);
                if (filterGrid != null) {
                    // A new scheme starts from an empty filter condition.
                    filterGrid.SetValue(new FilterCondition());
                }

            } else if (RESET_SCHEME_OP_KEY.equals(opKey)) {
                holder.resetScheme();
            } else if (DEFAULT_SCHEME_OP_KEY.equals(opKey)) {
                if (checkSelectScheme(event)) {
                    return;
                }
                holder.defaultScheme();
            } else if (CANCEL_DEFAULT_SCHEME_OP_KEY.equals(opKey)) {
                if (checkSelectScheme(event)) {
                    return;
                }
                holder.cancelScheme();
            }
        }
    }

    /**
     * 返回页面数据
     */
    public void returnData() {
        // The result is a JSON object with the keys "filtervalue" (serialized condition),
        // "entryKey" (cached key) and "billEntity" (the grid's entity number).
        JSONObject returnData = new JSONObject();
        FilterGrid filterGrid = (FilterGrid) this.getView().getControl(KEY_FILTER);
        FilterCondition condition = filterGrid.getFilterGridState().getFilterCondition();
        String jsonStr = SerializationUtils.toJsonString(condition);
        //从缓存取出entryKey,查询方案返回到上一个操作的entry上
        String entryKey = getPageCache().get(ENTRY_KEY);
        returnData.put("filtervalue", jsonStr);
        returnData.put(ENTRY_KEY, entryKey);
        //保存该表单的标识id，在返回的查询条件中进行区分
        returnData.put(BILL_ENTITY, filterGrid.getEntityNumber());
        // Data is returned before close, so the parent gets it with the close.
        this.getView().returnDataToParent(returnData);
        this.getView().close();
    }

    /**
     * Returns true when no scheme row is selected, after showing a tip. The operation's own
     * message is suppressed, so only the tip appears.
     */
    public boolean checkSelectScheme(AfterDoOperationEventArgs event) {
        int[] selectRows = ((EntryGrid) this.getView().getControl(SCHEME_ENTRYKEY)).getSelectRows();
        if (selectRows.length < 1) {
            getView().showTipNotification(ResManager.loadKDString("请先选择方案。", "EntryQueryConditionFormPlugin_1", "taxc-bdtaxr-base", new Object[0]));
            event.getOperationResult().setShowMessage(Boolean.FALSE);
            return true;
        }
        return false;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entryGrid = (EntryGrid) this.getView().getControl(SCHEME_ENTRYKEY);
        entryGrid.addRowClickListener(this);
        Button defaultBtn = (Button) this.getView().getControl(BUTTONAP_KEY);
        defaultBtn.addClickListener(this);
        super.registerListener(e);
        Button conditonBtn = (Button) this.getView().getControl(BTNOK);
        conditonBtn.addClickListener(this);

        FilterGrid filterGrid = (FilterGrid) this.getControl(KEY_FILTER);
        // The F7 listener lets beforeF7Select swap the reference entity for filter fields.
        filterGrid.addBeforeF7SelectListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // Only the OK button returns data; clicks on "buttonap" go no further than super.click.
        if (StringUtils.isNotBlank(source.getKey()) && BTNOK.equals(source.getKey())) {
            returnData();
        }
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
        String key = ((EntryGrid) e.getSource()).getKey();
        // A row click on the scheme grid loads that row's scheme; a click with no selected row is
        // ignored.
        if (SCHEME_ENTRYKEY.equals(key)) {
            EntryGrid entryGrid = (EntryGrid) this.getView().getControl(SCHEME_ENTRYKEY);
            int[] selectRows = entryGrid.getSelectRows();
            if (selectRows.length < 1) {
                return;
            }
            QueryConditionBusiness holder = new QueryConditionBusiness(getView());
            holder.setScheme(e.getRow());
            // Loading a scheme is not an edit, so the dirty flag is cleared again.
            this.getModel().setDataChanged(false);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        MessageBoxResult result = e.getResult();
        // Only the "close" confirmation is handled. Yes sets "isclose" to true and closes again,
        // and beforeClosed then lets the close through. Cancel stores false and keeps the dialog
        // open.
        if (e.getCallBackId().equals("close")) {
            boolean isClose = true;
            if (MessageBoxResult.Yes.equals(result)) {
                //直接退出
                this.getView().getPageCache().put("isclose", String.valueOf(true));
                this.getView().close();
            } else if (MessageBoxResult.Cancel.equals(result)) {
                // 返回编辑
                isClose = false;
            }
            // Any result other than Cancel leaves the stored flag as "true".
            this.getView().getPageCache().put("isclose", String.valueOf(isClose));
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // A "WFTYPEERRO" page-cache value of "true" skips the unsaved-changes check completely.
        if ("true".equals(getView().getPageCache().get("WFTYPEERRO"))) {
            return;
        }
        boolean isDataChange = this.getModel().getDataChanged();
        //用于关闭提示弹框
        boolean isClose = "true".equals(getView().getPageCache().get("isclose"));
        // Example: the model is dirty and "isclose" is not set, so the confirm box shows and this
        // close is cancelled. After Yes, "isclose" is "true" and the next close passes.
        if (isDataChange && !isClose) {
            Map<Integer, String> btnNameMaps = new HashMap<>(16);
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "EntryQueryConditionFormPlugin_2", "taxc-bdtaxr-base", new Object[0]));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("直接退出", "EntryQueryConditionFormPlugin_3", "taxc-bdtaxr-base", new Object[0]));
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("close", this);
            String msg = ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。", "EntryQueryConditionFormPlugin_4", "taxc-bdtaxr-base", new Object[0]);
            // The model's change description is shown as the detail of the confirm box.
            this.getView().showConfirm(msg, this.getModel().getChangeDesc(), options, ConfirmTypes.Save, callBackListener, btnNameMaps);
            e.setCancel(true);
        }
    }

    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent evt) {
        // F7 lookups on "tdm_account" in the filter are redirected to "tdm_account_summary".
        if ("tdm_account".equals(evt.getRefEntityId())) {
            evt.setRefEntityId("tdm_account_summary");
        }
    }
}
