/*
 * Static helpers that a rule-template form plugin calls from its property-changed,
 * before-F7-select, before-operation and closed-callback events, so the same entry-row logic
 * serves several forms; a RuleTemplateDto supplies every field key and operation key. Choosing a
 * data source resets the row's dependent fields, and choosing an amount field sets the absolute
 * flag and a default advanced configuration. The setting and advanced-configuration operations
 * open modal dialogs whose close-callback action id is the operation key, and closedCallBack
 * writes what they return back into the current entry row. Data sources whose entity name is a key
 * of EntityV3Constant.ENTITY_V3 are handled through their "column" entry row rather than the
 * chosen field.
 */
package kd.taxc.bdtaxr.business.ruletemplate;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;
import kd.taxc.bdtaxr.common.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.dto.RuleTemplateDto;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleCodeEnum;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleTypeEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

public class RuleTemplateMultiSupportBusiness {
    private static final String ENTITYNAME="entityname";
    private static final String FALSE="false";
    private static final String SUBNAME="subname";
    /**
     * JSFLQS, CYSLDSQS, SEHSHSJ, YJJSFLQS and GJQS are compared against the row's data type value
     * to decide which rates are sent to the advanced-configuration dialog and which returned rates
     * are written back.
     */
    private static final String JSFLQS = "jsflqs";
    private static final String CYSLDSQS = "cysldsqs";
    private static final String SEHSHSJ = "sehshsj";
    /**
     * Data source name checked both for the absolute-value rule in propertyChanged and for the
     * debit/credit field restriction in setRuleConfig.
     */
    private static final String TDM_BALANCE_NEW = "tdm_balance_new";
    private static final String NAME = "name";
    /**
     * Compared with the number of the form's "taxation" value; only then does the income form
     * narrow the amount-field list.
     */
    private static final String MS = "MS";
    private static final String NUMBER = "number";
    private static final String GJQS = "gjqs";
    private static final String YJJSFLQS = "yjjsflqs";

