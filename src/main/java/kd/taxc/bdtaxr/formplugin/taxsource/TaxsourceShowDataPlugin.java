/*
 * When a new form's data is created, reads an XML string from the "xmlMetaData" custom parameter,
 * turns it into a dynamic object with MetaXmlUtil.generatorDyn and copies its values into the
 * form's view model. Entry properties are rebuilt row by row. Plain fields whose parent is the
 * main entity are set one at a time. A field that fails to set is logged and skipped, so the
 * remaining fields are still copied.
 */
package kd.taxc.bdtaxr.formplugin.taxsource;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.meta.MetaXmlUtil;

/**
 * 申报表主数据
 */
public class TaxsourceShowDataPlugin extends AbstractFormPlugin {

    private static Log logger = LogFactory.getLog(TaxsourceShowDataPlugin.class);

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Runs here because it writes into getModel().getDataEntity(), which must already hold the
        // new data.
        updateModelByCustomParam();
    }

    @Override
    public void afterBindData(EventObject e) {
    }

    private void updateModelByCustomParam() {
        Map<String, Object> map = getView().getFormShowParameter().getCustomParams();
        String metaDataXml = (String) map.get("xmlMetaData");
        // With no XML parameter the model keeps its default new data.
        if (StringUtils.isEmpty(metaDataXml)) {
            return;
        }
        DynamicObject gendyn = MetaXmlUtil.generatorDyn(metaDataXml);
        DynamicObject originDyn = getModel().getDataEntity();
        // The main entity name does two jobs: it skips a property that has the same name, and it
        // picks out top-level fields, meaning those whose parent has this name.
        String metaMainName = originDyn.getDataEntityType().getName();
        //循环模型元数据，将数据补到视图模型
        for (IDataEntityProperty prop : gendyn.getDataEntityType().getProperties()) {
            String parentName = prop.getParent().getName();
            String propName = prop.getName();
            if (propName.equals(metaMainName)) {
                continue;
            }

            if (prop instanceof EntryProp) {
                //单据体界面赋值
                String entryName = propName;
                DynamicObjectCollection originEntryDyns = getModel().getDataEntity().getDynamicObjectCollection(entryName);
                // Existing rows are cleared, so the grid ends with exactly the generated rows in
                // the same order.
                originEntryDyns.clear();
                int rowIndex = 0;
                for (DynamicObject genEntryRow : gendyn.getDynamicObjectCollection(entryName)) {
                    for (IDataEntityProperty entryProp : originEntryDyns.getDynamicObjectType().getProperties()) {
                        String entryPropName = entryProp.getName();
                        // A row is added only when the index runs past the current size. For
                        // example, for row 0 the first property adds a row, and later properties
                        // find size 1 and add none.
                        if (originEntryDyns.size() <= rowIndex) {
                            originEntryDyns.addNew();
                        }
                        // Entry properties that the view model does not know are skipped.
                        if (getModel().getProperty(entryPropName) != null) {
                            getModel().setValue(entryPropName, genEntryRow.get(entryPropName), rowIndex);
                        }

                    }
                    rowIndex++;
                }

            } else if (parentName.equals(metaMainName)) {
                //属性赋值
                try {
                    getModel().setValue(propName, gendyn.get(propName));
                } catch (Exception ee) {
                    // Logging per field lets the loop go on, so one bad value does not stop the
                    // rest of the copy.
                    logger.error("set prop erro:{}", propName);
                    logger.error(ExceptionUtils.getExceptionStackTraceMessage(ee));
                }
            }

        }

    }


}
