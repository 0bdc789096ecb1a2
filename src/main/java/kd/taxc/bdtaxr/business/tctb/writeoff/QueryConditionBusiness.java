/*
 * Keeps per-user saved query-condition schemes for a form view: each scheme is a
 * bdtaxr_wf_query_scheme record holding the form's data entity serialized to JSON, listed in the
 * scheme_entry grid. initSchemesList fills the grid, and setDefaultScheme selects the default and
 * caches the untouched form state. saveScheme builds a record from the current form, checks the
 * name under a distributed lock, saves it and moves its row to the top of the grid. setScheme and
 * resetScheme deserialize stored JSON back onto the form's field-edit controls and filter grid and
 * clear other entries. Page-cache keys isinit, initschemestr and isAddSchemeCacheKey carry state
 * between requests.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

import org.apache.commons.collections.CollectionUtils;

public class QueryConditionBusiness {
    /**
     * Extend name of the form's data entity type, taken once in the constructor; used as the
     * lock-key prefix, the saved formid, the same-name scope and the type for deserializing
     * schemes.
     */
    private final String formId;
    private IFormView view;
    /**
     * Set to true by addScheme and resetScheme and not cleared anywhere in this class; while it is
     * true, setDbValueFomValue writes each FieldProp's default value instead of the stored one.
     */
    private boolean isAddScheme = false;
    /**
     * Entity keys that setDbValueFomValue must not clear; being a set, the repeated adds of formId
     * and scheme_entry on each call keep one copy.
     */
    private Set<String> removeEntities = new HashSet<>(16);

    public QueryConditionBusiness(IFormView view) {
        this.view = view;
        DynamicObject dataEntityDyc = this.view.getModel().getDataEntity(true);
        this.formId = dataEntityDyc.getDataEntityType().getExtendName();
    }

    /**
     * Does nothing when the user has no schemes, so existing grid rows stay as they are; otherwise
     * the grid is replaced.
     */
    public void initSchemesList() {
        DynamicObjectCollection schemeDycs = getSaveSchemeListDataExt(view);
        if (CollectionUtils.isEmpty(schemeDycs)) {
            return;
        }

        // 设置好方案先
        TableValueSetter vs = new TableValueSetter();
        vs.addField("schemeid_entry");
        vs.addField("schemename_entry");
        vs.addField("isdefaultscheme_entry");
        for (DynamicObject item : schemeDycs) {
            Object schemeId = item.getLong("id");
            Object schemeName = item.getString("name");
            Boolean isdefaultScheme = item.getBoolean("isdefault");
            vs.addRow(new Object[] {schemeId, schemeName, isdefaultScheme});
        }
        // 清空方案
        view.getModel().deleteEntryData("scheme_entry");
        // 批量赋值
        view.getModel().beginInit();
        int rowCount = vs.getCount();
        if (rowCount != 0) {
            ((AbstractFormDataModel)view.getModel()).batchCreateNewEntryRow("scheme_entry", vs);
        }
        view.getModel().endInit();
        view.updateView("scheme_entry");
    }

    public DynamicObjectCollection getSaveSchemeListDataExt(IFormView view) {
        // The key is built the same way here and in buildSchemeDyc, so listed schemes match those
        // saved from the same page.
        String pageKey = getWfEntryKey(view);
        QFilter formIdf = new QFilter("formid", "=", view.getEntityId());
        formIdf.and("creator", "=", RequestContext.get().getCurrUserId());
        formIdf.and("wfpagekey", "=", pageKey);
        // Sorting by isdefault desc puts the default scheme at row 0, which setDefaultScheme
        // relies on; ties are ordered newest modification first.
        DynamicObjectCollection schemeDycs = QueryServiceHelper.query(this.getClass().getName(), "bdtaxr_wf_query_scheme", "id,name,isdefault,schemestr,wfpagekey",
                formIdf.toArray(), "isdefault desc,modifytime desc");
        return schemeDycs;
    }

    private String getWfEntryKey(IFormView view) {
        // The key is billType followed by entryKey; with billType "X" and entryKey "Y" the result
        // is "XY", and a missing parameter becomes the text "null" through string concatenation.
        String entryKey = (String)view.getFormShowParameter().getCustomParam("entryKey");
        String wfType = (String)view.getFormShowParameter().getCustomParam("billType");
        return wfType + entryKey;
    }

    /**
     * 设置默认方案
     *
     * 说明：打开界面 ----> 检测是否有默认方案 --- 有----> 选中默认方案
     */
    public void setDefaultScheme() {
        String isInit = (String)view.getPageCache().get("isinit");
        int entryRowCount = view.getModel().getEntryRowCount("scheme_entry");
        if (isInit != null || entryRowCount < 1) {
            return;
        }
        EntryGrid entryGrid = this.view.getControl("scheme_entry");
        // Only row 0 is checked because the query sorts the default scheme first.
        Boolean isDefault = (Boolean)this.view.getModel().getValue("isdefaultscheme_entry", 0);
        String defaultFilter = (String)this.view.getFormShowParameter().getCustomParam("defaultFilter");
        // 未带默认筛选条件开窗时选中默认方案
        if (isDefault && StringUtils.isEmpty(defaultFilter)) {
            entryGrid.selectRows(0);
        }
        this.view.getPageCache().put("isinit", "");
        // 记录未修改前的条件字符串
        DynamicObject formDataEntityDyc = this.view.getModel().getDataEntity(true);
        // This snapshot of the untouched form is what resetScheme restores, so it must be taken
        // before any scheme values are written.
        String schemeStr = toJson(formDataEntityDyc);
        view.getPageCache().put("initschemestr", schemeStr);
    }

    /**
     * Copies the filter grid's condition into the filtervalue field as JSON so it becomes part of
     * the data entity that toJson stores; selectSchemeDealExt reads it back.
     */
    public void beforeSaveSchemeExt(IFormView view) {
        String filterCtl = "filter";
        FilterGrid filterGrid = view.getControl(filterCtl);
        FilterCondition condition = filterGrid.getFilterGridState().getFilterCondition();
        String jsonStr = SerializationUtils.toJsonString(condition);
        view.getModel().setValue("filtervalue", jsonStr);
    }

    /**
     * 保存方案
     * 
     * isNew 表示是否用新 id,第一次保存方案 或者 从已有方案切换到新方案，需要使用新 id。
     */
    public DynamicObject saveScheme() {
        // 获取界面模型上的最新数据
        DynamicObject formDataEntityDyc = this.view.getModel().getDataEntity(true);
        // 获取当前选中方案
        int currentRow = this.view.getModel().getEntryCurrentRowIndex("scheme_entry");
        Object selSchemeId = this.view.getModel().getValue("schemeid_entry", currentRow);
        Boolean isDefault = (Boolean)this.view.getModel().getValue("isdefaultscheme_entry", currentRow);
        // 是不是新增方案过程中
        boolean isNew = (selSchemeId == null || selSchemeId.equals(0L)) || this.view.getPageCache().get("isAddSchemeCacheKey") != null;
        // 如果方案名称字段值和列表选中行不一致 判定为新增
        String setSchemeName = formDataEntityDyc.getString("schemename");
        Object entrySchemeName = this.view.getModel().getValue("schemename_entry", currentRow);
        // Changing the name field saves a new scheme instead of renaming the selected one; for
        // example, selected row "A" with name field "B" creates a record "B" and leaves "A" in
        // place.
        if (!setSchemeName.equals(entrySchemeName)) {
            isNew = true;
        }
        DynamicObject schemeDyc = buildSchemeDyc(selSchemeId, isNew);
        // Locking on formId plus the name serializes concurrent saves of the same name, so the
        // duplicate check and the save are not interleaved; try-with-resources releases the lock.
        String lockKey = formId + schemeDyc.getString("name");
        try (DLock lock = DLock.create(lockKey, "bdtaxr-base-QueryConditionBusiness")) {
            lock.lock();
            checkHasSameNameScheme(schemeDyc);
            invokeSaveScheme(new DynamicObject[] {schemeDyc});
        }
        // 移除旧的方案dyc
        if (!isNew) {
            this.view.getModel().deleteEntryRow("scheme_entry", currentRow);
        }
        DynamicObjectCollection formSchemeDycs = formDataEntityDyc.getDynamicObjectCollection("scheme_entry");

        // 插入保存后的方案dyc; 注意：如果是旧方案，则先移除，在插入。
        int index;
        // An empty grid gets a new row through createNewEntryRow; otherwise the row is inserted at
        // position 0, so the saved scheme is always the top row.
        if (formSchemeDycs.isEmpty()) {
            index = this.view.getModel().createNewEntryRow("scheme_entry");
        } else {
            index = 0;
            this.view.getModel().insertEntryRow("scheme_entry", index);
        }
        // Only an existing scheme keeps its previous default flag; a new row leaves the flag at
        // its initial value.
        if (!isNew) {
            this.view.getModel().setValue("isdefaultscheme_entry", isDefault, index);
        }
        this.view.getModel().setValue("schemename_entry", schemeDyc.get("name"), index);
        this.view.getModel().setValue("schemeid_entry", schemeDyc.getPkValue(), index);
        // 设置选中行
        EntryGrid entryGrid = this.view.getControl("scheme_entry");
        entryGrid.selectRows(index);
        // 移除添加方案缓存
        this.view.getPageCache().remove("isAddSchemeCacheKey");
        // 清理脏数据标记
        this.view.getModel().setDataChanged(false);
        return schemeDyc;
    }

    /**
     * 删除方案
     * 
     */
    public void deleteScheme() {
        EntryGrid entryGrid = this.view.getControl("scheme_entry");
        // Only the first selected row is deleted; with no selection nothing happens.
        int[] selectRows = entryGrid.getSelectRows();
        if (selectRows.length < 1) {
            return;
        }
        int currentRow = selectRows[0];
        Long schemeId = (Long)this.view.getModel().getValue("schemeid_entry", currentRow);
        // The grid row is removed before the database record; the id was read first because the
        // row is gone afterwards.
        this.view.getModel().deleteEntryRow("scheme_entry", currentRow);
        DeleteServiceHelper.delete("bdtaxr_wf_query_scheme", new QFilter[] {new QFilter("id", "=", schemeId)});
        DynamicObjectCollection entryEntity = this.view.getModel().getEntryEntity("scheme_entry");
        if (CollectionUtils.isEmpty(entryEntity)) {
            // With no schemes left the form returns to its initial state; otherwise the first
            // remaining row is selected.
            resetScheme();
        } else {
            // 设置新的选中行
            EntryGrid entryGrid2 = this.view.getControl("scheme_entry");
            entryGrid2.selectRows(0);
        }
    }

    /**
     * 打开新增方案面板的事件处理
     * 
     * 支持手动新增方案
     */
    public void addScheme() {
        isAddScheme = true;
        EntryGrid entryGrid = this.view.getControl("scheme_entry");
        // Selecting row -1 clears the grid selection, so no existing scheme looks active while the
        // new one is edited.
        entryGrid.selectRows(-1);
        resetScheme();
        // This flag makes the next saveScheme create a new record even if a row index still points
        // to an old scheme.
        this.view.getPageCache().put("isAddSchemeCacheKey", "");
    }

    /**
     * 重置方案：恢复初始条件，隐藏方案操作按钮。
     */
    public void resetScheme() {
        isAddScheme = true;
        // Restores the snapshot cached by setDefaultScheme; if nothing was cached, toDynamicObject
        // returns an empty object of the form type.
        String filterSchemeStr = this.view.getPageCache().get("initschemestr");
        DynamicObject dbFormDataDyc = toDynamicObject(filterSchemeStr);
        setDbValueFomValue(dbFormDataDyc);
        // Delete and default buttons are hidden because no saved scheme is active after a reset;
        // setButtonView shows them again.
        this.view.setVisible(Boolean.FALSE, new String[] {"deletescheme"});
        this.view.setVisible(Boolean.FALSE, new String[] {"setdefault"});
        this.view.setVisible(Boolean.FALSE, new String[] {"canceldefault"});
        this.view.updateView("filtersplit");
    }

    /**
     * 设置默认
     */
    public void defaultScheme() {
        // setOtherSchemeNotDefault saves the new default in the database, and the grid flag is
        // then set to match.
        int currentRow = this.view.getModel().getEntryCurrentRowIndex("scheme_entry");
        Object selSchemeId = this.view.getModel().getValue("schemeid_entry", currentRow);
        setOtherSchemeNotDefault(selSchemeId);
        this.view.getModel().setValue("isdefaultscheme_entry", Boolean.TRUE, currentRow);
        this.view.updateView("isdefaultscheme_entry", currentRow);
        // 设置按钮权限
        setButtonView(Boolean.TRUE);
        this.view.getModel().setDataChanged(false);
    }

    /**
     * 取消默认
     */
    public void cancelScheme() {
        // Loads the full record by id, clears only its isdefault flag and updates it; other
        // schemes are not changed.
        int currentRow = this.view.getModel().getEntryCurrentRowIndex("scheme_entry");
        Object selSchemeId = this.view.getModel().getValue("schemeid_entry", currentRow);
        // 查询方案变量
        DynamicObject currentScheme =
            BusinessDataServiceHelper.loadSingle(selSchemeId, EntityMetadataCache.getDataEntityType("bdtaxr_wf_query_scheme"));
        currentScheme.set("isdefault", Boolean.FALSE);
        SaveServiceHelper.update(currentScheme);
        // 设置界面
        this.view.getModel().setValue("isdefaultscheme_entry", Boolean.FALSE, currentRow);
        this.view.updateView("isdefaultscheme_entry", currentRow);
        // 设置按钮权限
        setButtonView(Boolean.FALSE);
        this.view.getModel().setDataChanged(false);
    }

    /**
     * 切换方案
     * 
     * @param row 选中行
     */
    public void setScheme(int row) {
        // The id cell is cast to Long, so it must hold a Long or be empty.
        Long schemeId = (Long)this.view.getModel().getValue("schemeid_entry", row);
        setScheme(schemeId);
        this.view.getModel().setDataChanged(false);
    }

    /**
     * 切换方案
     * 
     * @param schemeId
     */
    public void setScheme(Long schemeId) {
        // An empty or unsaved row (id null or 0) has no stored state to load.
        if (schemeId == null || schemeId.equals(0L)) {
            return;
        }
        DynamicObject schemeDyc = getScheme(schemeId);
        if (schemeDyc == null) {
            return;
        }
        // schemestr_tag holds the JSON string that buildSchemeDyc wrote with toJson.
        String filterSchemeStr = schemeDyc.getString("schemestr_tag");
        DynamicObject dbFormDataDyc = toDynamicObject(filterSchemeStr);
        setDbValueFomValue(dbFormDataDyc);
        selectSchemeDealExt(dbFormDataDyc, view);
        this.view.updateView("filtersplit");
        // Copying the stored name into the name field makes saveScheme's name comparison match, so
        // saving again updates this scheme.
        this.view.getModel().setValue("schemename", schemeDyc.get("name"));
        // 获取按钮是否可见
        Boolean isDefault = (Boolean)schemeDyc.get("isdefault");
        setButtonView(isDefault);
        // Picking an existing scheme ends any pending add, so the next save updates the selected
        // record.
        this.view.getPageCache().remove("isAddSchemeCacheKey");
    }

    /**
     * 切换方案处理条件面板
     */
    public void selectSchemeDealExt(DynamicObject dbFormDataDyc, IFormView view) {
        FilterGrid filterGrid = view.getControl("filter");
        String filterValue = dbFormDataDyc.getString("filtervalue");
        // A scheme saved without a filter value sets an empty FilterCondition, so conditions from
        // the last scheme do not stay on the grid.
        if (StringUtils.isEmpty(filterValue)) {
            FilterCondition filterCondition = new FilterCondition();
            filterGrid.SetValue(filterCondition);
            return;
        }
        FilterCondition filterCondition = (FilterCondition)SerializationUtils.fromJsonString(filterValue, FilterCondition.class);
        filterGrid.SetValue(filterCondition);
    }

    /**
     * 设置按钮可见性
     * 
     * @param isDefault
     */
    private void setButtonView(Boolean isDefault) {
        // Delete is always shown, and exactly one of setdefault and canceldefault is visible; for
        // example, isDefault true hides setdefault and shows canceldefault.
        this.view.setVisible(Boolean.TRUE, new String[] {"deletescheme"});
        this.view.setVisible(!isDefault, new String[] {"setdefault"});
        this.view.setVisible(isDefault, new String[] {"canceldefault"});
        updateViews("setdefault", "canceldefault");
    }

    /**
     * Refreshes each named control one by one.
     */
    private void updateViews(String... fields) {
        for (String field : fields) {
            this.view.updateView(field);
        }
    }

    /**
     * 将默认的方案, 全部改成非默认
     *
     * @param selSchemeId
     */
    public void setOtherSchemeNotDefault(Object selSchemeId) {
        // Collects the selected id plus the id of every other row flagged as default in the grid,
        // clears those grid flags, then saves the selected record as default and the others as
        // non-default. For example, row 10 default with row 20 selected gives ids {20, 10}; 20
        // becomes true and 10 false.
        int entryRowCount = this.view.getModel().getEntryRowCount("scheme_entry");
        Set<Object> schemeIds = new HashSet<>(entryRowCount);
        schemeIds.add(selSchemeId);
        for (int i = 0; i < entryRowCount; i++) {
            Object schemeId = this.view.getModel().getValue("schemeid_entry", i);
            if ((Boolean)this.view.getModel().getValue("isdefaultscheme_entry", i) && !schemeId.equals(selSchemeId)) {
                schemeIds.add(schemeId);
                this.view.getModel().setValue("isdefaultscheme_entry", Boolean.FALSE, i);
                this.view.updateView("isdefaultscheme_entry", i);
            }
        }
        // 更新方案变量
        DynamicObject[] otherSchemeDycs =
            BusinessDataServiceHelper.load(schemeIds.toArray(), EntityMetadataCache.getDataEntityType("bdtaxr_wf_query_scheme"));
        for (DynamicObject ohterSchemeDyc : otherSchemeDycs) {
            // The match relies on the loaded primary key equalling the grid id object, both read
            // as Long values here.
            if (ohterSchemeDyc.getPkValue().equals(selSchemeId)) {
                ohterSchemeDyc.set("isdefault", Boolean.TRUE);
            } else {
                ohterSchemeDyc.set("isdefault", Boolean.FALSE);
            }
        }
        // 批量保存
        SaveServiceHelper.update(otherSchemeDycs);
    }

    /**
     * 根据方案id查询方案DYC
     * 
     * @param schemeId
     * @return
     */
    public DynamicObject getScheme(Long schemeId) {
        // Returns null when no record has the id; setScheme then does nothing.
        DynamicObject schemeDyc = null;
        QFilter idf = new QFilter("id", "=", schemeId);
        DynamicObjectCollection schemeDycs =
            QueryServiceHelper.query(this.getClass().getName(), "bdtaxr_wf_query_scheme", "id,name,isdefault,schemestr_tag", idf.toArray(), null);
        if (schemeDycs.size() > 0) {
            schemeDyc = schemeDycs.get(0);
        }
        return schemeDyc;
    }

    /**
     * 检查是否有同名方案。
     * 
     * @param schemeDyc
     */
    private void checkHasSameNameScheme(DynamicObject schemeDyc) {
        String name = schemeDyc.getString("name");
        // A null or empty name is rejected before any query.
        if (StringUtils.isEmpty(name)) {
            throw new KDBizException(
                ResManager.loadKDString("保存方案失败，名称不能为空。", "QueryConditionBusiness_0", "taxc-bdtaxr-base", new Object[0]));
        }
        // 是否存在同名方案。
        QFilter formIdFilter = new QFilter("formid", "=", this.formId);
        formIdFilter.and("name", "=", name);
        formIdFilter.and("id", "!=", schemeDyc.getPkValue());
        formIdFilter.and("creator", "=", UserServiceHelper.getCurrentUserId());
        boolean isHasSameNameScheme = QueryServiceHelper.exists("bdtaxr_wf_query_scheme", formIdFilter.toArray());
        if (isHasSameNameScheme) {
            String msg = ResManager.loadKDString("保存方案失败，%s: “名称” 重复。", "QueryConditionBusiness_1", "taxc-bdtaxr-base", new Object[0]);
            // The loaded message has one %s, filled with the duplicate name.
            msg = String.format(msg, schemeDyc.getString("name"));
            throw new KDBizException(msg);
        }
    }

    /**
     * 保存方案
     * 
     * @param schemeDycs
     */
    public void invokeSaveScheme(DynamicObject[] schemeDycs) {
        OperateOption option = OperateOption.create();
        // The ishasright variable is passed to the save operation through the option.
        option.setVariableValue("ishasright", "true");
        OperationResult result =
            OperationServiceHelper.executeOperate("save", "bdtaxr_wf_query_scheme", schemeDycs, option);
        List<IOperateInfo> errors = result.getAllErrorOrValidateInfo();
        // On failure every error or validation message is joined, one per line; if there are none,
        // the result's own message is used so the exception still explains the failure.
        if (!result.isSuccess()) {
            StringBuilder msg = new StringBuilder();
            msg.append(ResManager.loadKDString("保存方案失败：", "QueryConditionBusiness_2", "taxc-bdtaxr-base", new Object[0]));
            for (IOperateInfo error : errors) {
                OperateInfo operror = (OperateInfo)error;
                msg.append(operror.getMessage()).append('\n');
            }
            if (errors.isEmpty()) {
                msg.append(result.getMessage()).append('\n');
            }
            throw new KDBizException(msg.toString());
        }
    }

    /**
     * 根据界面DYC, 设置各字段的值。
     * 
     * @param selSchemeId
     * @param isNew
     * @return
     */
    public DynamicObject buildSchemeDyc(Object selSchemeId, boolean isNew) {
        // The default flag is read from the current grid row, so it belongs to the scheme that row
        // points to.
        int currentRow = this.view.getModel().getEntryCurrentRowIndex("scheme_entry");
        Boolean isDefault = (Boolean)this.view.getModel().getValue("isdefaultscheme_entry", currentRow);
        DynamicObject formDataEntityDyc = this.view.getModel().getDataEntity(true);
        String name = formDataEntityDyc.getString("schemename");
        DynamicObject schemeDyc;
        if (isNew) {
            schemeDyc = createSchemeDyc(name);
        } else {
            // An existing scheme is reloaded from the database; if its record is gone, a new one
            // is created under the same name.
            DynamicObject[] schemeDycs =
                BusinessDataServiceHelper.load(new Object[] {selSchemeId}, EntityMetadataCache.getDataEntityType("bdtaxr_wf_query_scheme"));
            if (schemeDycs.length > 0) {
                schemeDyc = schemeDycs[0];
            } else {
                schemeDyc = createSchemeDyc(name);
            }
        }
        // The whole form data entity is serialized, including filtervalue from
        // beforeSaveSchemeExt.
        String schemeStr = toJson(formDataEntityDyc);
        schemeDyc.set("name", name);
        schemeDyc.set("wfpagekey", getWfEntryKey(this.view));
        schemeDyc.set("formid", formId);
        schemeDyc.set("modifier", RequestContext.get().getCurrUserId());
        // 如果是新增状态，跳过。
        if (schemeDyc.getDataEntityState().getFromDatabase()) {
            schemeDyc.set("modifytime", new Date());
        }
        schemeDyc.set("schemestr_tag", schemeStr);
        // New schemes keep the record's default isdefault value; only updates copy the flag from
        // the grid.
        if (!isNew) {
            schemeDyc.set("isdefault", isDefault);
        }
        return schemeDyc;
    }

    /**
     * 创建方案dyc
     * 
     * @param name
     * @return
     */
    public DynamicObject createSchemeDyc(String name) {
        // The name also becomes the number, and the id is generated from the table alias before
        // saving, so getPkValue is usable in the duplicate check and in the grid right away.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("bdtaxr_wf_query_scheme");
        DynamicObject schemeDyc = createObj(dataEntityType);
        Date now = new Date();
        schemeDyc.set("number", name);
        schemeDyc.set("creator", RequestContext.get().getCurrUserId());
        schemeDyc.set("createtime", now);
        schemeDyc.set("modifytime", now);
        schemeDyc.set("status", "C");
        schemeDyc.set("enable", "1");
        schemeDyc.set("id", DB.genLongId(dataEntityType.getAlias()));
        return schemeDyc;
    }

    private String toJson(DynamicObject filterObj) {
        // The binder is not limited to database properties, so all properties of the form are
        // written, with full locale values and without complex properties.
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(filterObj.getDynamicObjectType());
        binder.setOnlyDbProperty(false);
        DcJsonSerializer jser = new DcJsonSerializer(binder);
        jser.setIsLocaleValueFull(true);
        jser.setSerializeComplexProperty(false);
        String filterStr = jser.serializeToString(filterObj, null);
        // The serialized object is wrapped under the key custfilters, so the stored text is JSON
        // whose custfilters value is itself a JSON string; toDynamicObject unwraps it the same
        // way.
        Map<String, Object> param = new HashMap<>(16);
        param.put("custfilters", filterStr);
        return SerializationUtils.toJsonString(param);
    }

    public DynamicObject toDynamicObject(String schemeJson) {
        // Deserializes using the type of formId, so stored JSON must come from the same form; null
        // or empty input gives an empty object.
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(formId);
        if (StringUtils.isEmpty(schemeJson)) {
            return createObj(type);
        }
        Map<String, Object> filterMap = (Map)SerializationUtils.fromJsonString(schemeJson, HashMap.class);
        String custfilters = (String)filterMap.get("custfilters");
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(type);
        DcJsonSerializer jser = new DcJsonSerializer(binder);
        DynamicObject fromDataDyc = (DynamicObject)jser.deserializeFromString(custfilters, null);
        // Loads the referenced data of the deserialized object against the type, so reference
        // fields come back as objects and not only ids.
        BusinessDataReader.loadRefence(new DynamicObject[] {fromDataDyc}, type);
        return fromDataDyc;
    }

    public DynamicObject createObj(DynamicObjectType type) {
        return new DynamicObject(type);
    }

    /**
     * Writes stored header values onto the form at row 0, then clears every entry except the main
     * entity and scheme_entry.
     */
    private void setDbValueFomValue(DynamicObject dbFormDataDyc) {
        // 获取动态模型
        MainEntityType newFormDataEntityType = this.view.getModel().getDataEntityType();
        // 把方案中的值set到form上
        FormRoot rootControl = (FormRoot)this.view.getRootControl();
        setDbValueFomValue(rootControl, dbFormDataDyc, newFormDataEntityType, 0);
        // 获取实体集合
        Map<String, EntityType> allEntities = newFormDataEntityType.getAllEntities();
        this.removeEntities.add(formId);
        // 排除方案分录
        this.removeEntities.add("scheme_entry");
        // 清空其余分录数据
        for (Map.Entry<String, EntityType> item : allEntities.entrySet()) {
            if (removeEntities.contains(item.getKey())) {
                continue;
            }
            this.view.getModel().deleteEntryData(item.getKey());
        }
    }

    /**
     * 根据方案中的值set到form上
     * 
     * @param container
     * @param dbFormDataDyc
     * @param newFormDataEntityType
     * @param index
     */
    private void setDbValueFomValue(Container container, DynamicObject dbFormDataDyc, DynamicObjectType newFormDataEntityType, int index) {
        // A property is written only if it backs a field-edit control on the form and also exists
        // in the stored object's type, so fields added or removed since saving are skipped.
        Set<String> keySet = new HashSet<>(16);
        initFilterFieldKeySet(keySet, container);
        DataEntityPropertyCollection dbProps = dbFormDataDyc.getDynamicObjectType().getProperties();
        for (IDataEntityProperty formProps : newFormDataEntityType.getProperties()) {
            if (!keySet.contains(formProps.getName()) || !dbProps.containsKey(formProps.getName())) {
                continue;
            }
            Object val = dbFormDataDyc.get(formProps.getName());
            // During an add or reset, field properties get their default value, so the stored
            // value is replaced.
            if (isAddScheme && formProps instanceof FieldProp) {
                val = ((FieldProp)formProps).getDefValue();
            }
            view.getModel().setValue(formProps.getName(), val, index);
        }
    }

    /**
     * 初始化筛选条件字段key set
     * 
     * @param keySet
     * @param container
     */
    private void initFilterFieldKeySet(Set<String> keySet, Container container) {
        // Walks the control tree recursively; a date range control is tested before FieldEdit and
        // adds both its start and end field keys, and controls that are neither field edits nor
        // containers add nothing.
        for (Control control : container.getItems()) {
            if (control instanceof DateRangeEdit) {
                DateRangeEdit rangeEdit = (DateRangeEdit)control;
                keySet.add(rangeEdit.getStartDateFieldKey());
                keySet.add(rangeEdit.getEndDateFieldKey());
            } else if (control instanceof FieldEdit) {
                keySet.add(control.getKey());
            } else if (control instanceof Container) {
                initFilterFieldKeySet(keySet, (Container)control);
            }
        }
    }
}