    /**
     * Only the first entry of the change set is read, so the method handles one changed row per
     * event.
     */
    public static void propertyChanged(PropertyChangedArgs e, RuleTemplateDto itpRuleTemplateDto, IFormView view) {

        final IDataModel dataModel = view.getModel();
        final String propertyName = e.getProperty().getName();
        final ChangeData changeData = e.getChangeSet()[0];
        // A new data source invalidates everything picked against the old one, so the row's
        // absolute flag, filter text, condition JSON and amount field are cleared, and the
        // absolute flag ends as false rather than null.
        if (itpRuleTemplateDto.getTable().equals(propertyName)) {
            final int rowIndex = changeData.getRowIndex();
            dataModel.setValue(itpRuleTemplateDto.getAbsolute(), null, rowIndex);
            dataModel.setValue(itpRuleTemplateDto.getFiltercondition(), null, rowIndex);
            dataModel.setValue(itpRuleTemplateDto.getConditionjson(), null, rowIndex);
            dataModel.setValue(itpRuleTemplateDto.getAbsolute(), false, rowIndex);
            dataModel.setValue(itpRuleTemplateDto.getAmountfield(), null, rowIndex);
            // the advanced configuration field only exists on some forms
            IDataEntityProperty property = dataModel.getProperty(itpRuleTemplateDto.getAdvancedconf());
            if (property != null) {
                dataModel.setValue(itpRuleTemplateDto.getAdvancedconf(), null, rowIndex);
            }
            // Clearing the data source gives a null new value, and then the base data type is left
            // as it was.
            DynamicObject newValue = (DynamicObject) changeData.getNewValue();
            if (newValue != null) {
                String entityname = newValue.getString(ENTITYNAME);
                // Which base data type the row uses depends on whether the entity name is a
                // ENTITY_V3 key.
                if (EntityV3Constant.ENTITY_V3.containsKey(entityname)) {
                    dataModel.setValue(itpRuleTemplateDto.getBasedatatype(), "tpo_col_member", rowIndex);
                } else {
                    dataModel.setValue(itpRuleTemplateDto.getBasedatatype(), "tctb_datasource_entry", rowIndex);
                }
            }

        } else if (itpRuleTemplateDto.getAmountfield().equals(propertyName)) {

            DynamicObject changeField = (DynamicObject) e.getChangeSet()[0].getNewValue();
            // Unlike the table branch, the row comes from the entry's current row, not from the
            // change data, so it assumes the changed row is the focused one.
            int rowIndex = dataModel.getEntryCurrentRowIndex(itpRuleTemplateDto.getEntryentity());
            if (changeField == null) {
                return;
            }
            // Without a data source on the row nothing more is derived, since both the absolute
            // rule and the default configuration need it.
            DynamicObject tableValue = (DynamicObject) dataModel.getValue(itpRuleTemplateDto.getTable(), rowIndex);
            if (tableValue != null) {
                String entityname = tableValue.getString(ENTITYNAME);
                if (EntityV3Constant.ENTITY_V3.containsKey(entityname)) {
                    dataModel.setValue(itpRuleTemplateDto.getAbsolute(), false, rowIndex);
                } else {
                    // The chosen field's "fieldname" is looked up in tctb_datasource_entry to get
                    // its "fieldsubname", which acts as the table name in the two predicates
                    // below; if no entry is found the absolute flag is left untouched.
                    String value = changeField.getString("fieldname");
                    DynamicObject obj = queryDatasourceEntry(tableValue, value);
                    if (obj != null) {
                        String table = obj.getString("fieldsubname");
                        // opening/closing balances of gl_balance and tdm_balance_new are taken as absolute values
                        BiPredicate<String, String> biPredicate1 = predicate(TDM_BALANCE_NEW, Lists.newArrayList("closinglocalcurrency", "openinglocalcurrency"));
                        BiPredicate<String, String> biPredicate2 = predicate("gl_balance", Lists.newArrayList("beginlocal", "endlocal"));
                        // For example, fieldsubname "gl_balance" with field "endlocal" sets
                        // absolute to true, while "gl_balance" with any field outside the listed
                        // two sets it to false.
                        if (biPredicate1.test(table, value) || biPredicate2.test(table, value)) {
                            dataModel.setValue(itpRuleTemplateDto.getAbsolute(), true, rowIndex);
                        } else {
                            dataModel.setValue(itpRuleTemplateDto.getAbsolute(), false, rowIndex);
                        }
                    }
                }
                // The amount field is read again to get its id, then swapped for the matching row
                // of the data source's own "entryentity" collection so the default configuration
                // is built from the data source definition.
                DynamicObject amountfield = (DynamicObject) dataModel.getValue(itpRuleTemplateDto.getAmountfield(), rowIndex);
                long entryId = amountfield.getLong("id");

                String defaultValue = null;

                // For a V3 data source the "column" entry row stands in for the field, and the
                // default comes from form parameters with a null field key, so keys such as
                // "1001_null" and then "1001_*" are tried for data source id 1001.
                if (EntityV3Constant.ENTITY_V3.containsKey(tableValue.getString(ENTITYNAME))) {
                    Optional<DynamicObject> first = tableValue.getDynamicObjectCollection("entryentity").stream().filter(o -> "column".equals(o.getString("fieldname")))
                            .findFirst();

                    if (first.isPresent()) {
                        amountfield = first.get();
                    }
                    defaultValue = getDefaultAdvanceFromFormParams(tableValue.getLong("id"), null, view);
                } else {

                    // Outside V3, defaultValue stays null and the entry row is matched by the
                    // selected field's id; if none matches, the field value itself is passed on.
                    Optional<DynamicObject> first = tableValue.getDynamicObjectCollection("entryentity").stream().filter(o -> entryId == o.getLong("id"))
                            .findFirst();
                    if (first.isPresent()) {
                        amountfield = first.get();
                    }
                }


                if (amountfield != null) {
                    RuleTemplateBusiness.setAdvanceConfDefaultValue(dataModel, rowIndex, tableValue, amountfield, itpRuleTemplateDto.getAdvancedconf(), itpRuleTemplateDto.getAdvancedconfjson(), defaultValue);
                }


            }

        }
    }

