/*
 * Static helpers for rule-template forms. They restrict the F7 pickers for an entry row's data
 * source ("table") and amount field, open the advanced-configuration modal for the focused row,
 * and fill default advanced-configuration values. operationConfigClick reads the focused row's
 * data source and amount field and looks up the matching entry's access logic. It hands that logic
 * with the DTO values to openAdvancedConfPage, whose close callback returns to the calling plugin
 * under an action id. setAdvanceConfDefaultValue works out a table name, with isSubEntityField
 * deciding child-entity cases, and asks a remote service for the default JSON.
 */
package kd.taxc.bdtaxr.business.ruletemplate;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;
import kd.taxc.bdtaxr.common.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleCodeEnum;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleTypeEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class RuleTemplateBusiness {

    /**
     * Runs before an F7 opens and acts only for the fields "amountfield" and "table", using the
     * current row of "entryentity". Any other field leaves the event unchanged.
     */
    public static void setRuleConfig(BeforeF7SelectEvent evt, IDataModel dataModel, IFormView formView) {
        String fieldName = evt.getProperty().getName();
        int rowIndex = dataModel.getEntryCurrentRowIndex("entryentity");
        if (fieldName.equals("amountfield")) {
            DynamicObject tabletype = (DynamicObject) dataModel.getValue("table", rowIndex);
            // The amount field depends on the row's data source, so with none chosen the F7 is
            // cancelled after a tip.
            if (tabletype == null) {
                formView.showTipNotification(
                        ResManager.loadKDString("请先选择数据源。", "RuleTemplateBusiness_0", "taxc-bdtaxr-base", new Object[0]));
                evt.setCancel(true);
                return;
            }

            //属性过滤字段明细
            String entityname = tabletype.getString("entityname");
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            // Data sources not listed in ENTITY_V3 get a list filter: same tableid, state "1" and
            // isamount "1". Listed ones get only a different caption and no filter.
            if (!EntityV3Constant.ENTITY_V3.containsKey(entityname)) {
                // 非明细取数字段的话，此字段才有过滤条件
                QFilter id = new QFilter("tableid", "=", tabletype.get("id")).and("state", "=", "1")
                        .and("isamount", "=", "1");
                formShowParameter.getListFilterParameter().setFilter(id);

                // 减免规则取余额表时只显示借方、贷方本位币字段
                String entityName = ((BasedataEdit) evt.getSource()).getView().getFormShowParameter().getFormId();
                if (RuleTypeEnum.REDUCE.getEntry().equals(entityName)
                        && "tdm_balance_new".equals(tabletype.get("name"))) {
                    QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency")
                            .or(new QFilter("fieldname", "=", "creditlocalcurrency"));

                    // The combined filter replaces the one set above, leaving only the debit and
                    // credit local-currency fields of the balance table.
                    formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
                }
                // 收益规则在缴税地编码为MS且取余额表时同样过滤
                if (RuleTypeEnum.INCOME.getEntry().equals(entityName)) {
                    DynamicObject taxation = (DynamicObject) dataModel.getValue("taxation");
                    // Applies only when the header "taxation" is set, its number is "MS" and the
                    // data source is the balance table. Otherwise the tableid filter stays as set.
                    if (null!= taxation && taxation.getString("number").equals("MS") && "tdm_balance_new".equals(tabletype.get("name"))) {
                        QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency")
                                .or(new QFilter("fieldname", "=", "creditlocalcurrency"));

                        formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
                    }
                }
            } else {
                formShowParameter.setCaption(
                        ResManager.loadKDString("列维成员选择", "RuleTemplateBusiness_1", "taxc-bdtaxr-base", new Object[0]));
            }
        }
        // 数据源选择：按组织和规则类型过滤
        if (fieldName.equals("table")) {
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            //如果有组织字段
            IDataEntityProperty property = dataModel.getProperty("org");
            // Forms without an "org" property, or with it empty, open the data source list without
            // an org scope.
            if (property != null) {
                DynamicObject org = (DynamicObject) dataModel.getValue("org");
                if (org != null) {
                    formShowParameter.setUseOrgId(org.getLong("id"));
                }
            }
            String formId = formView.getFormShowParameter().getFormId();
            String ruleType = RuleCodeEnum.getRuleType(formId);
            // A blank rule type, for a form id that maps to none, leaves the list unfiltered apart
            // from any org scope.
            if (StringUtil.isNotBlank(ruleType)) {
                QFilter filter = new QFilter("basedataid.billno", "=", ruleType);
                DynamicObjectCollection collection = QueryServiceHelper.query("tctb_datasource_pkrules", "id", new QFilter[]{filter});
                // The list is limited to ids of tctb_datasource_pkrules rows whose
                // basedataid.billno equals the rule type. If the query returns nothing, the "in"
                // filter gets an empty list.
                formShowParameter.getListFilterParameter().setFilter(new QFilter("id", "in", collection.stream().map(e -> e.getLong("id")).collect(Collectors.toList())));
            }
        }
    }

    /**
     * Handles a "setadvancedconf…" operation for the grid's focused row. It cancels the operation
     * when no amount field is chosen. It opens the modal only when a field entry id can be
     * resolved.
     */
    public static void operationConfigClick(IDataModel dataModel, IFormView formView, AdvanceConfDto advanceConfDto,
                                            BeforeDoOperationEventArgs args, EntryGrid entryentity, IFormPlugin plugin) {
        int focusRow = entryentity.getEntryState().getFocusRow();
        DynamicObject tabletype = (DynamicObject) dataModel.getValue("table", focusRow);
        DynamicObject amountfield = (DynamicObject) dataModel.getValue("amountfield", focusRow);
        String entitySuffix = ((Donothing) args.getSource()).getOperateKey();
        // The operate key minus its prefix becomes a suffix, for example "setadvancedconf2" gives
        // "2". The suffix is rebuilt into the callback action id, so the plugin can tell which
        // button opened the page.
        entitySuffix = entitySuffix.replace("setadvancedconf", "");
        if (amountfield == null) {
            formView.showTipNotification(
                    ResManager.loadKDString("请先选择取数字段。", "RuleTemplateBusiness_2", "taxc-bdtaxr-base", new Object[0]));
            args.setCancel(true);
            return;
        }
        Long fieldEntityId = null;
        // V3实体取column字段
        if (EntityV3Constant.ENTITY_V3.containsKey(tabletype.getString("entityname"))) {
            // For V3 entities the access logic comes from the data source's own entry whose
            // fieldname is "column", not from the chosen amount field. With no such entry,
            // fieldEntityId stays null and nothing opens.
            Optional<DynamicObject> first = tabletype.getDynamicObjectCollection("entryentity").stream().filter(o -> "column".equals(o.getString("fieldname"))).findFirst();
            if (first.isPresent()) {
                fieldEntityId = first.get().getLong("id");
            }
        } else {
            // 其他实体直接取取数字段
            fieldEntityId = amountfield.getLong("id");
        }
        if (fieldEntityId != null) {
            // 取数逻辑
            QFilter tableFilter = new QFilter("id", "=", tabletype.getLong("id"));
            QFilter fieldFilter = new QFilter("entryentity.id", "=", fieldEntityId);
            // Fetches the access logic stored on that entry row of the custom data source, matched
            // by both data source id and entry id.
            DynamicObject obj = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.accesslogic",
                    new QFilter[]{tableFilter, fieldFilter});
            if ("gjqs".equals(advanceConfDto.getDatatype())) {
                // Only for datatype "gjqs" is the row's "jsbl" value copied into the DTO, so the
                // modal receives it among its parameters.
                advanceConfDto.setJsbl((BigDecimal) formView.getModel().getValue("jsbl", focusRow));
            }
            openAdvancedConfPage(advanceConfDto, formView,
                    focusRow, tabletype.getLong("id"), "setadvancedconf" + entitySuffix, plugin, obj.getString("entryentity.accesslogic"));
        }

    }

    /**
     * Opens "bdtaxr_advancedconf" modally. It passes the access logic, the current configuration
     * JSON and the DTO values as custom parameters. On close, the callback reaches the plugin
     * under actionId.
     */
    private static void openAdvancedConfPage(AdvanceConfDto advanceConfDto, IFormView formView, int rowIndex, long entityId, String actionId, IFormPlugin plugin, String accesslogic) {
        FormShowParameter formshowParameter = new FormShowParameter();
        formshowParameter.setFormId("bdtaxr_advancedconf");
        CloseCallBack closeCallBack = new CloseCallBack(plugin, actionId);
        formshowParameter.setCloseCallBack(closeCallBack);
        formshowParameter.setCustomParam("entityId", entityId);
        formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formshowParameter.getCustomParams().put("advancedConfData", accesslogic);
        formshowParameter.getCustomParams().put("advancedConfValue", advanceConfDto.getAdvancedconfjson());
        formshowParameter.getCustomParams().put("datatype", advanceConfDto.getDatatype());
        formshowParameter.getCustomParams().put("vatrate", advanceConfDto.getVatrate());
        formshowParameter.getCustomParams().put("yzvatrate", advanceConfDto.getYzvatrate());
        formshowParameter.getCustomParams().put("jsbl", advanceConfDto.getJsbl());
        formshowParameter.getCustomParams().put("advanceconfKey", advanceConfDto.getAdvanceconfKey());
        formshowParameter.getCustomParams().put("convert_rate_json", advanceConfDto.getConvertExrateJson());
        formshowParameter.getCustomParams().put("onlyRead", advanceConfDto.getOnlyRead());
        formView.showForm(formshowParameter);
    }

    public static void setAdvanceConfDefaultValue(IDataModel dataModel, int rowIndex, DynamicObject tabletype,
                                                  DynamicObject amountfield, String advancedconf, String advancedconfjson) {
        // Same as the full overload with no default value passed to the service.
        setAdvanceConfDefaultValue(dataModel, rowIndex, tabletype, amountfield, advancedconf, advancedconfjson, null);
    }

    public static void setAdvanceConfDefaultValue(IDataModel dataModel, int rowIndex, DynamicObject tabletype,
                                                  DynamicObject amountfield, String advancedconf, String advancedconfjson, String defaultValue) {
        // Returns without changes when no amount field is set or its fieldname is empty.
        if (null == amountfield) {
            return;
        }
        Long datasourceId = tabletype.getLong("id");
        String tableName = tabletype.getString("name");

        String amountfieldName = amountfield.getString("fieldname");
        if (StringUtil.isEmpty(amountfieldName)) {
            return;
        }

        String subName = tabletype.getString("subname");
        // Table name selection: a child data source ("ischild" is "true" with a subname) uses its
        // subname only when the amount field belongs to the sub-entity, otherwise its own name.
        // Any other data source uses the amount field's fieldsubname. Example: name "a", subname
        // "b", sub-entity field gives "b".
        if ("true".equals(tabletype.getString("ischild")) && StringUtil.isNotBlank(subName)) {
            CustomSource customSource = new CustomSource();
            customSource.setEntityname(tabletype.getString("entityname"));
            customSource.setSubname(subName);
            customSource.setSelectKeyEntity(amountfield.getString("fieldsubname"));
            boolean subEntityField = isSubEntityField(customSource, amountfieldName);
            if (subEntityField) {
                tableName = tabletype.getString("subname");
            }
        } else {
            tableName = amountfield.getString("fieldsubname");
        }

        DynamicObject dataEntity = dataModel.getDataEntity();
        IDataEntityType dataEntityType = dataEntity.getDataEntityType();
        String entityName = dataEntityType.getName();
        String number = "";
        // The item number is sent only when the data entity has an "item" property holding a
        // value; otherwise it stays "".
        if (dataEntityType.getProperties().containsKey("item")) {
            Object value = dataModel.getValue("item");
            if (value != null) {
                DynamicObject item = (DynamicObject) value;
                number = item.getString("number");
            }
        }

        IDataEntityProperty property = dataModel.getProperty(advancedconf);
        // Nothing is written unless the model has a property named by advancedconf. The service
        // returns the configuration JSON, which is stored in advancedconfjson, with its display
        // name from RuleConfigEnum stored in advancedconf.
        if (property != null) {
            String advancedconfjsonvalue = (String) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
                    "DefaultAdvanceConfService", "getValue",
                    new Object[]{entityName, number, tableName, amountfieldName, datasourceId, defaultValue});
            if (StringUtil.isEmpty(advancedconf)) {
                return;
            }
            String advancedconfvalue = RuleConfigEnum.getRuleConfigName(advancedconfjsonvalue);
            dataModel.setValue(advancedconf, advancedconfvalue);
            dataModel.setValue(advancedconfjson, advancedconfjsonvalue);
        }
    }

    /**
     * Decides whether the first comma part of selectKey is a field of the sub-entity. It returns
     * true only when that field exists on the main entity and the select-key entity either equals
     * subEntity and is an entry or sub-entry there, or is a sub-entry whose parent is subEntity.
     * Name comparisons ignore case.
     */
    private static boolean isSubEntityField(CustomSource customSource, String selectKey) {
        String[] key = splitSelectKey(selectKey);
        String mainEntity = customSource.getEntityname();
        String subEntity = customSource.getSubname();
        String selectKeyEntity = customSource.getSelectKeyEntity();
        String selectField = key[0];
        // 主业务实体
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        if (null != mainEntityType.findProperty(selectField)) {
            if (StringUtils.equalsIgnoreCase(selectKeyEntity, mainEntity)) {
                return false;
            }
            if (StringUtils.equalsIgnoreCase(selectKeyEntity, subEntity)) {
                if (mainEntityType.findProperty(selectKeyEntity) instanceof EntryProp) {
                    return true;
                }
                if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp) {
                    return true;
                }
                return false;
            }
            if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp &&
                    StringUtils.equalsIgnoreCase(mainEntityType.findProperty(selectKeyEntity).getParent().getName(), subEntity)) {
                return true;
            }
            return false;
        } else {
            // 扩展业务实体
            MainEntityType subEntityType = MetadataServiceHelper.getDataEntityType(selectKeyEntity);
            if (null != subEntityType && null != subEntityType.findProperty(selectField)) {
                // Both outcomes on this path are false, so fields found only on an extension
                // entity never count as sub-entity fields.
                return false;
            }
        }
        return false;
    }

    private static String[] splitSelectKey(String selectKey) {
        // Without a comma the whole key is returned as one element, for example "amount,entry"
        // gives "amount" and "entry", and "amount" gives just "amount".
        String[] key = selectKey.split(",");
        return key;
    }
}
