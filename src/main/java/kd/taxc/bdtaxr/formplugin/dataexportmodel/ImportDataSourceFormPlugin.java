/*
 * Lets the user define one data source for an export model and hands it back to the calling form.
 * The caller passes the mode, the main entity and, when editing, a JSON ExportDataSourceInfo. On
 * create or on a change of the parent or data source, the form reads entity metadata, caches each
 * side's entry keys in the page cache under "MainEntry" or "RefEntry", and fills the join-field
 * combos and the filter grid. Each combo list depends on the field chosen on the other side, so
 * the cache for a side must exist before the other side's list is built. On "ok" the model values
 * and filter are serialized into ExportDataSourceInfo and returned to the parent.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.QueryEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.report.ReportEntity;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataSourceInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * @Description 导入数据源
 */

public class ImportDataSourceFormPlugin  extends AbstractFormPlugin implements BeforeF7SelectListener {


    /**
     * The parent data source F7 is narrowed by the ids passed to this form.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit parentdatasource = this.getView().getControl("parentdatasource");
        parentdatasource.addBeforeF7SelectListener(this);
    }

    /**
     * 父数据源选择前
     * @param e
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // The caller passes a comma-separated id list, so "a,b" becomes the filter id in
        // ["a","b"], with the ids kept as strings. When the parameter is blank no filter is added
        // and the selector lists every record.
        String datasourceids = (String) this.getView().getFormShowParameter().getCustomParam("datasourceids");
        if (StringUtil.isNotBlank(datasourceids)) {
            String[] ids = datasourceids.split(",");
            QFilter idsFilter = new QFilter("id", "in", Arrays.asList(ids));
            ListShowParameter formShowParameter = (ListShowParameter) e.getFormShowParameter();
            formShowParameter.getListFilterParameter().getQFilters().add(idsFilter);
        }
    }

    /**
     * Two modes: "newDataSource" only sets the parent and builds the main-field list, while any
     * other operateKey rebuilds both sides from the passed dataSourceInfo and copies its values
     * into the model.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String operateKey = (String) customParams.get("operateKey");

        if ("newDataSource".equalsIgnoreCase(operateKey)) {
            String mainEntityId = (String) this.getView().getFormShowParameter().getCustomParam("mainentityId");
            this.getModel().setValue("parentdatasource", mainEntityId);

            // The chain of number, then form id, then runtime entity metadata is the same lookup
            // used wherever a side is rebuilt.
            String formId = MetadataDao.getIdByNumber(mainEntityId, MetaCategory.Form);
            EntityMetadata mainEntityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(formId, MetaCategory.Entity);
            // Caching the main entity's entry keys here lets the reference-side list later detect
            // whether maintablefield is an entry field.
            this.initPageCache(mainEntityMeta, "MainEntry");
            List<ComboItem> billHeadCols = this.getQueryFiled(mainEntityMeta, true);
            ComboEdit sortfield = (ComboEdit) this.getView().getControl("maintablefield");
            sortfield.setComboItems(billHeadCols);
        } else {
            String dataSourceInfo = (String) customParams.get("dataSourceInfo");
            String mainEntityId = (String) this.getView().getFormShowParameter().getCustomParam("mainentityId");

            // Without dataSourceInfo the form is left empty and nothing is cached or listed.
            if (ObjectUtils.isEmpty(dataSourceInfo)) {
                return;
            }
            ExportDataSourceInfo dataSourceInfoObj = SerializationUtils.fromJsonString(dataSourceInfo, ExportDataSourceInfo.class);
            String parentdatasource = dataSourceInfoObj.getParentdatasource();

            // A stored source with no parent falls back to the main entity, so the parent combo
            // and main-field list always have an entity.
            if (StringUtil.isBlank(parentdatasource)) {
                parentdatasource = mainEntityId;
            }

            String parentdatasourceformId = MetadataDao.getIdByNumber(parentdatasource, MetaCategory.Form);
            EntityMetadata mainEntityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(parentdatasourceformId, MetaCategory.Entity);
            this.initPageCache(mainEntityMeta, "MainEntry");
            // relatetablefield is still unset here, so isHeadField returns true and the main list
            // includes entry fields.
            List<ComboItem> billHeadCols = this.getQueryFiled(mainEntityMeta, true);
            ComboEdit sortfield = (ComboEdit) this.getView().getControl("maintablefield");
            sortfield.setComboItems(billHeadCols);

            String refEntityId = MetadataDao.getIdByNumber(dataSourceInfoObj.getDatasource(), MetaCategory.Form);
            EntityMetadata refEntityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(refEntityId, MetaCategory.Entity);
            this.initPageCache(refEntityMeta, "RefEntry");
            // maintablefield is also still unset at this point, so the reference-side list
            // likewise includes entry fields.
            this.initControlData(refEntityMeta);

            // 赋值
            this.getModel().setValue("datasource", dataSourceInfoObj.getDatasource());
            this.getModel().setValue("datasourcealias", dataSourceInfoObj.getDatasourcealias());
            this.getModel().setValue("maintablefield", dataSourceInfoObj.getMaintablefield());
            this.getModel().setValue("relationtype", dataSourceInfoObj.getRelationtype());
            this.getModel().setValue("relatetablefield", dataSourceInfoObj.getRelatetablefield());
            this.getModel().setValue("ismaintable", dataSourceInfoObj.isIsmaintable());
            this.getModel().setValue("parentdatasource", parentdatasource);

            // The comparison is against the main entity number, so a data source that is the main
            // entity itself gets no relation or parent and cannot be switched.
            if (dataSourceInfoObj.getDatasource().equalsIgnoreCase(mainEntityId)) {
                // 如果是主表类型的数据源则关联关系/关联类型不可编辑
                this.getView().setVisible(Boolean.FALSE, new String[]{"relationflex", "parentdatasource"});
                this.getView().setEnable(Boolean.FALSE, new String[]{"datasource"});
            }
        }

    }

    /**
     * Only in edit mode is the stored filter condition JSON deserialized into the filter grid. The
     * view refresh runs even when no condition was stored.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String operateKey = (String) customParams.get("operateKey");

        if ("editDataSource".equalsIgnoreCase(operateKey)) {
            // 编辑时
            String dataSourceInfo = (String) customParams.get("dataSourceInfo");
            if (ObjectUtils.isEmpty(dataSourceInfo)) {
                return;
            }

            ExportDataSourceInfo dataSourceInfoObj = SerializationUtils.fromJsonString(dataSourceInfo, ExportDataSourceInfo.class);
            Object filterCondition = dataSourceInfoObj.getFiltercondition();
            if (!ObjectUtils.isEmpty(filterCondition)) {
                FilterCondition fCondition = SerializationUtils.fromJsonString(filterCondition.toString(), FilterCondition.class);
                FilterGrid filterGrid = (FilterGrid) this.getView().getControl("filtergridap");
                filterGrid.SetValue(fCondition);
            }
            this.getView().updateView("filtergridap");
        }
    }

    /**
     * Only the data source and the parent trigger a rebuild; changing maintablefield or
     * relatetablefield leaves the opposite combo list as it was.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();

        if ("datasource".equals(name)) {
            this.datasourceChanged(e);
        } else if ("parentdatasource".equals(name)) {
            this.parentdatasourceChanged(e);
        }
    }

    /**
     * @Description 数据源更改时
     **/
    private void datasourceChanged(PropertyChangedArgs e) {
        ChangeData[] valueSet = e.getChangeSet();
        Object oldValue = valueSet[0].getOldValue();
        Object propValue = valueSet[0].getNewValue();

        // Clearing the field puts the old value back, so the data source is never left empty and
        // the code below can cast it.
        if (propValue == null) {
            this.getModel().setValue("datasource", oldValue);
            return;
        }

        DynamicObject dataSource = (DynamicObject) this.getModel().getValue("datasource");
        // The alias is reset to the entity name in the current locale on every change, overwriting
        // any alias typed before.
        this.getModel().setValue("datasourcealias", dataSource.getLocaleString("name").getLocaleValue());
        String refEntityId = dataSource.getString("number");
        String formId = MetadataDao.getIdByNumber(refEntityId, MetaCategory.Form);
        EntityMetadata refEntityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(formId, MetaCategory.Entity);
        // 缓存明细字段
        this.initPageCache(refEntityMeta, "RefEntry");
        this.initControlData(refEntityMeta);
        this.getView().updateView("filtergridap");
    }

