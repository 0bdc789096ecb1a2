/*
 * Generates a sample metadata XML for a named entity type, in the layout that MetaXmlParser reads.
 * The root entity gets one main-table row holding the main type's own fields. Every other entity
 * type of the metadata becomes an entity under childentity, with a single row of index 0. Each
 * field carries its key, display name and property type name, with placeholder text as its value.
 * No diff or update attributes are written.
 */
package kd.taxc.bdtaxr.common.meta;

import java.io.StringWriter;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.dom.DOMDocument;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class MetaXmlTemplateGenerator {

    // 按照元数据, 生成xml模板
    public static String generateMetaXmlTemplate(String metaName) {
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(metaName);
        Document document = new DOMDocument();
        Element root = document.addElement("entity");
        root.addAttribute("key", metaName);
        root.addAttribute("descr", mainEntityType.getDisplayName().toString());
        Map<String, IDataEntityProperty> mainFileds = mainEntityType.getAllFields();
        Element table = root.addElement("table");
        // 主表
        Element row = table.addElement("row");
        for (IDataEntityProperty mainFiled : mainFileds.values()) {
            // getAllFields also returns fields of entries, so only properties whose parent is the
            // main type go into the main row.
            if (mainFiled.getParent().getName().equals(metaName)) {
                generateTemplateField(row, mainFiled);
            }
        }
        Map<String, EntityType> entityTypes = mainEntityType.getAllEntities();
        Element childEntity = root.addElement("childentity");
        for (EntityType entityType : entityTypes.values()) {
            // The main type is skipped because its fields are already in the main row. Every other
            // entity type is placed directly under the root's childentity, so any nesting between
            // entries is flattened.
            if(entityType.getName().equals(metaName)){
                continue;
            }
            generateTemplateEntity(childEntity, entityType);
        }

        return documentToXml(document, true);
    }

    private static void generateTemplateEntity(Element parent, EntityType entityType) {
        Map<String, IDataEntityProperty> fields = entityType.getFields();
        Element entity = parent.addElement("entity");
        entity.addAttribute("key", entityType.getName());
        entity.addAttribute("descr", entityType.getDisplayName().toString());
        Element table = entity.addElement("table");
        Element row = table.addElement("row");
        // The main row gets no index attribute, which the parser reads as -1, while entry rows get
        // index 0.
        row.addAttribute("index", "0");
        for (IDataEntityProperty entryFiled : fields.values()) {
            generateTemplateField(row, entryFiled);
        }
    }

    private static void generateTemplateField(Element parent, IDataEntityProperty field) {
        Element fieldElement = parent.addElement("field");
        fieldElement.addAttribute("key", field.getName());
        fieldElement.addAttribute("descr", field.getDisplayName().toString());
        fieldElement.addAttribute("type", field.getPropertyType().getTypeName());
        fieldElement.addText("samplteValue");
    }


    public static String documentToXml(Document document, boolean prettyPrint) {
        try {
            // 使用OutputFormat控制输出格式
            OutputFormat format = prettyPrint ? OutputFormat.createPrettyPrint() : OutputFormat.createCompactFormat();
            format.setEncoding("UTF-8"); // 设置编码

            // 创建StringWriter作为输出目标
            StringWriter writer = new StringWriter();
            // Writing to a StringWriter yields text, so the UTF-8 setting only names the encoding
            // in the XML declaration.
            XMLWriter xmlWriter = new XMLWriter(writer, format);

            // 写入XML
            xmlWriter.write(document);
            xmlWriter.close();

            // 返回字符串
            return writer.toString();
        } catch (Exception e) {
            // Any write failure is wrapped in an unchecked exception that keeps the cause.
            throw new RuntimeException("XML transelate erro", e);
        }
    }
}
