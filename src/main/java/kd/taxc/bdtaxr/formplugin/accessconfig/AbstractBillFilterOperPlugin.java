/*
 * Drives a form that lets a user build a filter condition on a chosen bill entity and hands it
 * back to the calling view. When data is bound, afterBindData builds the grid's columns from the
 * entity's metadata and its tctb_datasource_entry rows, and keeps the caption renames in the page
 * cache. It then loads either the filter JSON passed in or, for gl_voucher and gl_balance without
 * one, default book-type and bill-status rows. While values are picked, beforeF7Select narrows
 * each lookup by organisation, invoice type and field rules, and preselects the row's current
 * values. On OK, click validates row-dimension rows, and getConfig adds default rows, checks typed
 * accounting-dimension text against assistant records, and returns the serialized condition with a
 * readable description.
 */
package kd.taxc.bdtaxr.formplugin.accessconfig;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterRow;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.AssistantProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.AssistantDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;
import kd.taxc.bdtaxr.common.dto.CompareTypeAndValDto;
import kd.taxc.bdtaxr.common.enums.tdm.InvoiceTypeEnum;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class AbstractBillFilterOperPlugin extends AbstractFormPlugin implements BeforeFilterF7SelectListener {

    /**
     * Written to only when a member query fails in packageFilter.
     */
    private static final Log LOGGER = LogFactory.getLog(AbstractBillFilterOperPlugin.class);

    // 返回时的数据关键字
    public static final String BillFilter_entityNumber = "entityNumber";
    public static final String BillFilter_entityId = "entityId";
    /**
     * Custom parameter holding a serialized FilterCondition to restore; getConfig returns JSON of
     * the same shape under KEY_FILTER_VALUE.
     */
    public static final String CustParamKey_FilterJson = "filterJson";
    /**
     * Keys of the map returned to the parent view, holding the readable description and the
     * serialized condition; getConfig sets both to empty strings first.
     */
    public static final String KEY_FILTERDESCRIPTION = "filterdescription";
    public static final String KEY_FILTER_VALUE = "filtervalue";
    // 按钮关键字
    private static final String KEY_BTNCANCEL = "btncancel";
    private static final String KEY_BTNOK = "btnok";
    private static final String Key_filtergridap = "filtergridap";

    private static final String BOS_ORG = "bos_org";
    private static final Set<String> ref_entity_ids= new HashSet(){{
        add("bd_accountview");
    }};
    /**
     * Page-cache key for the comma-separated invoice-type numbers that afterBindData stores and
     * beforeF7Select uses to limit bd_invoicetype lookups.
     */
    public static final String INVOICE_TYPE = "invoice_type";
    /**
     * Page-cache key for the JSON map of original-to-renamed column captions, written by
     * initFilterCondition and read and then removed by getConfig.
     */
    private static final String REPLACE_MAP_KEY = "replaceMap";
    /**
     * Together with compareTypes_stay_same, these are the compare types for which packageFilter
     * checks typed accounting-dimension text; an assgrp row with any other compare type is left
     * untouched.
     */
    private static final Set<String> compareTypes_need_merge = new HashSet(){{
        add(EQUEAL);
        add(NOT_EQUEAL);
        add(CONTAIN);
        add(NOT_CONTAIN);
        add(START_WITH);
        add(END_WITH);
    }};
    private static final Set<String> compareTypes_stay_same = new HashSet(){{
        add(IN);
        add(NOT_IN);
    }};
    /**
     * Maps each localized compare-type label, as it appears in a filter description, to its
     * compare-type code. Insertion order matters, because getCompareTypeAndValDtos takes the first
     * label found in the text, so negated labels are tried before the plain ones.
     */
    private static final Map<String,String> cnNameToSymbol = new LinkedHashMap(){{
        put(getNotInCn(),NOT_IN);
        put(getInCn(),IN);
        put(getNotEqualCn(),NOT_EQUEAL);
        put(getEqualCn(),EQUEAL);
        put(getNotContainCn(),NOT_CONTAIN);
        put(getContainCn(),CONTAIN);
        put(getStartWithCn(),START_WITH);
        put(getEndWithCn(),END_WITH);
    }};
    /**
     * Compare-type codes as stored in SimpleFilterRow; getQcp turns them into query operators and
     * cnNameToSymbol maps description labels to them.
     */
    private static final String EQUEAL = "67";//等于
    private static final String NOT_EQUEAL = "83";
    private static final String IN = "17";
    private static final String NOT_IN = "34";
    private static final String START_WITH = "60";
    private static final String END_WITH = "211";
    private static final String CONTAIN = "59";
    private static final String NOT_CONTAIN = "58";
    /**
     * Wildcard that packageQueryJson adds to assistant JSON to build like patterns.
     */
    private static final String PERCENT = "%";
    private static final String GL_VOUCHER = "gl_voucher";
    private static final String GL_BALANCE = "gl_balance";
    /**
     * getMainBookId looks up the book type whose accounttype is BOOK_TYPE_DEFAULT_VALUE;
     * STATUS_DEFAULT_VALUE is the billstatus value of the default gl_voucher row.
     */
    private static final String ACCOUNT_TYPE = "bd_accountbookstype";
    private static final String BOOK_TYPE_DEFAULT_VALUE = "1";
    private static final String STATUS_DEFAULT_VALUE = "C";
    /**
     * Passed as ptNumbers to the F7 of jszjtxlx fields for every entity except
     * tccit_tax_acce_diff.
     */
    private static final List<String> jsNumbers = Lists.newArrayList("701020601","701020602","701020603","701020604",
                "701020605","701020606","701020607","701020608","701020609","701020610","701020611","701020612",
                "701020613","701020614","701020615","701020616","701020617");
    /**
     * Passed as suzclbNumber to the F7 of taxassetstype fields.
     */
    private static final List<String> suzclbNumber = Lists.newArrayList("701020101","701020102","701020103","701020104",
                "701020105","701020106","701020201","701020202","701020301","701020302","701020303","701020304",
                "701020305","701020306","701020307","701020308","701020401","701020402","701020403","701020404",
                "701020405","701020501","701020502");

    /**
     * Routes the OK and cancel buttons to click and the filter grid's F7 picks to beforeF7Select;
     * without the grid listener none of the lookup narrowing below runs.
     */
    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(new String[] { KEY_BTNCANCEL, KEY_BTNOK });
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        filterGrid.addBeforeF7SelectListener(this);
    }

    /**
     * Narrows and presets each F7 lookup opened from the filter grid: field-specific custom
     * parameters first, then invoice-type, leaf-node and organisation filters, and finally a
     * row-index check and preselection of the values already in that row.
     */
    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent evt) {
        String fieldName = evt.getFieldName();
        Map<String,Object> hashMap = Maps.newHashMap();
        // Every block adds to the same hashMap, so when several rules match one field, later
        // blocks add to what earlier ones put in before setCustomParams is called again.
        if ("jszjtxlx.number".equals(fieldName) || "jszjtxlx.name".equals(fieldName)) {
            Object entityNumber = this.getView().getFormShowParameter().getCustomParams().get(BillFilter_entityNumber);
            if ("tccit_tax_acce_diff".equals(entityNumber)) {
                hashMap.put("type", "acce");
            } else {
                hashMap.put("type", "zcajust");
                hashMap.put("ptNumbers", jsNumbers);
                hashMap.put("isSpeed","yes");
            }
            evt.setCustomParams(hashMap);
        }
        if ("taxassetstype.number".equals(fieldName) || "taxassetstype.name".equals(fieldName)) {
            hashMap.put("type", "zcajust");
            hashMap.put("suzclbNumber", suzclbNumber);
            evt.setCustomParams(hashMap);
        }
        // Matched by suffix, so the rule holds for these fields wherever they sit; assettype,
        // investtype and transtype fields each get a different parentNum.
        if (fieldName.endsWith("assettype.number") || fieldName.endsWith("assettype.projectname")) {
            hashMap.put("parentNum", "1");
            evt.setCustomParams(hashMap);
        } else if (fieldName.endsWith("investtype.number") || fieldName.endsWith("investtype.projectname")) {
            hashMap.put("parentNum", "2");
            evt.setCustomParams(hashMap);
        } else if (fieldName.endsWith("transtype.number") || fieldName.endsWith("transtype.projectname")) {
            hashMap.put("parentNum", "3");
            hashMap.put("containParent",Boolean.TRUE);
            hashMap.put("caption", ResManager.loadKDString("投资资产处置交易类型", "AbstractBillFilterOperPlugin_0", "taxc-bdtaxr-base", new Object[0]));
            evt.setCustomParams(hashMap);
        }
        if (fieldName.startsWith("row.")) {
            hashMap.put("caption", ResManager.loadKDString("行维成员选择", "AbstractBillFilterOperPlugin_1", "taxc-bdtaxr-base", new Object[0]));
            evt.setCustomParams(hashMap);
        }

        if(fieldName.startsWith("itemclassfield.")){
        }
        // With ruletype "public", tdm_account lookups switch to tdm_account_summary; the same pair
        // later skips the first-organisation-field scan.
        Object ruletype = this.getView().getFormShowParameter().getCustomParams().get("ruletype");
        if("public".equals(ruletype) && "tdm_account".equals(evt.getRefEntityId())){
            evt.setRefEntityId("tdm_account_summary");
        }
        if ("bd_invoicetype".equals(evt.getRefEntityId())) {
            // INVOICE_TYPE is set in afterBindData from the bill entity number; when it is blank
            // no invoice-type restriction is added.
            if (StringUtil.isNotBlank((String)getPageCache().get(INVOICE_TYPE))) {
                QFilter q = new QFilter("number", QCP.in, Arrays.asList(getPageCache().get(INVOICE_TYPE).split(",")));
                evt.addCustomQFilter(q);
            }
            String no_special = (String)this.getView().getFormShowParameter().getCustomParam("NO_SPECIAL");
            // NO_SPECIAL must be exactly the string "true"; any other value, or none, leaves those
            // numbers selectable.
            if (Objects.equals(no_special, "true")) {
                QFilter q = new QFilter("number", QCP.not_in, Arrays.asList("2","4","27"));
                evt.addCustomQFilter(q);
            }
        }
        // 只选叶子节点
        if ("tpo_tcsd_taxrateentrytree".equals(evt.getRefEntityId()) && fieldName.startsWith("vouchertype.")) {
            evt.addCustomQFilter(new QFilter("isleaf", QCP.equals, "1"));
        }
        if ("tpo_tcvat_bizdef".equals(evt.getRefEntityId()) && fieldName.startsWith("deductiontypebase.")) {
            hashMap.put("group.number","VAT_JXDK_BQDK");
            hashMap.put("dataSourceFilter",true);
            evt.setCustomParams(hashMap);
        }
        // 按orgid添加基础资料默认过滤
        boolean isAddExtendFilter = false;
        String orgid = (String) this.getView().getFormShowParameter().getCustomParam("orgid");
        if (StringUtil.isNotBlank(orgid)) {
            // isAddExtendFilter records whether an organisation-based filter was added here or in
            // the assistant block below; if so the first-org-field filter further down is skipped.
            // orgid must parse as a long, and a null result from getBaseDataFilter adds nothing.
            QFilter userQfilter = BaseDataServiceHelper.getBaseDataFilter(evt.getRefEntityId(), Long.valueOf(Long.parseLong(orgid)));
            if (userQfilter != null) {
                evt.getCustomQFilters().add(userQfilter);
                isAddExtendFilter = true;
            }
        }
        // 核算维度按orgid过滤
        if("bos_assistantdata_detail".equalsIgnoreCase(evt.getRefEntityId())){
            // The assistant-data filter needs both orgid and the bill entity number from the
            // custom parameters.
            String entityNumber = (String)this.getView().getFormShowParameter().getCustomParams().get("entityNumber");
            if (StringUtil.isNotBlank(orgid) && StringUtils.isNotBlank(entityNumber)) {
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
                // The first segment of the grid field name, for example "dim" from "dim.number",
                // is the property looked up on the bill entity; only an assistant property
                // produces a filter.
                String   baseDataField = fieldName.split("\\.")[0];
                if(mainEntityType.findProperty(baseDataField) instanceof AssistantProp){
                    AssistantProp assistantProp = (AssistantProp)mainEntityType.findProperty(baseDataField);
                    String assttypeId = assistantProp.getAsstTypeId(); // 核算维度类型
                    QFilter userQfilter = AssistantDataServiceHelper.getAssistantDataFilter(ObjectUtils.toLong(assttypeId), ObjectUtils.toLong(orgid));
                    if (userQfilter != null) {
                        // Adds the assistant type's id as group.id, so only members of that
                        // dimension type are offered.
                        userQfilter.and(new QFilter("group.id", QCP.equals,ObjectUtils.toLong(assttypeId)));
                        evt.getCustomQFilters().add(userQfilter);
                        isAddExtendFilter = true;
                    }
                }
            }
        }

        // 处理其他过滤条件
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
        List<SimpleFilterRow> filteList = filterCondition.getFilterRow();
        // A rowIndex equal to the row count means a new row with nothing saved yet. A larger index
        // means earlier rows are still empty, so the pick is cancelled and the tip counts rows
        // from one.
        int rowIndex = evt.getRowIndex();
        if (rowIndex > filteList.size()) {
            this.getView().showTipNotification(String.format(ResManager.loadKDString("第%d行之前存在配置行未配置数据的情况，请先配置好。", "AbstractBillFilterOperPlugin_2", "taxc-bdtaxr-base", new Object[0]), rowIndex + 1));
            evt.setCancel(true);
        } else {
            List<QFilter> qFilterList = new ArrayList(16);
            if (rowIndex != filteList.size()) {
                SimpleFilterRow simpleFilterRow = filteList.get(rowIndex);
                List<FilterValue> value = simpleFilterRow.getValue();
                // Turns the row's current values into an "in" filter on the reference property; it
                // is used only to query ids to preselect and is never added to the event's
                // filters.
                QFilter q1 = new QFilter(evt.getRefPropKey(), "in", value.stream().map(FilterValue::getValue).collect(Collectors.toList()));
                qFilterList.add(q1);
            }

            QFilter q2 = null;
            String refEntityId = evt.getRefEntityId();

            // The scan runs unless an organisation filter was already added or a public rule
            // targets tdm_account_summary. It adds an equality filter on the first field that has
            // a column and references bos_org, and only when orgid is present.
            if ((!"public".equals(ruletype) || !"tdm_account_summary".equals(evt.getRefEntityId())) && !isAddExtendFilter) {
                EntityInfo entityById = MetadataUtil.getEntityById(refEntityId);
                List<EntityField> fieldList = entityById.getFieldList();
                Iterator<EntityField> iterator = fieldList.iterator();

                // 取第一个组织字段按orgid过滤
                while (iterator.hasNext()) {
                    EntityField entityField = iterator.next();
                    if (StringUtil.isNotEmpty(entityField.getColumnName()) && "bos_org".equals(entityField.getBaseEntityId()) && !StringUtil.isBlank(orgid)) {
                        q2 = new QFilter(entityField.getFieldId(), "=", Long.parseLong(orgid));
                        qFilterList.add(q2);
                        evt.addCustomQFilter(q2);
                        break;
                    }
                }
            }

            // QueryServiceHelper.query takes an array, so the collected filters are copied into
            // one.
            QFilter[] qFilters = new QFilter[qFilterList.size()];

            for(int i = 0; i < qFilters.length; ++i) {
                qFilters[i] = qFilterList.get(i);
            }

            // Only an existing row gets preselection: ids matching its current values, and the
            // organisation filter when one was added, are marked as selected in the lookup.
            if (rowIndex != filteList.size()) {
                DynamicObjectCollection ids = QueryServiceHelper.query(refEntityId, "id", qFilters);
                evt.setSelectedIds(ids.stream().map((e) -> {
                    return e.get("id");
                }).toArray());
            }
        }
    }

    // 追加扩展过滤集合
    private void addExtendFilter(BeforeFilterF7SelectEvent evt,Object ruletype){
        if(ref_entity_ids.contains(evt.getRefEntityId())){
            final QFilter userQfilter = BaseDataServiceHelper
                    .getBaseDataFilter("bd_accountview",Long.valueOf(Long.parseLong((String) this.getView().getFormShowParameter().getCustomParam("orgid"))));
            evt.getCustomQFilters().add(userQfilter);
        }
    }

    /**
     * Sets the grid up once data is bound: it caches invoice types, builds the columns, then loads
     * a condition. initFilterCondition runs first, so the grid already has its columns and entity
     * number when the rows are set.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String entityNumber = (String) this.getView().getFormShowParameter().getCustomParam(BillFilter_entityNumber);
        // Stored before the blank-entity check, so it is in place for every later bd_invoicetype
        // lookup.
        getPageCache().put(INVOICE_TYPE, InvoiceTypeEnum.getEnumByEntityId(entityNumber));
        // Cast to Long; initFilterCondition uses it as the tableid of the data-source entries that
        // decide which columns appear.
        Long entityid = (Long) this.getView().getFormShowParameter().getCustomParam("entityId");
        if (StringUtils.isBlank(entityNumber)) {
            return;
        } else {
            initFilterCondition(entityid, entityNumber);
            String filterJson = (String) this.getView().getFormShowParameter().getCustomParam(CustParamKey_FilterJson);
            // For the two ledger entities with no saved filter, the same defaults that
            // setDefaultFilter adds on OK are built up front. They are serialized with the
            // DynamicFormModel binder that getConfig also uses, then loaded like any passed
            // filter.
            if ((GL_VOUCHER.equals(entityNumber) || GL_BALANCE.equals(entityNumber)) && StringUtils.isBlank(filterJson)) {
                FilterCondition filterCondition = new FilterCondition();
                List<SimpleFilterRow> filteList = new ArrayList(2);
                //账簿类型的默认过滤
                FilterValue filterValue = new FilterValue();
                filterValue.setValue(getMainBookId());
                filteList.add(new SimpleFilterRow("", EQUEAL, "booktype.number", "", "0", Collections.singletonList(filterValue)));
                if(GL_VOUCHER.equals(entityNumber)){
                    //单据状态的默认过滤
                    FilterValue filterValue1 = new FilterValue();
                    filterValue1.setValue(STATUS_DEFAULT_VALUE);
                    filteList.add(new SimpleFilterRow("", "105", "billstatus", "", "0", Collections.singletonList(filterValue1)));
                }
                String modelType = "DynamicFormModel";
                DomainModelBinder binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType, false));
                DcJsonSerializer ser = new DcJsonSerializer(binder);
                binder.setWriteInheritFlag(true);
                filterCondition.setFilterRow(filteList);
                Map<String, Object> filterConditionMap = ser.serializeToMap(filterCondition, null);
                filterJson = SerializationUtils.toJsonString(filterConditionMap);
            }
            if (StringUtils.isBlank(filterJson)) {
                return;
            } else {
                setDataFilter(filterJson,entityNumber);
            }
        }
    }

    /**
     * 初始化过滤条件
     *
     */
    private void initFilterCondition(Long entityid, String entityNumber) {

        // 过滤条件表格信息
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        // Existing rows are cleared first, so the grid starts empty whatever it held before; any
        // passed condition is loaded afterwards by setDataFilter.
        FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();
        FilterCondition fc = filterGridState.getFilterCondition();
        fc.getFilterRow().clear();
        EntityTypeUtil entityTypeUtil = new EntityTypeUtil();
        // The entity type comes from the metadata cache, and the alias changes below are made on
        // that object before getFilterColumns reads it.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        //修改总账余额表部分字段的alias属性
        if (GL_BALANCE.equals(entityNumber)){
            ((DynamicProperty)entityType.getFields().get("org")).setAlias("forgid");
            ((DynamicProperty)entityType.getFields().get("booktype")).setAlias("fbooktypeid");
            ((DynamicProperty)entityType.getFields().get("period")).setAlias("FPERIODID");
            ((DynamicProperty)entityType.getFields().get("endperiod")).setAlias("FENDPERIODID");
            ((DynamicProperty)entityType.getFields().get("accounttable")).setAlias("faccounttableid");
            ((DynamicProperty)entityType.getFields().get("account")).setAlias("FACCOUNTID");
            ((DynamicProperty)entityType.getFields().get("assgrp")).setAlias("fassgrpid");
            ((DynamicProperty)entityType.getFields().get("currency")).setAlias("FCURRENCYID");
            ((DynamicProperty)entityType.getFields().get("measureunit")).setAlias("FMEASUREUNITID");
        }
        // 适用于itp产品的字段属性名修改
        String appId = this.getView().getFormShowParameter().getAppId();
        // Only for the itp app and tdm_finance_lrb does accountbookstype get its own alias.
        if(StringUtil.equals("itp", appId) && StringUtil.equals("tdm_finance_lrb", entityNumber)){
            ((DynamicProperty)entityType.getFields().get("accountbookstype")).setAlias("faccountbookstype");
        }

        // For ENTITY_V3 entities that have both fetchitemtype and fetchitem, each field's alias is
        // set to its own name.
        if(EntityV3Constant.ENTITY_V3.containsKey(entityNumber) && entityType.getFields().containsKey("fetchitemtype")
        && entityType.getFields().containsKey("fetchitem")){
            ((DynamicProperty)entityType.getFields().get("fetchitemtype")).setAlias("fetchitemtype");
            ((DynamicProperty)entityType.getFields().get("fetchitem")).setAlias("fetchitem");
        }

        // getFilterColumns gives one map per candidate column, with keys such as type, fieldName,
        // fieldCaption, compareTypes and items, which buildFilterColumn reads and changes in
        // place.
        List<Map<String, Object>> list = entityTypeUtil.getFilterColumns(entityType);
        // Only this table's data-source entries with wherestate "1" decide which columns appear
        // and with which captions; with no such entry the grid gets no columns.
        QFilter tableIdQfilter = new QFilter("tableid", QCP.equals, entityid);
        QFilter wherestateQfilter = new QFilter("wherestate", QCP.equals, "1");
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(
                "tctb_datasource_entry", "fieldname,bizsubname,fieldsubname",
                new QFilter[] { tableIdQfilter, wherestateQfilter });
        Map<String, String> replaceMap = new HashMap<>();
        List<Map<String, Object>> filterColumns = new ArrayList<>();
        // Each column is compared with each entry; buildFilterColumn adds the column when an entry
        // matches and records caption renames in replaceMap.
        list.stream().forEach(filterColumn -> {
            String type = (String) filterColumn.get("type");
            String fieldName = (String) filterColumn.get("fieldName");
            dynamicObjects.stream().forEach(dynamicObject -> {
                String bizsubname = dynamicObject.getString("bizsubname");
                buildFilterColumn(entityNumber, replaceMap, filterColumns, filterColumn, type, fieldName, dynamicObject,
                        bizsubname);
            });
        });
        // Saved as JSON because getConfig reads it later, on OK, to rewrite the built description.
        getPageCache().put(REPLACE_MAP_KEY, SerializationUtils.toJsonString(replaceMap));
        filterGrid.setFilterColumns(filterColumns);
        filterGrid.setEntityNumber(entityNumber);
        this.getView().updateView(Key_filtergridap);
    }

    /**
     * Decides whether one candidate column is shown for one data-source entry, and with which
     * caption and choices. Reference-like columns match an entry by their full name or by the
     * first segment of a two-segment name. Any other column needs an exact name match and takes
     * the entry's bizsubname as its caption.
     */
    private void buildFilterColumn(String entityNumber, Map<String, String> replaceMap,
                                   List<Map<String, Object>> filterColumns, Map<String, Object> filterColumn, String type, String fieldName,
                                   DynamicObject dynamicObject, String bizsubname) {
        // Any dotted name, such as "org.number", is handled as a reference column whatever its
        // type says.
        Boolean baseDataNew = fieldName.split("\\.").length > 1;
        if ("basedata".equals(type) || "enum".equals(type) || baseDataNew) {
            if (fieldName.equals(dynamicObject.getString("fieldname")) || (fieldName.split("\\.").length == 2 && fieldName.split("\\.")[0].equals(dynamicObject.getString("fieldname")))) {
                String oldCaption = (String)filterColumn.get("fieldCaption");
                // For tccit_invest_dispose the caption keeps one segment of a dotted caption: "A"
                // from "A.B", or "B" for transtype and assetlosstype fields. A column whose new
                // caption already exists is dropped, and this rename is not recorded in
                // replaceMap.
                if (entityNumber.equals("tccit_invest_dispose")) {
                    String newCaption;
                    if (!fieldName.startsWith("transtype.") && !fieldName.startsWith("assetlosstype.")) {
                        newCaption = oldCaption.split("\\.")[0];
                    } else {
                        newCaption = oldCaption.split("\\.")[1];
                    }

                    boolean anyMatch = filterColumns.stream().anyMatch((s) -> {
                        return s.get("fieldCaption").equals(newCaption);
                    });
                    if (!anyMatch) {
                        filterColumn.put("fieldCaption", newCaption);
                        filterColumns.add(filterColumn);
                    }
                } else if (fieldName.startsWith("row.")) {
                    // Row-dimension columns are shown except their longnumber and fullname
                    // variants, and their compare types are cut down to EQUEAL alone.
                    boolean anyMatch = fieldName.endsWith(".longnumber") || fieldName.endsWith(".fullname");
                    if (!anyMatch) {
                        ((List)filterColumn.get("compareTypes")).removeIf((Predicate<CompareTypeDto>) (dto) -> {
                            return !dto.getId().equals("67");
                        });
                        filterColumns.add(filterColumn);
                    }
                } else if ("assetdata.assetclass".equals(filterColumn.get("fieldName")) || "assetdata.assetcode".equals(filterColumn.get("fieldName"))) {
                    // These two asset columns are never shown.
                    return;
                } else {
                    String newCaption = oldCaption;
                    // A caption starting with either entry-prefix label loses its first four
                    // characters, and the rename is recorded so getConfig can apply it to the
                    // description.
                    if (newCaption.startsWith(ResManager.loadKDString("分录体", "AbstractBillFilterOperPlugin_3", "taxc-bdtaxr-base", new Object[0])) || newCaption.startsWith(ResManager.loadKDString("单据体", "AbstractBillFilterOperPlugin_4", "taxc-bdtaxr-base", new Object[0]))) {
                        newCaption = newCaption.substring(4);
                    }

                    // taxrate on the two VAT invoice entities is hidden when NO_TAXRATE is "true";
                    // otherwise it is shown under the loaded tax-rate label.
                    if ((entityNumber.equals("sim_vatinvoice") || entityNumber.equals("sim_vatinvoice_vehicles")) && "taxrate".equals(dynamicObject.getString("fieldname"))) {
                        if (Objects.equals(this.getView().getFormShowParameter().getCustomParam("NO_TAXRATE"), "true")) {
                            return;
                        }

                        newCaption = ResManager.loadKDString("税率", "AbstractBillFilterOperPlugin_5", "taxc-bdtaxr-base", new Object[0]);
                    }

                    filterColumn.put("fieldCaption", newCaption);
                    replaceMap.put(oldCaption, newCaption);
                    filterColumns.add(filterColumn);
                }
            }
        } else if (fieldName.equals(dynamicObject.getString("fieldname"))) {
            // The old caption is recorded before it is overwritten, because replaceMap maps the
            // caption FilterBuilder will write to the one the user saw.
            replaceMap.put((String)filterColumn.get("fieldCaption"), bizsubname);
            filterColumn.put("fieldCaption", bizsubname);
            // assgrp on gl_voucher and gl_balance keeps only IN and NOT_IN, the two compare types
            // for which getCompareTypeAndValDtos splits a value on ";" into several values.
            if (fieldName.equals("assgrp") && ("gl_voucher".equals(entityNumber) || "gl_balance".equals(entityNumber))) {
                ((List)filterColumn.get("compareTypes")).removeIf((Predicate<CompareTypeDto>) (dto) -> {
                    return !dto.getId().equals("17") && !dto.getId().equals("34");
                });
            }

            if (fieldName.equals("swczsyss") && "tccit_invest_dispose".equals(entityNumber)) {
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                // ruleCode must be present here, since equals is called on it. The two listed
                // codes keep only enum item "1" or "2", and any other code keeps all items.
                if (customParams.get("ruleCode").equals("RULE-CIT-HJ-SRTZ-TZZCCZSY")) {
                    ((List)filterColumn.get("items")).removeIf((Predicate<ValueMapItem>) (s) -> {
                        return !s.getValue().equals("1");
                    });
                } else if (customParams.get("ruleCode").equals("RULE-CIT-HJ-ZCTZ-ZCSS-01")) {
                    ((List)filterColumn.get("items")).removeIf((Predicate<ValueMapItem>) (s) -> {
                        return !s.getValue().equals("2");
                    });
                }
            }

            filterColumns.add(filterColumn);
        }

    }

    /**
     * Turns filter JSON back into a FilterCondition, using serializer types for FilterCondition
     * and SimpleFilterRow, restores the accounting-dimension rows from the description, and only
     * then gives the condition to the grid.
     */
    private void setDataFilter(String dataFilter,String entityNumber) {
        Map<String, Object> filterConditionMap = (Map)SerializationUtils.fromJsonString(dataFilter, Map.class);
        List<IDataEntityType> dts = new ArrayList();
        dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
        dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
        DcJsonSerializer ser = new DcJsonSerializer(dts);
        FilterCondition filterCondition = (FilterCondition)ser.deserializeFromMap(filterConditionMap, null);
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        updateAssgrpToOrigin(filterCondition,entityNumber);
        filterGrid.SetValue(filterCondition);
    }

    /**
     * 按过滤描述还原核算维度过滤条件的比较符和值
     *
     * @param filterCondition
     */
    private void updateAssgrpToOrigin(FilterCondition filterCondition,String entityNumber) {
        // Only gl_voucher and gl_balance rows are restored from the description; other entities
        // keep their rows as deserialized.
        if(!GL_VOUCHER.equals(entityNumber) && !GL_BALANCE.equals(entityNumber) ){
            return;
        }
        // The nth assgrp row takes the nth parsed clause's compare type and values; assgrp rows
        // beyond the parsed count stay as deserialized.
        String description = (String)this.getView().getFormShowParameter().getCustomParam("description");
        List<CompareTypeAndValDto> dtos = getCompareTypeAndValDtos(description, filterCondition.getFilterRow());
        int i = 0;
        for (SimpleFilterRow filterRow : filterCondition.getFilterRow()){
            if("assgrp".equals(filterRow.getFieldName())){
                if(i < dtos.size()){
                    CompareTypeAndValDto dto = dtos.get(i);
                    filterRow.setValue(dto.getValue());
                    filterRow.setCompareType(dto.getCompareType());
                    i++;
                }
            }
        }
    }

    /**
     * Parses a filter description into a compare type and values for each dimension clause. The
     * text is split on the localized or/and regex, and piece i is trimmed with the brackets of
     * filterRows.get(i), so pieces must line up with rows one to one. A null description gives an
     * empty list.
     */
    private List<CompareTypeAndValDto> getCompareTypeAndValDtos(String description, List<SimpleFilterRow> filterRows) {
        if (null == description){
            return new ArrayList<>();
        }
        List<CompareTypeAndValDto> result = new LinkedList<>();
        String[] filterDescs = description.split(ResManager.loadKDString("或者|并且", "AbstractBillFilterOperPlugin_6", "taxc-bdtaxr-base", new Object[0]));
        filterLoop:
        for (int i = 0; i < filterDescs.length; i++){
            if(filterDescs[i].contains(ResManager.loadKDString("核算维度", "AbstractBillFilterOperPlugin_7", "taxc-bdtaxr-base", new Object[0])) || filterDescs[i].contains(ResManager.loadKDString("核算项目", "AbstractBillFilterOperPlugin_8", "taxc-bdtaxr-base", new Object[0]))){
                String desc = getTrimedDesc(filterDescs[i], filterRows.get(i));
                // The first label found wins. A dimension clause with no known label, or whose
                // label does not split it into exactly two parts, adds no entry. For example "核算维度
                // 在……中 物料:打印机;物料:扫描仪" splits on the IN label into a right part that becomes two
                // values.
                Iterator iterator = cnNameToSymbol.entrySet().iterator();
                // 取第一个匹配的比较符
                Map.Entry<String,String> entry;
                do {
                    if (!iterator.hasNext()){
                        continue filterLoop;
                    }
                    entry = (Map.Entry) iterator.next();
                } while (!desc.contains(entry.getKey()));
                String[] parts = desc.split(entry.getKey());
                if (parts.length == 2){
                    CompareTypeAndValDto dto = new CompareTypeAndValDto();
                    dto.setCompareType(entry.getValue());
                    List<FilterValue> filterValues = new ArrayList<>();
                    dto.setValue(filterValues);
                    String input = parts[1].trim();
                    // Only IN and NOT_IN values are split on ";"; for any other type the whole
                    // trimmed text stays one value.
                    if(input.contains(";") && (entry.getValue().equals(NOT_IN) || entry.getValue().equals(IN))) {
                        String[] vals = input.split(";");
                        for (String val : vals) {
                            FilterValue filterValue = new FilterValue();
                            filterValue.setValue(val);
                            filterValues.add(filterValue);
                        }
                    }else{
                        FilterValue filterValue = new FilterValue();
                        filterValue.setValue(input);
                        filterValues.add(filterValue);
                    }
                    result.add(dto);
                }
            }
        }
        return result;
    }

    /**
     * After trimming, removes as many characters from each end as the row's bracket strings are
     * long: "(核算维度 等于 x)" with "(" and ")" gives "核算维度 等于 x". The bracket strings must not be null
     * and the text must be long enough.
     */
    private String getTrimedDesc(String filterDesc, SimpleFilterRow filterRow) {
        String leftBracket = filterRow.getLeftBracket();
        String rightBracket = filterRow.getRightBracket();
        filterDesc = filterDesc.trim();
        return filterDesc.substring(leftBracket.length(), filterDesc.length() - rightBracket.length()).trim();
    }

    /**
     * 监听事件 OK 获取配置 返回
     * CANCEL取消
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        // Rows with a null field name are not counted as row dimensions; on either error nothing
        // is returned and the form stays open.
        if (KEY_BTNOK.equalsIgnoreCase(key)) {
            FilterGrid filterGrid = this.getControl(Key_filtergridap);
            FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
            List<SimpleFilterRow> filteList = filterCondition.getFilterRow();
            //必须且只能配置一个行维
            String entityNumber = (String) this.getView().getFormShowParameter().getCustomParam(BillFilter_entityNumber);
            if(EntityV3Constant.ENTITY_V3.containsKey(entityNumber)){
                long count = filteList.stream().filter(o-> null != o.getFieldName() && o.getFieldName().startsWith("row.")).count();
                if(count == 0){
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("行维必填", "AbstractBillFilterOperPlugin_9", "taxc-bdtaxr-base", new Object[0])));
                    return;
                }
                if(count > 1){
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("行维只可录入一行", "AbstractBillFilterOperPlugin_10", "taxc-bdtaxr-base", new Object[0])));
                    return;
                }
            }

            returnDataToParent();
        } else if (KEY_BTNCANCEL.equalsIgnoreCase(key)) {
            this.getView().close();
        }
    }

    /**
     * 返回父类数据
     */
    private void returnDataToParent() {
        // getConfig may add default rows and show its first error on the parent view before the
        // result is returned and this form closes.
        Map<String, Object> ret = getConfig();
        this.getView().returnDataToParent(ret);
        this.getView().close();
    }

    /**
     * 返回描述
     *
     * @return
     */
    private Map<String, Object> getConfig() {
        // Both keys start as empty strings, and that is what the parent gets when the grid has no
        // rows.
        List<String> errors = new ArrayList<>();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(KEY_FILTER_VALUE, "");
        data.put(KEY_FILTERDESCRIPTION, "");
        FilterGrid filterGrid = this.getControl(Key_filtergridap);
        FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
        List<SimpleFilterRow> filteList = filterCondition.getFilterRow();
        // setDefaultFilter appends to filteList, the condition's own row list, so the default rows
        // are in the JSON and description built below; its assgrp checks may also empty a row's
        // values.
        setDefaultFilter(filterGrid,filteList,errors);
        // Only the first message is shown, and on the parent view, since this form closes right
        // after returning.
        if(errors.size() != 0){
            this.getView().getParentView().showTipNotification(errors.get(0));
        }
        if (filteList != null && !filteList.isEmpty()) {
            String modelType = "DynamicFormModel";
            DomainModelBinder binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType, false));
            DcJsonSerializer ser = new DcJsonSerializer(binder);
            binder.setWriteInheritFlag(true);
            Map<String, Object> filterConditionMap = ser.serializeToMap(filterCondition, null);
            String filterJson = SerializationUtils.toJsonString(filterConditionMap);
            String entityNumber = (String) this.getView().getFormShowParameter().getCustomParam(BillFilter_entityNumber);
            MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
            FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
            // The field type of every assgrp filter field is set to -9 before buildFilter runs, so
            // the description for those rows is built with it.
            for (FilterRow f : filterBuilder.getFilterObject().getFilterRows()) {
                if (f.getFilterField().getFieldName().equals("assgrp")){
                    f.getFilterField().setFieldType(-9);
                }
            }
            filterBuilder.setUserService(new UserService());
            filterBuilder.setTimeService(new TimeService());
            filterBuilder.buildFilter(false);
            String filter = filterBuilder.getFilterObject().getFilter();
            // Caption renames are applied longest original caption first, so a shorter caption
            // contained in a longer one cannot spoil the longer one's replacement: with keys "AB"
            // and "A", "AB" is replaced before "A".
            String replaceMapStr = getPageCache().get(REPLACE_MAP_KEY);
            if (StringUtils.isNotBlank(replaceMapStr)) {
                Map<String, String> replaceMap = (Map)SerializationUtils.fromJsonString(replaceMapStr, Map.class);
                List<Map.Entry<String, String>> entryList = new ArrayList<>(replaceMap.entrySet());
                entryList.sort((e1, e2) -> e2.getKey().length() - e1.getKey().length());
                for(Map.Entry<String, String> entry : entryList){
                    // If the description contains the label loaded under key
                    // AbstractBillFilterOperPlugin_11, only the first, longest entry is replaced
                    // and the loop stops.
                    final String msg = ResManager.loadKDString("税务资产类别", "AbstractBillFilterOperPlugin_11", "taxc-bdtaxr-base", new Object[0]);
                    if(filter.contains(msg)){
                        filter = filter.replace(entry.getKey(), entry.getValue());
                        break;
                    }
                    filter = filter.replace(entry.getKey(), entry.getValue());
                }
            }
            // The map is removed once used, so a second call in the same page finds none and
            // leaves captions as built.
            getPageCache().remove(REPLACE_MAP_KEY);
            data.put(KEY_FILTER_VALUE, filterJson);
            data.put(KEY_FILTERDESCRIPTION, filter);
            return data;
        } else {
            return data;
        }
    }

    /**
     * 设置默认过滤条件
     */
    private void setDefaultFilter(FilterGrid filterGrid ,List<SimpleFilterRow> filteList,List<String> errors) {
        // Only gl_voucher and gl_balance get defaults: a booktype row when no row's field starts
        // with "booktype", and for gl_voucher a billstatus row when none starts with "billstatus".
        // On the way every assgrp row goes through packageFilter, which may clear its values and
        // add an error.
        if(GL_VOUCHER.equals(filterGrid.getEntityNumber()) || GL_BALANCE.equals(filterGrid.getEntityNumber())){
            boolean isSetBookType = false;
            boolean isSetBillStatus = false;
            for (SimpleFilterRow filterRow : filteList){
                // Rows without a field name are skipped entirely.
                if(null != filterRow.getFieldName()){
                    //默认配置了账簿类型条件
                    if(filterRow.getFieldName().startsWith("booktype")){
                        isSetBookType = true;
                        continue;
                    }else if(GL_VOUCHER.equals(filterGrid.getEntityNumber()) && filterRow.getFieldName().startsWith("billstatus")){
                        //默认配置了单据状态条件
                        isSetBillStatus = true;
                        continue;
                    }else if(GL_BALANCE.equals(filterGrid.getEntityNumber()) || GL_VOUCHER.equals(filterGrid.getEntityNumber())){
                        //核算维度条件是匹配过来的，不是固定的枚举值
                        if(filterRow.getFieldName().equals("assgrp")) {
                            packageFilter(filterRow, errors);
                        }
                    }
                }
            }
//            未配置账簿类型添加默认条件
            if(!isSetBookType){
                FilterValue filterValue = new FilterValue();
                // getMainBookId returns null when no book type matches, and then the default row
                // carries a null value.
                filterValue.setValue(getMainBookId());
                filteList.add(new SimpleFilterRow("", EQUEAL, "booktype.number", "", "0", Collections.singletonList(filterValue)));
            }
//            未配置单据状态添加默认条件
            if(!isSetBillStatus && GL_VOUCHER.equals(filterGrid.getEntityNumber())){
                FilterValue filterValue = new FilterValue();
                filterValue.setValue(STATUS_DEFAULT_VALUE);
                filteList.add(new SimpleFilterRow("", "105", "billstatus", "", "0", Collections.singletonList(filterValue)));
            }
        }
    }

    /**
     * queryOne gives one matching bd_accountbookstype record or null; its number is returned, and
     * null passes through unchanged.
     */
    private String getMainBookId() {
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(ACCOUNT_TYPE,"number", new QFilter[]{
                new QFilter("accounttype", QCP.equals, BOOK_TYPE_DEFAULT_VALUE)
        });
        return null == dynamicObject ? null : dynamicObject.getString("number");
    }

    /**
     * Checks typed dimension text in an assgrp row, written as "dimension:member" parts joined by
     * ";". Each part must hold ":" and split into exactly two pieces; the dimension is found by
     * name in bd_asstacttype and the member in its value source. Matches go to
     * upDateCacheByAssgrpIds with the CONTAIN code. cache is never filled, so every failure sets
     * the row's values to an empty list, adds one message and stops the method.
     */
    private void packageFilter(SimpleFilterRow filterRow, List<String> errors) {
        String compareType = filterRow.getCompareType();
        if(compareTypes_need_merge.contains(compareType) || compareTypes_stay_same.contains(compareType)){
            List<FilterValue> content = filterRow.getValue();
            List<FilterValue> cache = new ArrayList<>();
            Set<String> oldCaptionSet = new HashSet<>();
            StringBuilder values = new StringBuilder();
            for (FilterValue filter : content){
                // Each value is cast to String and may hold several parts: "A:x;B:y" gives two
                // lookups, and the index i starts again at 0 for each FilterValue.
                String inputValue = (String)filter.getValue();
                String[] subAssgrp = inputValue.split(";");
                for (int i = 0; i < subAssgrp.length; i++) {
                    values.append(subAssgrp[i]).append(";");
                    if(subAssgrp[i].contains(":")){
                        String[] AssgrpAndDetail = subAssgrp[i].split(":");
                        if(AssgrpAndDetail.length == 2){
                            String assgrpName = AssgrpAndDetail[0];
                            String detailName = AssgrpAndDetail[1];
                            DynamicObject assgrp = QueryServiceHelper.queryOne("bd_asstacttype", "flexfield,valuesource,disprops,valuetype",
                                new QFilter[]{new QFilter("name", QCP.equals, assgrpName)});
                            if (null == assgrp){
                                filterRow.setValue(cache);
                                errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空。", "AbstractBillFilterOperPlugin_12", "taxc-bdtaxr-base", new Object[0]));
                                return;
                            }
                            // 根据valuesource取basedata_info根据disprops 规则匹配
                            DynamicObjectCollection detail = null;
                            // valuetype "2" members are read from bos_assistantdata_detail, other
                            // value types from the dimension's valuesource; an empty source skips
                            // the member lookup and leaves detail null.
                            String valusSource = assgrp.getString("valuetype").equals("2") ? "bos_assistantdata_detail" : assgrp.getString("valuesource");
                            if(!StringUtil.isEmpty(valusSource)){
                                // The first lookup uses the column chosen from disprops. If it
                                // finds nothing, fullname falls back to name and longnumber to
                                // number, using the first comma part when there are exactly two.
                                QFilter qFilter = getFilterByDisplayproperty(assgrp.getString("disprops"), detailName);

                                try {
                                    detail = QueryServiceHelper.query(valusSource, "id", new QFilter[]{qFilter});
                                    if (null == detail || detail.size() == 0){
                                        if(qFilter.getProperty().equals("fullname")){
                                            qFilter = new QFilter("name", QCP.equals, detailName);
                                            detail = QueryServiceHelper.query(valusSource, "id", new QFilter[]{qFilter});
                                        }else if(qFilter.getProperty().equals("longnumber")){
                                            String[] subs = detailName.split(",");
                                            if (subs.length == 2){
                                                qFilter = new QFilter("number", QCP.equals, subs[0]);
                                                detail = QueryServiceHelper.query(valusSource, "id", new QFilter[]{qFilter});
                                            }else{
                                                qFilter = new QFilter("number", QCP.equals, detailName);
                                                detail = QueryServiceHelper.query(valusSource, "id", new QFilter[]{qFilter});
                                            }
                                        }
                                    }
                                }catch (Throwable e){
                                    // A failed query is logged and the same fallbacks are tried;
                                    // unlike the empty-result path, a failure on any other
                                    // property clears the row at once with the left-side message.
                                    LOGGER.error(e);
                                    if(qFilter.getProperty().equals("fullname")){
                                        qFilter = new QFilter("name", QCP.equals, detailName);
                                        detail = QueryServiceHelper.query(valusSource, "id", new QFilter[]{qFilter});
                                    }else if(qFilter.getProperty().equals("longnumber")){
                                        String[] subs = detailName.split(",");
                                        if (subs.length == 2){
                                            qFilter = new QFilter("number", QCP.equals, subs[0]);
                                            detail = QueryServiceHelper.query(valusSource, "id", new QFilter[]{qFilter});
                                        }else{
                                            qFilter = new QFilter("number", QCP.equals, detailName);
                                            detail = QueryServiceHelper.query(valusSource, "id", new QFilter[]{qFilter});
                                        }
                                    }else{
                                        filterRow.setValue(cache);
                                        errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空。", "AbstractBillFilterOperPlugin_12", "taxc-bdtaxr-base", new Object[0]));
                                        return;
                                    }
                                }
                                // Nothing found even after the fallbacks means the member text
                                // matches no record, reported as a right-side error.
                                if (null == detail || detail.size() == 0){
                                    filterRow.setValue(cache);
                                    errors.add(ResManager.loadKDString("输入的核算维度冒号右侧条件无匹配值，核算维度过滤条件已置空。", "AbstractBillFilterOperPlugin_13", "taxc-bdtaxr-base", new Object[0]));
                                    return;
                                }
                            }
                            //查询各个维度是否有对应的匹配值
                            upDateCacheByAssgrpIds(detail, assgrp,CONTAIN,filterRow,detailName,oldCaptionSet,cache, i);
                        }else{
                            filterRow.setValue(cache);
                            errors.add(ResManager.loadKDString("输入的核算维度条件格式不正确，核算维度过滤条件已置空，正确格式如：物料:打印机。", "AbstractBillFilterOperPlugin_14", "taxc-bdtaxr-base", new Object[0]));
                            return;
                        }
                    }else{
                        filterRow.setValue(cache);
                        errors.add(ResManager.loadKDString("输入的核算维度条件格式不正确，核算维度过滤条件已置空，正确格式如：物料:打印机。", "AbstractBillFilterOperPlugin_14", "taxc-bdtaxr-base", new Object[0]));
                        return;
                    }
                }
            }
            // No assistant id found across all parts also clears the row; when ids are found, the
            // row's values stay as typed.
            if (oldCaptionSet.size() == 0){
                filterRow.setValue(cache);
                errors.add(ResManager.loadKDString("输入的核算维度条件无匹配值，核算维度过滤条件已置空。", "AbstractBillFilterOperPlugin_15", "taxc-bdtaxr-base", new Object[0]));
                return;
            }
        }
    }

    //根据核算维度查询并封装核算维度id、根据成员查询并封装成员id进行匹配
    private void upDateCacheByAssgrpIds(DynamicObjectCollection detail, DynamicObject assgrp,
        String compareType,
        SimpleFilterRow filterRow,
        String detailName,
        Set<String> oldCaptionSet,
        List<FilterValue> cache,
        int index) {
        // Finds assistant-combination ids that contain the matched members and merges them into
        // oldCaptionSet. Qcp comes from getQcp for the passed compare type, so with CONTAIN the
        // queries use "like".
        String Qcp = getQcp(filterRow, compareType);
        DynamicObjectCollection assgrpAssists;
        // Value types "1" and "2" search gl_assist by its assvals JSON, "3" searches gl_assist_txt
        // by text, and any other type adds nothing.
        switch (assgrp.getString("valuetype")){
            case "1":
            case "2":
                String propertyName = "id,assvals";
                Map<String, Long> queryJson = new LinkedHashMap<>();
                QFilter qFilter = null;
                if (null == detail){
                    return;
                }

                // One pattern per member id, OR-ed together: with CONTAIN and JSON text {"k":5}
                // for flexfield k and id 5, packageQueryJson gives %"k":5%, so any assvals holding
                // that pair matches.
                for (DynamicObject dynamicObject : detail){
                    queryJson.put(assgrp.getString("flexfield"), dynamicObject.getLong("id"));
                    String tempJson = packageQueryJson(queryJson, compareType);
                    if(null == qFilter){
                        qFilter = new QFilter("assvals", Qcp, tempJson);
                    } else{
                        qFilter.or(new QFilter("assvals", Qcp, tempJson));
                    }
                    queryJson.clear();
                }
                assgrpAssists = QueryServiceHelper.query("gl_assist", propertyName,
                        new QFilter[]{qFilter});
                // The like match also hits longer ids with the same start, as "k":5 is contained
                // in "k":55. This pass keeps a record only if one of its assvals values equals a
                // member id: {"k":55,"m":7} yields "55" and "7", neither equal to "5".
                List<String> idList = detail.stream().map(d -> d.getString("id")).collect(Collectors.toList());
                assgrpAssists = assgrpAssists.parallelStream().filter(a ->{
                    String assvals = a.getString("assvals");
                    String[] kvArray = assvals.substring(1, assvals.length() - 1).split(",");
                    for (int i = 0; i < kvArray.length; i++)
                    {
                        String s = kvArray[i].split(":")[1];
                        if (idList.contains(s)) {
                            return true;
                        }
                    }
                    return false;
                }).collect(Collectors.toCollection(DynamicObjectCollection::new));
                break;
            // For text dimensions the member text itself is compared with Qcp against assval,
            // asstype is compared with the flexfield, and hg is read back as the id.
            case "3":
                QFilter nameFilter = new QFilter("asstype", Qcp,
                        assgrp.getString("flexfield"));
                QFilter valFilter = new QFilter("assval", Qcp, detailName);
                String propertyName1 = "hg as id";
                assgrpAssists = QueryServiceHelper.query("gl_assist_txt",
                        propertyName1,
                        new QFilter[]{nameFilter, valFilter});
                break;
            default :
                return;
        }
        // Part 0 adds its ids; each later part keeps only ids present in both, so "A:x;B:y" leaves
        // combinations holding both members. A part with no result leaves the set as it was.
        if (null != assgrpAssists && assgrpAssists.size() != 0){
            Set<String> currentIds = new HashSet<>();
            for (DynamicObject dynamicObject : assgrpAssists){
                currentIds.add(String.valueOf(dynamicObject.getLong("id")));
            }
            if(index > 0){
                oldCaptionSet.retainAll(currentIds);
            }else{
                oldCaptionSet.addAll(currentIds);
            }
        }
    }

    // 按显示属性生成基础资料的匹配条件
    private QFilter getFilterByDisplayproperty(String displayproperty, String value) {
        // Picks the member column to compare from the dimension's disprops JSON, defaulting to
        // fullname when it is empty or has no disp.dispprop. "1" selects longnumber, "2" fullname,
        // and "3" longnumber on the first part of a two-part comma value, so "1001,Cash" gives
        // longnumber = "1001"; any other shape or code stays on fullname.
        QFilter qFilter = new QFilter("fullname", QCP.equals, value);
        if(StringUtil.isEmpty(displayproperty)){
            return qFilter;
        }
        Map<String, Object> map = (Map<String, Object>) SerializationUtils.fromJsonString(displayproperty, Map.class);
        if(null == map || null == map.get("disp") || null == ((Map<String, Object>) map.get("disp")).get("dispprop")){
            return qFilter;
        }

        String disprop = (String)((Map<String, Object>) map.get("disp")).get("dispprop");
        switch (disprop){
            case "1":
                qFilter = new QFilter("longnumber", QCP.equals, value);
                break;
            case "2":
                qFilter = new QFilter("fullname", QCP.equals, value);
                break;
            case "3":
                String[] subs = value.split(",");
                if (subs.length == 2){
                    qFilter = new QFilter("longnumber", QCP.equals, subs[0]);
                }
                break;
        }
        return qFilter;
    }

    /**
     * Turns a one-entry map into a like pattern on the assvals JSON. For JSON text {"k":5},
     * START_WITH drops the closing brace, giving {"k":5%; END_WITH drops the opening one, giving
     * %"k":5}; CONTAIN and NOT_CONTAIN drop both, giving %"k":5%. Other types get the JSON
     * unchanged, serialized again.
     */
    private String packageQueryJson(Map<String, Long> map, String compareType) {
        String json = JsonUtil.toJson(map);
        if (START_WITH.equals(compareType)){
            json = json.substring(0, json.length() - 1);
            return json + PERCENT;
        }else if(END_WITH.equals(compareType)){
            json = json.substring(1);
            return PERCENT + json;
        }else if(CONTAIN.equals(compareType) || NOT_CONTAIN.equals(compareType)){
            json = json.substring(1,json.length() - 1);
            return PERCENT + json + PERCENT;
        }
        return JsonUtil.toJson(map);
    }

    /**
     * Maps a compare-type code to QFilter operator text: the pattern types to "like" or "not
     * like", the equality and list types all to "=". Unknown codes give null, and filterRow is not
     * read.
     */
    private String getQcp(SimpleFilterRow filterRow, String compareType) {
        switch (compareType){
            case EQUEAL :
                return "=";
            case NOT_EQUEAL :
                return "=";
            case CONTAIN :
                return "like";
            case NOT_CONTAIN :
                return "not like";
            case START_WITH :
                return "like";
            case END_WITH :
                return "like";
            case IN :
                return "=";
            case NOT_IN :
                return "=";
        }
        return null;
    }

    /**
     * Labels for each compare type as they appear in filter descriptions; the leading space is
     * part of each key, so getCompareTypeAndValDtos finds a label only when a space comes before
     * it.
     */
    private static String getEqualCn(){
        return ResManager.loadKDString(" 等于", "AbstractBillFilterOperPlugin_16", "taxc-bdtaxr-base", new Object[0]);
    }

    private static String getNotEqualCn(){
        return ResManager.loadKDString(" 不等于", "AbstractBillFilterOperPlugin_17", "taxc-bdtaxr-base", new Object[0]);
    }

    private static String getContainCn(){
        return ResManager.loadKDString(" 包含", "AbstractBillFilterOperPlugin_18", "taxc-bdtaxr-base", new Object[0]);
    }

    private static String getNotContainCn(){
        return ResManager.loadKDString(" 不包含", "AbstractBillFilterOperPlugin_19", "taxc-bdtaxr-base", new Object[0]);
    }

    private static String getStartWithCn(){
        return ResManager.loadKDString(" 以……开始", "AbstractBillFilterOperPlugin_20", "taxc-bdtaxr-base", new Object[0]);
    }

    private static String getEndWithCn(){
        return ResManager.loadKDString(" 以……结束", "AbstractBillFilterOperPlugin_21", "taxc-bdtaxr-base", new Object[0]);
    }

    private static String getInCn(){
        return ResManager.loadKDString(" 在……中", "AbstractBillFilterOperPlugin_22", "taxc-bdtaxr-base", new Object[0]);
    }

    private static String getNotInCn(){
        return ResManager.loadKDString(" 不在……中", "AbstractBillFilterOperPlugin_23", "taxc-bdtaxr-base", new Object[0]);
    }
}