    /**
     * @Description 上级表单修改时,需要对明细表字段下拉框进行更新
     **/
    private void parentdatasourceChanged(PropertyChangedArgs e) {
        ChangeData[] valueSet = e.getChangeSet();
        Object oldValue = valueSet[0].getOldValue();
        Object propValue = valueSet[0].getNewValue();

        // Same revert as for the data source: an empty parent restores the previous value.
        if (propValue == null) {
            this.getModel().setValue("parentdatasource", oldValue);
            return;
        }

        DynamicObject parentdatasource = (DynamicObject) this.getModel().getValue("parentdatasource");
        String mainEntityId = parentdatasource.getString("number");
        String formId = MetadataDao.getIdByNumber(mainEntityId, MetaCategory.Form);
        EntityMetadata mainEntityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(formId, MetaCategory.Entity);
        // Rebuilds the main cache and the maintablefield list for the new parent; the reference
        // side is left unchanged.
        this.initPageCache(mainEntityMeta, "MainEntry");
        List<ComboItem> billHeadCols = this.getQueryFiled(mainEntityMeta, true);
        ComboEdit sortfield = (ComboEdit) this.getView().getControl("maintablefield");
        sortfield.setComboItems(billHeadCols);
    }


    /**
     * The reference-side combo is built with mainDs false, so whether it offers entry fields
     * depends on maintablefield checked against the "MainEntry" cache.
     */
    private void initControlData(EntityMetadata entityMetadata) {
        FilterGrid filterGrid = (FilterGrid) this.getView().getControl("filtergridap");
        List<ComboItem> billHeadCols = this.getQueryFiled(entityMetadata, false);
        ComboEdit sortfield = (ComboEdit) this.getView().getControl("relatetablefield");
        sortfield.setComboItems(billHeadCols);

        // set filter data
        MainEntityType entityType = EntityMetadataCache.getDataEntityTypeById(entityMetadata.getId());
        // For a query entity the filterable fields are limited to the aliases of its selected
        // fields.
        if (entityType instanceof QueryEntityType) {
            List<String> filterFieldKeys = new ArrayList<>(10);
            for (QuerySelectField field : ((QueryEntityType) entityType).getSelectFields()) {
                filterFieldKeys.add(field.getAlias());
            }
            filterGrid.setFilterFieldKeys(filterFieldKeys);
        }

        EntityTypeUtil helper = new EntityTypeUtil();
        List<Map<String, Object>> cols = helper.getFilterColumns(entityType, true);
        filterGrid.setFilterColumns(cols);
        filterGrid.setEntityNumber(entityMetadata.getKey());
    }


