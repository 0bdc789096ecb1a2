/*
 * Fills a bill object from the metadata XML. The first XML row of the root entity sets the
 * main-table fields, and each XML row of each direct child entity adds one new entry row carrying
 * its fields. Field text is converted to the type declared in the XML before it is set, and fields
 * without text are left untouched. The parser is created on first use from the XML set at that
 * moment and reused afterwards.
 */
package kd.taxc.bdtaxr.common.meta;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.meta.bean.MetaEntity;
import kd.taxc.bdtaxr.common.meta.bean.MetaField;
import kd.taxc.bdtaxr.common.meta.bean.MetaRow;
import kd.taxc.bdtaxr.common.utils.DynamicObjectUtils;

// 根据元数据xml的解析树，生成业务单据对象
public class MetaXmlDynGenerator {

    private String metaDataXml;

    /**
     * Cached parse result; setMetaDataXml does not reset it, so only the XML present at the first
     * getMetaXmlParser call is parsed.
     */
    private MetaXmlParser metaXmlParser;

    public MetaXmlParser getMetaXmlParser() {
        if (metaXmlParser != null) {
            return metaXmlParser;
        }

        metaXmlParser = new MetaXmlParser(this.metaDataXml);
        return metaXmlParser;
    }

    public String getMetaDataXml() {
        return metaDataXml;
    }

    public void setMetaDataXml(String metaDataXml) {
        this.metaDataXml = metaDataXml;
    }

    // 把xml数据填充到指定DynamicObject对象上
    public void configDyn(DynamicObject dyn) {
        configDynFromMetaXml(dyn, this.getMetaXmlParser());
    }

    private void configDynFromMetaXml(DynamicObject dyn, MetaXmlParser metaXml) {
        // A null target is ignored silently, while a missing parse tree raises KDBizException.
        // MetaXmlParser leaves the root null when parsing fails.
        if (dyn == null) {
            return;
        }
        if (metaXml == null) {
            throw new KDBizException("genDynFromMetaXml erro: metaDataXml is empty");
        }
        MetaEntity root = metaXml.getRootEntity();
        if (root == null) {
            throw new KDBizException("genDynFromMetaXml erro: metaDataXml is empty");
        }

        // Only the first root row is read, which matches the single main row that the template
        // generator writes.
        MetaRow mainTable = root.getRowList().get(0);
        List<MetaField> mainFiledList = mainTable.getFiledList();
        for (MetaField mainFiled : mainFiledList) {
            String k = mainFiled.getKey();
            Object v = mainFiled.getValue();
            if (v == null) {
                continue;
            }
            Class vType = mainFiled.getType();
            dyn.set(k, DynamicObjectUtils.translateStringValue(v.toString(), vType));
        }

        List<MetaEntity> entryEntityList = root.getChildEntityList();
        for (MetaEntity entryEntity : entryEntityList) {
            DynamicObjectCollection entryDyns = dyn.getDynamicObjectCollection(entryEntity.getKey());
            for (MetaRow entryRow : entryEntity.getRowList()) {
                // Rows are appended, so existing rows stay; two XML rows yield two new entry rows.
                // Only the root's direct children are filled, not deeper entities.
                DynamicObject entryDyn = entryDyns.addNew();
                for (MetaField rowFiled : entryRow.getFiledList()) {
                    String k = rowFiled.getKey();
                    Object v = rowFiled.getValue();
                    if (v == null) {
                        continue;
                    }
                    Class vType = rowFiled.getType();
                    entryDyn.set(k, DynamicObjectUtils.translateStringValue(v.toString(), vType));
                }
            }
        }
    }

    // 生成DynamicObject对象
    public DynamicObject genDynFromMetaXml() {
        MetaXmlParser metaXmlParser = this.getMetaXmlParser();

        MetaEntity root = metaXmlParser.getRootEntity();
        if (root == null) {
            throw new KDBizException("genDynFromMetaXml erro: metaDataXml is empty");
        }
        String metaKey = root.getKey();
        // The bill type is named by the root entity key, so the XML root must carry the key of an
        // existing entity type.
        DynamicObject dyn = BusinessDataServiceHelper.newDynamicObject(metaKey);
        configDynFromMetaXml(dyn, metaXmlParser);
        return dyn;
    }

}