    public static void beforeDoOperation(BeforeDoOperationEventArgs args, IFormView formView, RuleTemplateDto ruleTemplateDto, IFormPlugin formPlugin) {

        // Only Donothing operations whose key ends with the DTO suffix are handled; any other
        // operation passes through unchanged.
        if (args.getSource() instanceof Donothing && ((Donothing) args.getSource()).getOperateKey().endsWith(ruleTemplateDto.getSuffix())) {
            EntryGrid entryentity = (EntryGrid) formView.getControl(ruleTemplateDto.getEntryentity());
            // The focused grid row is the row the dialog works on.
            int focusRow = entryentity.getEntryState().getFocusRow();

            DynamicObject tabletype = (DynamicObject) formView.getModel().getValue(ruleTemplateDto.getTable(), focusRow);
            // Both dialogs need a data source, so the operation is cancelled with a tip until one
            // is chosen on the row.
            if (tabletype == null) {
                formView.showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u6570\u636e\u6e90\u3002", "RuleTemplateBusiness_0", "taxc-bdtaxr-base", new Object[0]));
                args.setCancel(true);
                return;
            }
            String ischild = tabletype.getString("ischild");
            // The entity number is the data source's "name", replaced by "subname" only when
            // "ischild" is the string "false" and subname is not blank.
            String entityNumber = tabletype.getString("name");
            if (ruleTemplateDto.getSetting().equals(((Donothing) args.getSource()).getOperateKey())) {
                if (FALSE.equals(ischild) && StringUtil.isNotBlank(tabletype.getString(SUBNAME))) {
                    entityNumber = tabletype.getString(SUBNAME);
                }
                openSettingPage(focusRow, tabletype.getLong("id"), entityNumber, ruleTemplateDto.getEntryentity(), ruleTemplateDto.getConditionjson(),
                        ruleTemplateDto.getFiltercondition(), ruleTemplateDto.getSetting(), formView, formPlugin);
            } else if (ruleTemplateDto.getSetadvancedconf().equals(((Donothing) args.getSource()).getOperateKey())) {
                // The advanced-configuration path does its own amount-field check and may cancel
                // the operation there.
                operateAdvanceConfig(args, formView, ruleTemplateDto, formPlugin);
            }
        }
    }

    /**
     * Reads the default advanced configuration from the custom parameters of the form,
     * first by "datasourceId_fieldKey", then by "datasourceId_*".
     */
    public static String getDefaultAdvanceFromFormParams(Long datasourceId, String filedKey, IFormView formView) {
        // With filedKey null the first key ends in "_null"; an empty value falls through to the
        // wildcard key, whose value, possibly null, is returned as is.
        String key1 = datasourceId + "_" + filedKey;
        String defaultValue = (String) formView.getFormShowParameter().getCustomParam(key1);
        if (StringUtil.isNotEmpty(defaultValue)) {
            return defaultValue;
        }
        String key2 = datasourceId + "_*";

        return (String) formView.getFormShowParameter().getCustomParam(key2);
    }

    /**
     * Opens the filter-conditions dialog as a modal form for one entry row; closedCallBack matches
     * the action id against the setting key to take the result back.
     */
    public static void openSettingPage(int rowIndex, long entityId, String entityNumber, String entityfield, String conditionjson, String filtercondition, String actionId, IFormView formView, IFormPlugin formPlugin) {
        DynamicObject selectedRow = formView.getModel().getEntryRowEntity(entityfield, rowIndex);
        FormShowParameter formshowParameter = new FormShowParameter();
        formshowParameter.setFormId("bdtaxr_filterconditions");
        CloseCallBack closeCallBack = new CloseCallBack(formPlugin, actionId);
        formshowParameter.setCloseCallBack(closeCallBack);
        formshowParameter.setCustomParam("entityId", entityId);
        formshowParameter.setCustomParam("entityNumber", entityNumber);
        // The row's current condition JSON and description are handed over so the dialog starts
        // from the existing filter.
        formshowParameter.setCustomParam("filterJson", selectedRow.get(conditionjson));
        formshowParameter.setCustomParam("description", selectedRow.get(filtercondition));

        // The rule type is forwarded only when the calling form received one in its own custom
        // parameters.
        Object ruletype = formView.getFormShowParameter().getCustomParams().get("ruletype");
        if (null != ruletype) {
            formshowParameter.setCustomParam("ruletype", ruletype);
        }

        // Forms without an "org" property, or with no org chosen, send no "orgid".
        IDataEntityProperty property = formView.getModel().getProperty("org");
        if (property != null) {
            DynamicObject org = (DynamicObject) formView.getModel().getValue("org");
            if (org != null) {
                formshowParameter.setCustomParam("orgid", org.getString("id"));
            }
        }

        formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formView.showForm(formshowParameter);
    }