    /**
     * @Description 暂存明细字段
     * @Param cacheKey-MainEntry代表主表,RefEntry代表关联表
     **/
    private void initPageCache(EntityMetadata entityMetadata, String cacheKey) {
        List<String> entryKeys = new ArrayList<>(10);
        List<EntityItem<?>> entities = entityMetadata.getRootEntity().getItems();
        if (!entities.isEmpty()) {
            for (EntityItem<?> entity : entities) {
                if (entity instanceof EntryEntity) {
                    EntryEntity entryEntity = (EntryEntity) entity;
                    String entryKey = entryEntity.getKey();
                    entryKeys.add(entryKey);
                }
            }
        }
        this.getPageCache().put(cacheKey, SerializationUtils.toJsonString(entryKeys));
    }

    /**
     * Three cases by the root entity's kind: query entities list runtime properties by name,
     * report entities give an empty list, and any other entity lists bill fields, with entries
     * included only when the other side's field is a header field.
     */
    private List<ComboItem> getQueryFiled(EntityMetadata entityMetadata, boolean mainDs) {
        List<ComboItem> entries = new ArrayList<>();
        MainEntity rootEntiry = entityMetadata.getRootEntity();

        if (rootEntiry instanceof QueryEntity) {
            // 只会取对象项
            MainEntityType entityType = (MainEntityType) EntityMetadataCache.getDataEntityTypeById(entityMetadata.getId());
            for (IDataEntityProperty property : entityType.getProperties()) {
                // Plain text (not multilingual or large text), decimal and basedata properties
                // qualify.
                if ((property instanceof TextProp && (!(property instanceof MuliLangTextProp) && !(property instanceof LargeTextProp))) || property instanceof DecimalProp || property instanceof BasedataProp) {
                    entries.add(new ComboItem(property.getDisplayName(), property.getName()));
                }
            }
        } else if (rootEntiry instanceof ReportEntity) {
            return entries;
        } else {

            // Example: relatetablefield "entryentity.qty" with ["entryentity"] cached under
            // "RefEntry" makes containEntry false, so the main side offers only header fields and
            // at most one side joins on an entry field.
            boolean containEntry;
            if (mainDs) {
                containEntry = this.isHeadField("RefEntry", this.getModel().getValue("relatetablefield"));
            } else {
                containEntry = this.isHeadField("MainEntry", this.getModel().getValue("maintablefield"));
            }
            entries = this.getBillHeadFields(entityMetadata, containEntry);
        }

        return entries;
    }

