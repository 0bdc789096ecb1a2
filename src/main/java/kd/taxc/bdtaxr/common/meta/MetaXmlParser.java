/*
 * Turns metadata XML into a tree of entities, rows and fields, plus extension objects built by
 * pluggable parsers. The constructor parses at once. parseNode recurses from the root entity
 * element: entities attach their rows and child entities, and rows attach their fields. parseExt
 * then reads the ext section. Any exception during parsing is logged and swallowed, so rootEntity
 * can stay null, and extension items after a failing one are not read.
 */
package kd.taxc.bdtaxr.common.meta;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.meta.bean.ExtObj;
import kd.taxc.bdtaxr.common.meta.bean.MetaEntity;
import kd.taxc.bdtaxr.common.meta.bean.MetaField;
import kd.taxc.bdtaxr.common.meta.bean.MetaRow;
import kd.taxc.bdtaxr.common.meta.bean.ext.IExtParser;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MetaXmlParser {


    private static Log LOGGER = LogFactory.getLog(MetaXmlParser.class);

    private String originMetaDataXml;

    private MetaEntity rootEntity;


    public MetaXmlParser(String originMetaDataXml) {
        this.originMetaDataXml = originMetaDataXml;

        // Parsing runs inside the constructor. extObjs is already initialized at that point,
        // because field initializers run before the constructor body.
        parseXml(this.originMetaDataXml);
    }

    private void parseXml(String xml) {
        try {
            SAXReader reader = new SAXReader();
            // 禁止DOCTYPE声明，防止外部实体注入
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(xml));
            Element root = doc.getRootElement();
            // parseNode returns an entity only for an entity element, so any other root element
            // name leaves rootEntity null.
            this.rootEntity = parseNode(root, null, null);
            parseExt(root);
        } catch (Exception e) {
            LOGGER.error("解析失败" + ExceptionUtils.getExceptionStackTraceMessage(e));
        }
    }

    //  解析扩展ext节点
    private void parseExt(Element root) {
        // Only a direct ext child of the root is read. Each of its children names an IExtParser
        // implementation in its parserclass attribute.
        Element ext = root.element("ext");
        if (ext == null) {
            return;
        }
        List<Element> extEles = ext.elements();
        for (Element extEleItem : extEles) {
            extEleItem.getName();
            Attribute parserclassAttr = extEleItem.attribute("parserclass");
            // Items without a parser class, or whose class does not implement IExtParser, are
            // skipped without error.
            if (parserclassAttr == null) {
                continue;
            }
            String parserclassName = parserclassAttr.getValue();
            if (StringUtils.isEmpty(parserclassName)) {
                continue;
            }
            try {
                Class parserClazz = Class.forName(parserclassName);
                if (!IExtParser.class.isAssignableFrom(parserClazz)) {
                    continue;
                }
                // The parser class needs a public no-argument constructor. Load, creation and
                // parse errors are rethrown, logged by parseXml, and stop any remaining items.
                IExtParser parser = (IExtParser) parserClazz.newInstance();
                ExtObj extObj = parser.parseExtItem(extEleItem);
                this.extObjs.add(extObj);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // 按照元数据xml, 解析成树型的结构，entity为一个单元组织
    private MetaEntity parseNode(Element node, MetaEntity parentEntity, MetaRow parentRow) {
        // Returns the new entity for entity elements and null for rows and fields. The recursive
        // calls ignore the result, because every node registers itself with its parent.
        if (node.getName().equalsIgnoreCase("entity")) {
            MetaEntity entity = new MetaEntity();
            entity.setKey(node.attributeValue("key"));
            entity.setDescr(node.attributeValue("descr"));
            entity.setParent(parentEntity);
            // difffields和updatefields需要对应为差异和更新字段
            String diffProps = node.attributeValue("difffields");
            String updateProps = node.attributeValue("updatefields");
            if (StringUtils.isNotEmpty(diffProps)) {
                // Comma-separated names become sets without trimming; for example, difffields
                // "a,b" yields the set {a, b}.
                entity.setDiffFields(Arrays.stream(diffProps.split(",")).collect(Collectors.toSet()));
            }
            if (StringUtils.isNotEmpty(updateProps)) {
                entity.setUpdateFields(Arrays.stream(updateProps.split(",")).collect(Collectors.toSet()));
            }
            // 注册子节点关系
            if (parentEntity != null) {
                parentEntity.addChildEntity(entity);
            }
            // 配置的分录匹配维度属性
            String matchDim = node.attributeValue("matchdim");
            if (StringUtils.isNotEmpty(matchDim)) {
                String[] arrays = matchDim.split(",");
                entity.setDimProp(Arrays.stream(arrays).collect(Collectors.toSet()));
            }

            // 第一级别table
            Element tableNode = node.element("table");
            if (tableNode != null) {
                for (Element childNode : tableNode.elements()) {
                    parseNode(childNode, entity, null);
                }
            }

            // 子entity
            Element childEntitys = node.element("childentity");
            if (childEntitys != null) {
                for (Element childEntity : childEntitys.elements()) {
                    parseNode(childEntity, entity, null);
                }
            }
            return entity;
        } else if (node.getName().equalsIgnoreCase("row")) {
            MetaRow row = new MetaRow();
            row.setRowEntity(parentEntity);
            String rowIndex = node.attributeValue("index");

            // A missing index becomes -1. A non-numeric index throws NumberFormatException, which
            // aborts the whole parse.
            row.setRowIndex(StringUtils.isNotEmpty(rowIndex) ? Integer.parseInt(rowIndex) : -1);
            // 注册所处entity
            parentEntity.addRow(row);

            for (Element childNode : node.elements()) {
                // Children of a row are parsed with that row as context, so field elements attach
                // to it.
                parseNode(childNode, parentEntity, row);
            }
        } else if (node.getName().equalsIgnoreCase("field")) {
            MetaField filed = new MetaField();
            parentRow.addFiled(filed);
            filed.setEntity(parentEntity);
            filed.setRow(parentRow);
            filed.setKey(node.attributeValue("key"));
            filed.setDescr(node.attributeValue("descr"));
            // Diff and update are enabled only when the attribute equals 1. Template fields carry
            // neither attribute, so both stay off for them.
            filed.setEnableDiff("1".equalsIgnoreCase(node.attributeValue("diff")));
            filed.setEnableUpdate("1".equalsIgnoreCase(node.attributeValue("update")));

            String nodeText = node.getText();
            // The value stays null when the element has no text; text of only whitespace becomes
            // an empty string after trimming.
            if (StringUtils.isNotEmpty(nodeText)) {
                filed.setValue(nodeText.trim());
            }

            try {
                String classPath = node.attributeValue("type");
                // The type attribute holds a fully qualified class name. A class that cannot be
                // loaded is logged and the type is left unset.
                filed.setType(StringUtils.isNotEmpty(classPath) ? Class.forName(classPath) : null);
            } catch (Exception e) {
                LOGGER.error(ExceptionUtils.getExceptionStackTraceMessage(e));
            }
        }
        return null;
    }

    public String getOriginMetaDataXml() {
        return originMetaDataXml;
    }

    public void setOriginMetaDataXml(String originMetaDataXml) {
        this.originMetaDataXml = originMetaDataXml;
    }

    public MetaEntity getRootEntity() {
        return rootEntity;
    }

    public void setRootEntity(MetaEntity rootEntity) {
        // Stores the root of the given entity's tree, which need not be the entity passed in.
        this.rootEntity = rootEntity.getRootEntity();
    }

    private List<ExtObj> extObjs = new ArrayList<>(10);

    public List<ExtObj> getExtObj() {
        return this.extObjs;
    }

    public ExtObj getExtObj(String extName) {
        // Returns the first extension whose name matches ignoring case, or null.
        return this.extObjs.stream().filter(e -> e.getName().equalsIgnoreCase(extName)).findFirst().orElse(null);
    }

}