    /**
     * Collects the focused row's advanced-configuration JSON, data type and rates into an
     * AdvanceConfDto and hands on to operationConfigClick.
     */
    public static void operateAdvanceConfig(BeforeDoOperationEventArgs args, IFormView formView, RuleTemplateDto ruleTemplateDto, IFormPlugin formPlugin) {
        EntryGrid entryentity = (EntryGrid) formView.getControl(ruleTemplateDto.getEntryentity());
        int focusRow = entryentity.getEntryState().getFocusRow();
        String advancedconfjson = (String) formView.getModel().getValue(ruleTemplateDto.getAdvancedconfjson(), focusRow);
        String datatype = (String) formView.getModel().getValue(ruleTemplateDto.getDatatype(), focusRow);

        // Rates start at zero, so data types that take no rate still send a non-null value.
        BigDecimal vatrate = BigDecimal.ZERO;
        BigDecimal jsbl = BigDecimal.ZERO;
        BigDecimal yzvatrate = BigDecimal.ZERO;
        // The data types whose VAT rate the dialog writes back pass it (yjjsflqs also its prepaid
        // rate), and only gjqs passes jsbl. All other data types send zero.
        if (JSFLQS.equals(datatype) || CYSLDSQS.equals(datatype) || SEHSHSJ.equals(datatype) || YJJSFLQS.equals(datatype)) {
            vatrate = (BigDecimal) formView.getModel().getValue(ruleTemplateDto.getVatrate(), focusRow);
            if (YJJSFLQS.equals(datatype)) {
                yzvatrate = (BigDecimal) formView.getModel().getValue("yzvatrate", focusRow);
            }
        } else if (datatype.equals(GJQS)) {
            jsbl = (BigDecimal) formView.getModel().getValue(ruleTemplateDto.getJsbl(), focusRow);
        }
        AdvanceConfDto advanceConfDto = new AdvanceConfDto(advancedconfjson, datatype, vatrate, jsbl, yzvatrate);
        operationConfigClick(formView.getModel(), formView, advanceConfDto, args, entryentity, formPlugin, ruleTemplateDto);
    }


    /**
     * Restricts the F7 lists of the amount field and the data source field.
     *
     * @param evt
     * @param dataModel
     * @param formView
     * @param ruleTemplateDto
     */
    public static void setRuleConfig(BeforeF7SelectEvent evt, IDataModel dataModel, IFormView formView, RuleTemplateDto ruleTemplateDto) {
        String fieldName = evt.getProperty().getName();
        int rowIndex = dataModel.getEntryCurrentRowIndex(ruleTemplateDto.getEntryentity());

        // Amount-field F7: non-V3 data sources list only entries of the chosen table with state
        // "1" and isamount "1"; V3 data sources get only a different caption and no filter.
        if (fieldName.equals(ruleTemplateDto.getAmountfield())) {

            DynamicObject tabletype = (DynamicObject) dataModel.getValue(ruleTemplateDto.getTable(), rowIndex);
            if (tabletype == null) {
                formView.showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u6570\u636e\u6e90\u3002", "RuleTemplateBusiness_0", "taxc-bdtaxr-base", new Object[0]));
                evt.setCancel(true);
                return;
            }
            String entityname = tabletype.getString(ENTITYNAME);
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            if (!EntityV3Constant.ENTITY_V3.containsKey(entityname)) {

                QFilter id = new QFilter("tableid", "=", tabletype.get("id")).and("state", "=", "1").and("isamount", "=", "1");
                formShowParameter.getListFilterParameter().setFilter(id);

                // The form id of the view holding the edit control tells which rule type's entry
                // form is open.
                final String entityName = ((BasedataEdit) evt.getSource()).getView().getFormShowParameter().getFormId();
                // On the reduce form a tdm_balance_new data source limits the list further to the
                // debit and credit local-currency fields.
                if (RuleTypeEnum.REDUCE.getEntry().equals(entityName) && TDM_BALANCE_NEW.equals(tabletype.get(NAME))) {
                    QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency").or(new QFilter("fieldname", "=", "creditlocalcurrency"));
                    formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
                }

                // On the income form the same limit applies only when the taxation value's number
                // is "MS" and the data source is tdm_balance_new.
                if (RuleTypeEnum.INCOME.getEntry().equals(entityName)) {
                    DynamicObject taxation = (DynamicObject) dataModel.getValue("taxation");
                    if (null != taxation && MS.equals(taxation.getString(NUMBER))) {
                        if (TDM_BALANCE_NEW.equals(tabletype.get(NAME))) {
                            QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency").or(new QFilter("fieldname", "=", "creditlocalcurrency"));
                            formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
                        }
                    }
                }

            } else {
                formShowParameter.setCaption(ResManager.loadKDString("\u5217\u7ef4\u6210\u5458\u9009\u62e9", "RuleTemplateBusiness_1", "taxc-bdtaxr-base", new Object[0]));
            }


        }

        // Data-source F7: the list uses the form's org when it has one and is limited to the data
        // sources registered for this form's rule type.
        if (fieldName.equals(ruleTemplateDto.getTable())) {
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();

            IDataEntityProperty property = dataModel.getProperty("org");
            if (property != null) {
                DynamicObject org = (DynamicObject) dataModel.getValue("org");
                if (org != null) {
                    formShowParameter.setUseOrgId(org.getLong("id"));
                }
            }

            // only data sources registered for the rule type of this form
            String formId = formView.getFormShowParameter().getFormId();
            // When no rule type is mapped for the form id, the data-source list gets no id filter.
            String ruleType = RuleCodeEnum.getRuleType(formId);
            if (StringUtil.isNotBlank(ruleType)) {
                QFilter filter = new QFilter("basedataid.billno", "=", ruleType);
                // The ids of the tctb_datasource_pkrules rows whose base data bill number is the
                // rule type become an "in" filter on the list.
                DynamicObjectCollection collection = QueryServiceHelper.query("tctb_datasource_pkrules", "id", new QFilter[]{filter});
                formShowParameter.getListFilterParameter().setFilter(new QFilter("id", "in", collection.stream().map(e -> e.getLong("id")).collect(Collectors.toList())));
            }
        }

    }