    /**
     * @Description 获取单据中的字段列表,只包含单据头以及明细的内码、文本字段、小数、基础资料
     */
    private List<ComboItem> getBillHeadFields(EntityMetadata entityMetadata, boolean containEntry) {
        List<ComboItem> entries = new ArrayList<>();
        entries.add(new ComboItem(new LocaleString(ResManager.loadKDString("内码", "ImportDataSourceFormPlugin_0", "taxc-bdtaxr-base")), "id"));
        List<EntityItem<?>> entities = entityMetadata.getRootEntity().getItems();
        if (!entities.isEmpty()) {
            // 将明细摆到后面
            entities = entities.stream().sorted((e1, e2) -> {
                if (e1 instanceof EntryEntity && !(e2 instanceof EntryEntity)) {
                    return 1;
                } else if (!(e1 instanceof EntryEntity) && e2 instanceof EntryEntity) {
                    return -1;
                }
                return 0;
            }).collect(Collectors.toList());

            for (EntityItem<?> entity : entities) {
                // Only direct fields of the root and direct items of an entry are examined; deeper
                // nesting is not walked.
                if (entity instanceof Field) {
                    if (isSupportField(entity)) {
                        entries.add(new ComboItem(entity.getName(), entity.getKey()));
                    }
                } else if (entity instanceof EntryEntity && containEntry) {
                    EntryEntity entryEntity = (EntryEntity) entity;
                    LocaleString entryName = entryEntity.getName();
                    String entryKey = entryEntity.getKey();
                    List<EntityItem<?>> items = entryEntity.getItems();
                    Set<String> langs = entryName.keySet();
                    LocaleString name = new LocaleString();
                    // 明细内码
                    for (String lang : langs) {
                        String entryNameStr;
                        if ((entryNameStr = entryName.getOrDefault(lang, entryName.getLocaleValue())) != null) {
                            name.put(lang, ResManager.loadKDString("%s.内码", "ImportDataSourceFormPlugin_1", "taxc-bdtaxr-base", entryNameStr));
                        }
                    }
                    // Example: entry key "entryentity" yields value "entryentity.id", then field
                    // "qty" yields "entryentity.qty".
                    entries.add(new ComboItem(name, entryKey + ".id"));

                    for (EntityItem<?> item : items) {
                        if (isSupportField(item)) {
                            LocaleString fieldName = item.getName();
                            name = new LocaleString();
                            for (String lang : langs) {
                                String entryNameStr, fieldNameStr;
                                // A language is dropped when either the entry or the field name
                                // resolves to null for it.
                                if ((entryNameStr = entryName.getOrDefault(lang, entryName.getLocaleValue())) != null && (fieldNameStr = fieldName.getOrDefault(lang, fieldName.getLocaleValue())) != null) {
                                    name.put(lang, entryNameStr + "." + fieldNameStr);
                                }
                            }
                            entries.add(new ComboItem(name, entryKey + "." + item.getKey()));
                        }
                    }
                }
            }
        }

        return entries;
    }

