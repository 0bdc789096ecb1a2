/*
 * Drives a form where the current user keeps manual write-off schemes. A grid on the left lists
 * the user's schemes for the business type given in the custom parameter, and the fields on the
 * right show the selected scheme. On new data the schemes are loaded and the default row's index
 * is put in the page cache, and afterBindData reads it back to select that row. Clicking a row
 * copies the stored scheme into the right-hand fields, and the add, delete, set-default and save
 * operations keep the grid and the stored schemes in step through ManualSchemeBusiness. The scene
 * and schema lookups are narrowed through WfBusiness, and the schema lookup depends on the chosen
 * scene.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.tctb.writeoff.ManualSchemeBusiness;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfBusiness;

import org.apache.commons.collections.CollectionUtils;

public class ManualWfSchemePlugin extends AbstractFormPlugin implements RowClickEventListener, ICloseCallBack, BeforeF7SelectListener {
    public static final String SCHEME_ENTRY = "scheme_entry";
    public static final String SCHEMEIDFIELD_ENTRY = "schemeid_entry";
    public static final String SCHEMENAMEFIELD_ENTRY = "schemename_entry";
    public static final String SCHEMEISDEFAULTFIELD_ENTRY = "isdefaultscheme_entry";
    /**
     * These helper instances are created with the plugin, and the public setters can replace them
     * before any event uses them.
     */
    private ManualSchemeBusiness manualSchemeBusiness = new ManualSchemeBusiness();
    private WfBusiness wfBusiness = new WfBusiness();

    public void setManualSchemeBusiness(ManualSchemeBusiness manualSchemeBusiness) {
        this.manualSchemeBusiness = manualSchemeBusiness;
    }

    public void setWfBusiness(WfBusiness wfBusiness) {
        this.wfBusiness = wfBusiness;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Row clicks on the scheme grid, clicks on buttonap and F7 lookups on orgs, wfscene and
        // wfschema are all handled by this plugin.
        EntryGrid entryGrid = this.getView().getControl(SCHEME_ENTRY);
        entryGrid.addRowClickListener(this);
        Button defaultBtn = this.getView().getControl("buttonap");
        defaultBtn.addClickListener(this);
        MulBasedataEdit orgs = this.getControl("orgs");
        orgs.addBeforeF7SelectListener(this);
        BasedataEdit wfscene = this.getControl("wfscene");
        wfscene.addBeforeF7SelectListener(this);
        MulBasedataEdit wfschema = this.getControl("wfschema");
        wfschema.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        String businesstype = getBusinesstype();
        // Only schemes of the logged-in user for the business type passed in the custom parameter
        // are listed.
        DynamicObject[] schemeList= manualSchemeBusiness.queryUserSchemeList(RequestContext.get().getCurrUserId(),businesstype);
        initCardEntry(schemeList);
    }

    private String getBusinesstype() {
        return (String) this.getView().getFormShowParameter().getCustomParam("businesstype");
    }

    /**
     * 获取冲销核定编号
     */
    private String getWfRecordNumber() {
        return (String) this.getView().getFormShowParameter().getCustomParam("wfRecordNumber");
    }

    private void initCardEntry(DynamicObject[] schemeList) {
        // A null or empty list leaves the grid as it is and stores no index, so afterBindData
        // selects nothing.
        if (schemeList == null || schemeList.length < 1){
            return;
        }
        this.getModel().beginInit();
        // Existing rows are removed first so the grid is rebuilt from the query result and never
        // shows a row twice.
        this.getModel().deleteEntryData(SCHEME_ENTRY);
        // Stays 0 when no scheme is flagged default, so the first row is selected. When several
        // are flagged, the last one wins: with flags false, true, true the stored index is 2.
        int defaultsc = 0;
        for(DynamicObject schema : schemeList) {
            int newEntryRow = this.getModel().createNewEntryRow(SCHEME_ENTRY);
            boolean isdef = schema.getBoolean("isdef");
            this.getModel().setValue(SCHEMEIDFIELD_ENTRY, schema.getLong("id"), newEntryRow);
            this.getModel().setValue(SCHEMENAMEFIELD_ENTRY, schema.getString("name"), newEntryRow);
            this.getModel().setValue(SCHEMEISDEFAULTFIELD_ENTRY, isdef, newEntryRow);
            if (isdef) {
                defaultsc = newEntryRow;
            }
        }
        // Kept as a string in the page cache so afterBindData, which runs in a later event, can
        // parse it and select that row.
        this.getPageCache().put("defaultschemeindex", defaultsc + "");
        this.getModel().endInit();
        // The rows were set in the model only, so the grid is refreshed to show them.
        this.getView().updateView(SCHEME_ENTRY);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String defaultschemeindex = this.getPageCache().get("defaultschemeindex");
        if (defaultschemeindex != null) {
            int defaultsc = Integer.parseInt(defaultschemeindex);
            EntryGrid entryGrid = this.getView().getControl(SCHEME_ENTRY);
            entryGrid.selectRows(defaultsc);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs event) {
        super.afterDoOperation(event);
        String operateKey = event.getOperateKey();
        if (event.getOperationResult().isSuccess()) {
            if ("addscheme".equals(operateKey)) {
                // Clearing the fields and setting the selection to -1 leaves no selected row, so
                // the next savescheme takes the insert branch of save().
                this.resetRightPanel();
                EntryGrid entryGrid = this.getView().getControl("scheme_entry");
                entryGrid.selectRows(-1);
            }else if ("deletescheme".equals(operateKey)) {
                this.deleteScheme();
            }else if ("setdefault".equals(operateKey)) {
                this.setDefaultScheme();
            }else if ("savescheme".equals(operateKey)) {
                this.save();
                this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "ManualWfSchemePlugin_1", "taxc-bdtaxr-base", new Object[0]));
            }
        }
    }

    private void save() {
        EntryGrid entryGrid = this.getView().getControl(SCHEME_ENTRY);
        int[] selectRows = entryGrid.getSelectRows();
        // An empty selection means the form holds a new scheme to insert. Otherwise the scheme of
        // the first selected row is updated with the current form data.
        if (selectRows.length < 1){
            // 新增
            DynamicObject saveScheme = manualSchemeBusiness.saveScheme(this.getModel().getDataEntity(),RequestContext.get().getCurrUserId(),getBusinesstype());
            // 设置动态新增行
            this.getModel().beginInit();
            int newEntryRow = this.getModel().createNewEntryRow(SCHEME_ENTRY);
            this.getModel().setValue(SCHEMEIDFIELD_ENTRY, saveScheme.getLong("id"), newEntryRow);
            this.getModel().setValue(SCHEMENAMEFIELD_ENTRY, saveScheme.getString("name"), newEntryRow);
            // A newly saved scheme always starts as not default in the grid.
            this.getModel().setValue(SCHEMEISDEFAULTFIELD_ENTRY, false, newEntryRow);
            this.getModel().endInit();
            this.getView().updateView("scheme_entry");
            // Selecting the new row makes a later save update this scheme instead of inserting
            // another one.
            entryGrid.selectRows(newEntryRow);
        } else{
            int currentRow = selectRows[0];
            Long schemeId = (Long) this.getModel().getValue(SCHEMEIDFIELD_ENTRY, currentRow);
            manualSchemeBusiness.updateScheme(schemeId, this.getModel().getDataEntity());
        }

    }

    private void resetRightPanel() {
        this.getModel().setValue("name", null);
        this.getModel().setValue("orgs", null);
        this.getModel().setValue("wfscene", null);
        this.getModel().setValue("wfschema", null);
        this.getModel().setValue("startdate", null);
        this.getModel().setValue("enddate", null);
    }

    private void setDefaultScheme() {
        EntryGrid entryGrid = this.getView().getControl("scheme_entry");
        int[] selectRows = entryGrid.getSelectRows();
        if (selectRows.length < 1) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择数据。", "ManualWfSchemePlugin_2", "taxc-bdtaxr-base", new Object[0]));
            return;
        }
        int currentRow = selectRows[0];
        Long schemeId = (Long) this.getModel().getValue(SCHEMEIDFIELD_ENTRY, currentRow);
        // setDefault returns the id of the scheme that was default before, or null. Only that
        // row's flag is cleared below, and the loop stops at the first matching id.
        Long originalId= manualSchemeBusiness.setDefault(RequestContext.get().getCurrUserId(),schemeId,getBusinesstype());
        int entryRowCount = this.getModel().getEntryRowCount("scheme_entry");
        for (int i = 0; i < entryRowCount; i++) {
            Object value = this.getModel().getValue(SCHEMEIDFIELD_ENTRY, i);
            if (originalId != null && originalId.equals(value)) {
                this.getModel().setValue(SCHEMEISDEFAULTFIELD_ENTRY, false, i);
                break;
            }
        }
        // The new default is flagged last, so when the old and new id are the same the row still
        // ends up true.
        this.getModel().setValue(SCHEMEISDEFAULTFIELD_ENTRY, true, currentRow);
        this.getView().showSuccessNotification(ResManager.loadKDString("设置成功。", "ManualWfSchemePlugin_3", "taxc-bdtaxr-base", new Object[0]));
    }

    public boolean deleteScheme() {
        EntryGrid entryGrid = this.getView().getControl("scheme_entry");
        int[] selectRows = entryGrid.getSelectRows();
        if (selectRows.length < 1) {
            this.getView().showErrorNotification(ResManager.loadKDString("请选择要删除的数据。", "ManualWfSchemePlugin_4", "taxc-bdtaxr-base", new Object[0]));
            return false;
        }
        int currentRow = selectRows[0];
        Long schemeId = (Long) this.getModel().getValue(SCHEMEIDFIELD_ENTRY, currentRow);
        // The grid row is removed before the stored scheme is deleted, and the id was read first
        // because the row is gone after this call.
        this.getModel().deleteEntryRow(SCHEME_ENTRY,currentRow);
        manualSchemeBusiness.deleteScheme(schemeId,getBusinesstype());
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(SCHEME_ENTRY);
        if (!CollectionUtils.isEmpty(entryEntity)){
            // When rows remain, the first one is selected. Otherwise the selection is cleared and
            // the right-hand fields are emptied.
            if (this.getModel().getEntryRowCount(SCHEME_ENTRY) > 0){
                entryGrid.selectRows(0);
            }else {
                entryGrid.selectRows(-1);
                this.resetRightPanel();
            }
        }
        this.getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "ManualWfSchemePlugin_0", "taxc-bdtaxr-base", new Object[0]));
        return true;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // buttonap narrows the selection to the first selected row and does nothing when no row is
        // selected.
        if ("buttonap".equals(source.getKey())) {
            EntryGrid entryGrid = this.getView().getControl(SCHEME_ENTRY);
            int[] selectRows = entryGrid.getSelectRows();
            if (selectRows.length < 1) {
                return;
            }
            entryGrid.selectRows(selectRows[0]);
        }
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
        String key = ((EntryGrid) e.getSource()).getKey();
        if (SCHEME_ENTRY.equals(key)) {
            EntryGrid entryGrid = this.getView().getControl(SCHEME_ENTRY);
            int[] selectRows = entryGrid.getSelectRows();
            if (selectRows.length < 1) {
                return;
            }
            // Only the first selected row is loaded, even when several rows are selected.
            Long schemeId = (Long) this.getModel().getValue(SCHEMEIDFIELD_ENTRY, selectRows[0]);
            // The stored record, not the grid row, supplies the fields, so the right-hand panel
            // shows the saved values of the scheme.
            DynamicObject dbRecord = manualSchemeBusiness.loadSingle(schemeId);
            this.getModel().setValue("name", dbRecord.getString("name"));
            this.getModel().setValue("orgs", dbRecord.getDynamicObjectCollection("orgs"));
            this.getModel().setValue("wfscene", dbRecord.getDynamicObject("wfscene"));
            this.getModel().setValue("wfschema", dbRecord.getDynamicObjectCollection("wfschema"));
            this.getModel().setValue("startdate", dbRecord.getDate("startdate"));
            this.getModel().setValue("enddate", dbRecord.getDate("enddate"));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // The close-time check for unsaved changes is only requested when the model reports
        // changed data. Otherwise the event is left as it came.
        boolean dataChanged = this.getModel().getDataChanged();
        if (dataChanged) {
            e.setCheckDataChange(true);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("orgs".equals(name)) {
            // 组织不加过滤
        } else if ("wfscene".equals(name)) {
            // The scenes offered are limited to the ids that WfBusiness finds for the write-off
            // record number passed in the custom parameter.
            String wfRecordNumber = this.getWfRecordNumber();
            List<Long> longs= wfBusiness.queryWfSceneByRecordConfNumber(wfRecordNumber);
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", longs));
        } else if ("wfschema".equals(name)) {
            // The schemas offered depend on the scene chosen first. With no scene, the
            // always-false filter "1 != 1" leaves the lookup empty.
            DynamicObject wfscene = (DynamicObject) this.getModel().getValue("wfscene");
            if (wfscene != null) {
                List<Long> longs = wfBusiness.queryWfSchemeIdByWfSceneId(wfscene.getLong("id"));
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", longs));
            } else {
                beforeF7SelectEvent.getCustomQFilters().add(QFilter.of("1 != 1"));
            }
        }
    }
}