    /**
     * Works out which data source entry holds the access logic and opens the
     * advanced-configuration dialog with it.
     */
    public static void operationConfigClick(IDataModel dataModel, IFormView formView, AdvanceConfDto advanceConfDto, BeforeDoOperationEventArgs args, EntryGrid entryentity, IFormPlugin plugin, RuleTemplateDto ruleTemplateDto) {
        int focusRow = entryentity.getEntryState().getFocusRow();
        DynamicObject tabletype = (DynamicObject) dataModel.getValue(ruleTemplateDto.getTable(), focusRow);
        DynamicObject amountfield = (DynamicObject) dataModel.getValue(ruleTemplateDto.getAmountfield(), focusRow);

        // The suffix is the operation key with the setadvancedconf key removed; from
        // beforeDoOperation the key equals setadvancedconf, so the suffix is empty and the action
        // id equals the key closedCallBack expects.
        String entitySuffix = ((Donothing) args.getSource()).getOperateKey();
        entitySuffix = entitySuffix.replace(ruleTemplateDto.getSetadvancedconf(), "");
        // Without an amount field there is no entry to read access logic from, so the operation is
        // cancelled with a tip.
        if (amountfield == null) {
            formView.showTipNotification(ResManager.loadKDString("\u8bf7\u5148\u9009\u62e9\u53d6\u6570\u5b57\u6bb5\u3002", "RuleTemplateBusiness_2", "taxc-bdtaxr-base", new Object[0]));
            args.setCancel(true);
            return;
        }
        Long fieldEntityId = null;
        // V3 data sources take the id of their "column" entry row; if there is none, fieldEntityId
        // stays null and no dialog opens.
        if (EntityV3Constant.ENTITY_V3.containsKey(tabletype.getString(ENTITYNAME))) {
            Optional<DynamicObject> first = tabletype.getDynamicObjectCollection("entryentity").stream().filter(o -> "column".equals(o.getString("fieldname")))
                    .findFirst();
            if (first.isPresent()) {
                fieldEntityId = first.get().getLong("id");
            }
        } else {
            fieldEntityId = amountfield.getLong("id");
        }
        if (fieldEntityId != null) {
            QFilter tableFilter = new QFilter("id", "=", tabletype.getLong("id"));
            QFilter fieldFilter = new QFilter("entryentity.id", "=", fieldEntityId);
            // The access logic is read from the tctb_custom_datasource row for this data source
            // and entry id; when no row is found nothing opens and the operation is not cancelled.
            DynamicObject obj = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.accesslogic",
                    new QFilter[]{tableFilter, fieldFilter});
            if (ObjectUtils.isNotEmpty(obj)) {
                openAdvancedConfPage(advanceConfDto, formView, focusRow, tabletype.getLong("id"),
                        ruleTemplateDto.getSetadvancedconf() + entitySuffix, plugin, obj.getString("entryentity.accesslogic"));

            }
        }
    }

    /**
     * Opens the advanced configuration page as a modal form.
     */
    private static void openAdvancedConfPage(AdvanceConfDto advanceConfDto, IFormView formView, int rowIndex, long entityId, String actionId, IFormPlugin plugin, String accesslogic) {
        // The access logic, the row's current JSON, the data type and the three rates are passed
        // as custom parameters; the dialog returns the new configuration through the close
        // callback under actionId.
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
        // The key, conversion-rate JSON and read-only flag are passed as the DTO holds them;
        // operateAdvanceConfig sets none of them through its constructor arguments.
        formshowParameter.getCustomParams().put("advanceconfKey", advanceConfDto.getAdvanceconfKey());
        formshowParameter.getCustomParams().put("convert_rate_json", advanceConfDto.getConvertExrateJson());
        formshowParameter.getCustomParams().put("onlyRead", advanceConfDto.getOnlyRead());

        formView.showForm(formshowParameter);

    }

    /**
     * Writes dialog results into the entry's current row, which must still be the row the dialog
     * was opened for.
     */
    public static void closedCallBack(ClosedCallBackEvent evt, IFormView formView, RuleTemplateDto itpruleTemplatedao) {
        if (itpruleTemplatedao.getSetting().equals(evt.getActionId())) {
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            // A null return, as when the dialog closes without returning data, leaves the row
            // unchanged.
            if (filterData != null) {
                int currentRowIndex = formView.getModel().getEntryCurrentRowIndex(itpruleTemplatedao.getEntryentity());
                formView.getModel().setValue(itpruleTemplatedao.getFiltercondition(), filterData.get("filterdescription"), currentRowIndex);
                formView.getModel().setValue(itpruleTemplatedao.getConditionjson(), filterData.get("filtervalue"), currentRowIndex);
            }
        }


        if (itpruleTemplatedao.getSetadvancedconf().equals(evt.getActionId())) {
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                int currentRowIndex = formView.getModel().getEntryCurrentRowIndex(itpruleTemplatedao.getEntryentity());

                formView.getModel().setValue(itpruleTemplatedao.getAdvancedconf(), filterData.get("advancedconf"), currentRowIndex);
                formView.getModel().setValue(itpruleTemplatedao.getAdvancedconfjson(), filterData.get("advancedconfjson"), currentRowIndex);
                // The conversion-rate JSON is written only on forms whose entity declares an
                // "exratejson" field.
                if (formView.getModel().getDataEntityType().getAllFields().containsKey("exratejson")) {
                    formView.getModel().setValue("exratejson", filterData.get("convert_rate_json"), currentRowIndex);
                }
                Object datatype = formView.getModel().getValue(itpruleTemplatedao.getDatatype(), currentRowIndex);
                // Rates are written back for the same data types that sent them in
                // operateAdvanceConfig: VAT rate for three types, jsbl for gjqs, and both VAT
                // rates for yjjsflqs.
                if ("jsflqs".equals(datatype) || "cysldsqs".equals(datatype) || "sehshsj".equals(datatype)) {
                    formView.getModel().setValue(itpruleTemplatedao.getVatrate(), filterData.get("vatrate"), currentRowIndex);
                } else if ("gjqs".equals(datatype)) {
                    formView.getModel().setValue(itpruleTemplatedao.getJsbl(), filterData.get("jsbl"), currentRowIndex);
                } else if (YJJSFLQS.equals(datatype)) {
                    formView.getModel().setValue(itpruleTemplatedao.getVatrate(), filterData.get("vatrate"), currentRowIndex);
                    formView.getModel().setValue("yzvatrate", filterData.get("yzvatrate"), currentRowIndex);

                }
            }

        }
    }

    /**
     * Splits a comma-separated key into its parts, for example "a,b" into two keys.
     */
    private static String[] splitSelectKey(String selectKey) {
        String[] key = selectKey.split(",");
        return key;
    }

    /**
     * Matches when the table equals the given table and the column is one of the given columns.
     */
    private static BiPredicate<String, String> predicate(String table, List<String> columns) {
        // For example, predicate("gl_balance", ["beginlocal","endlocal"]) accepts
        // ("gl_balance","endlocal") and rejects ("tdm_balance_new","endlocal").
        BiPredicate<String, String> predicate = (t, c) -> table.equals(t) && columns.contains(c);
        return predicate;
    }

    /**
     * Queries the data source entry of the table with the given field name.
     */
    private static DynamicObject queryDatasourceEntry(DynamicObject tableValue, String value) {

        // Both filters together pick the entry of this data source with this field name; queryOne
        // returns a single row holding only "fieldsubname".
        QFilter tableIdQfilter = new QFilter("tableid", "=", tableValue.get("id"));
        QFilter fieldnameQfilter = new QFilter("fieldname", "=", value);
        return QueryServiceHelper.queryOne("tctb_datasource_entry", "fieldsubname",
                new QFilter[]{tableIdQfilter, fieldnameQfilter});
    }
}