    /**
     * @Description 支持文本、小数、基础资料字段,并且过滤掉多语言属性字段以及多行文本字段
     */
    private boolean isSupportField(EntityItem<?> item) {
        // Unlike the query-entity branch, multi-select basedata fields are also accepted here.
        return (item instanceof TextField && (!(item instanceof MuliLangTextField) && !(item instanceof LargeTextField)))
                || item instanceof DecimalField || item instanceof BasedataField || item instanceof MulBasedataField;
    }


    /**
     * @Description 是否为主表字段
     * @Param "RefEntry", 引用字段名称
     **/
    private boolean isHeadField(String cacheKey, Object fieldName) {
        // Nothing chosen yet counts as a header field, so the other side may still offer entry
        // fields.
        if (fieldName == null) {
            return true;
        }

        String mainEntryKeys;
        List<String> mainEntryKeyList;
        // A missing cache or list also counts as a header field. Otherwise the part before the
        // first dot is checked: "entryentity.qty" gives "entryentity", while "billno" gives
        // "billno", which is not an entry key.
        return (mainEntryKeys = this.getPageCache().get(cacheKey)) == null
                || (mainEntryKeyList = SerializationUtils.fromJsonStringToList(mainEntryKeys, String.class)) == null
                || !mainEntryKeyList.contains(fieldName.toString().split("\\.")[0]);
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        //确定
        if ("ok".equals(e.getOperateKey())) {
            this.ok();
        }
    }


    /**
     * 确定
     */
    private void ok() {
        // Returning data before closing lets the parent receive it in its close callback.
        this.getView().returnDataToParent(this.prepareData());
        this.getView().close();
    }

    /**
     * 保存前准备数据
     */
    private Object prepareData() {
        // Both data source and parent are dereferenced without checks, so they must be filled
        // before "ok". ismaintable is unboxed from the model.
        DynamicObject dataSource = (DynamicObject) this.getModel().getValue("datasource");
        String datasourceid = dataSource.getString("id");
        OrmLocaleValue datasourcealias = (OrmLocaleValue) this.getModel().getValue("datasourcealias");
        String maintablefield = (String) this.getModel().getValue("maintablefield");
        String relationtype = (String) this.getModel().getValue("relationtype");
        String relatetablefield = (String) this.getModel().getValue("relatetablefield");
        boolean ismaintable = (Boolean) this.getModel().getValue("ismaintable");
        DynamicObject parentdataSource = (DynamicObject) this.getModel().getValue("parentdatasource");
        String parentdataSourceId = parentdataSource.getString("id");

        ExportDataSourceInfo dataSourceInfo = new ExportDataSourceInfo();
        // The data source and parent are stored by id, whereas the edit path looks metadata up
        // from the stored value as a form number.
        dataSourceInfo.setDatasource(datasourceid);
        dataSourceInfo.setDatasourcealias(datasourcealias.getLocaleValue());
        dataSourceInfo.setIsmaintable(ismaintable);
        dataSourceInfo.setMaintablefield(maintablefield);
        dataSourceInfo.setRelatetablefield(relatetablefield);
        dataSourceInfo.setFiltercondition(this.getFilterInfo());
        dataSourceInfo.setRelationtype(relationtype);
        dataSourceInfo.setParentdatasource(parentdataSourceId);

        // The caller's own custom parameter map is returned with "dataSourceInfo" replaced by the
        // new JSON, so the other parameters go back unchanged.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        customParams.put("dataSourceInfo", SerializationUtils.toJsonString(dataSourceInfo));
        return customParams;
    }

    private String getFilterInfo() {
        // An empty string, not null, is stored when the grid holds no condition.
        String filter = "";
        FilterGrid filterGrid = (FilterGrid) this.getView().getControl("filtergridap");
        FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();
        FilterCondition condition = filterGridState.getFilterCondition();
        if (condition != null) {
            filter = SerializationUtils.toJsonString(condition);
        }
        return filter;
    }

}
