/*
 * Reads entity metadata, mostly from EntityMetadataCache, and turns it into EntityInfo and
 * EntityField descriptions, comma-separated field lists, combo value maps and single property
 * lookups. The describers walk the property collections and build one EntityField per property,
 * then pick type-specific extras through an instanceof chain where only the first matching branch
 * runs. Fields of child entities get the entity key as a prefix, and fields one level deeper get
 * the parent key as well, so the joined names read as dotted paths. Nothing is cached here; each
 * call reads the metadata again.
 */
package kd.taxc.bdtaxr.common.utils.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;

import org.apache.commons.lang3.StringUtils;

public class MetadataUtil {

    /**
     * Describes only the top-level properties of the main entity and returns null when the entity
     * is unknown; unlike the other listers, it keeps properties that have no column alias.
     */
    public static EntityInfo getEntityById(String entityid){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if(mainEntityType!=null){
            EntityInfo entity = new EntityInfo();
            entity.setEntityId(entityid);
            if(mainEntityType.getDisplayName()!=null)
                entity.setEntityName(mainEntityType.getDisplayName().getLocaleValue());
            entity.setTableName(mainEntityType.getAlias());
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            StringBuilder sb = new StringBuilder();
            for(IDataEntityProperty property:mainPros){
                EntityField entityField = new EntityField();
                entityField.setEntityId(entityid);
                entityField.setEntityName(entity.getEntityName());
                entityField.setFieldId(property.getName());
                if(property.getDisplayName()!=null)
                    entityField.setFieldName(property.getDisplayName().getLocaleValue());
                if(property instanceof FieldProp){
                    FieldProp field = (FieldProp) property;
                    entityField.setMustInput(field.isMustInput());
                }
                entityField.setColumnName(property.getAlias());
                // The field type is the simple class name with every "Prop" removed, for example
                // DecimalProp gives "Decimal" and TextProp gives "Text".
                entityField.setFieldType(property.getClass().getSimpleName().replaceAll("Prop",""));
                if(property instanceof DecimalProp){
                    DecimalProp decProp = (DecimalProp) property;
                    entityField.setPrecision(decProp.getPrecision());
                    entityField.setScale(decProp.getScale());

                    // Inside the decimal branch, amount fields and every decimal field of the two
                    // named entities are overridden to scale 2 and type "Decimal", replacing the
                    // type and scale set just above.
                    if("gtcp_rus_vat_draft".equals(entityid)
                            || "tcvat_ybnsr_zb".equals(entityid)
                            || property instanceof AmountProp){
                        entityField.setScale(2);
                        entityField.setFieldType("Decimal");
                    }
                }else if (property instanceof BasedataProp) {
                    BasedataProp decProp = (BasedataProp) property;
                    entityField.setBaseEntityId(decProp.getBaseEntityId());
                    entityField.setDisplayProp(decProp.getDisplayProp());
                }else if (property instanceof ComboProp) {
                    entityField.setComboItems(((ComboProp) property).getComboItems());
                }else if (property instanceof TextProp) {
                    entityField.setMaxLength(((TextProp) property).getMaxLenth());
                }  else if (property instanceof DateTimeProp) {
                    entityField.setFormat(((DateTimeProp) property).getDateFormat());
                }
                entity.addField(entityField);
                // The comma is written before every name except the first, so the list has no
                // trailing separator.
                if(sb.length()>0) sb.append(',');
                sb.append(property.getName());
            }
            entity.setAllFields(sb.toString());
            return entity;
        }
        return null;
    }

    /**
     * Lists only properties that have a column alias; an entity with no such property yields an
     * empty string, and an unknown entity yields " * " with its spaces.
     */
    public static String getAllFieldString(String entityid){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if(mainEntityType!=null){
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            StringBuilder sb = new StringBuilder();
            for(IDataEntityProperty property:mainPros){
                if (StringUtils.isEmpty(property.getAlias())){
                    continue;
                }
                if(sb.length()>0) sb.append(',');
                sb.append(property.getName());
            }
            return sb.toString();
        }
        return " * ";
    }
    /**
     *获取所有的字段，不包含集合
     */
    public static String getAllFieldStringNoCollection(String entityid){
        // Unlike getAllFieldString, this reads the entity through MetadataServiceHelper and also
        // skips collection properties, so entry lists are left out.
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityid);
        if(mainEntityType!=null){
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            StringBuilder sb = new StringBuilder();
            for(IDataEntityProperty property:mainPros){
                if (StringUtils.isEmpty(property.getAlias())||property instanceof DynamicCollectionProperty){
                    continue;
                }
                if(sb.length()>0) {
                    sb.append(',');
                }
                sb.append(property.getName());
            }
            return sb.toString();
        }
        return " * ";
    }

    /**
     * Returns the property's own item list, or null when the entity is unknown, the field is
     * absent or the field is not a combo field.
     */
    public static List<ValueMapItem> getComboItems(String entityId,String fieldId){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if(mainEntityType!=null){
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            IDataEntityProperty property =(IDataEntityProperty) mainPros.get(fieldId);
            if (property instanceof ComboProp) {
                return ((ComboProp) property).getComboItems();
            }
        }
        return null;
    }

    /**
     * Maps each combo value to its localized name, and returns an empty map, never null, when
     * nothing matches.
     */
    public static Map<String,String> getComboItemsMap(String entityId, String fieldId){
        Map<String, String> itemMap = new HashMap<>();
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if(mainEntityType!=null){
            IDataEntityProperty property = null;
            if(fieldId.contains(".")){
                Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
                String[] splits = fieldId.split("\\.");
                // Only the first two segments are read, for example "entry.status" looks up status
                // in entry; an entity key that is not present leaves get with null and makes this
                // line throw.
                property = (IDataEntityProperty)allEntities.get(splits[0]).getProperty(splits[1]);
            }else{
                DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
                property =(IDataEntityProperty) mainPros.get(fieldId);
            }


            if (property instanceof ComboProp) {
                List<ValueMapItem> items = ((ComboProp) property).getComboItems();
                for (ValueMapItem item : items) {
                    // When two items share a value, the later item's name overwrites the earlier
                    // one.
                    itemMap.put(item.getValue(), item.getName().getLocaleValue());
                }

            }
        }
        return itemMap;
    }
    //获取子表组合字段
    public static Map<String,String> getSubComboItemsMap(String entityId,String fieldId){
        // Searches every entity, main and child, for a combo field with this key and merges their
        // items into one map; on equal values, the entity visited later in map order wins.
        Map<String, String> itemMap = new HashMap<>();
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if(mainEntityType!=null){
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            for(Map.Entry<String, EntityType> entityentry:allEntities.entrySet()){
                EntityType value = entityentry.getValue();
                DataEntityPropertyCollection mainPros = value.getProperties();

                IDataEntityProperty property = (IDataEntityProperty)mainPros.get(fieldId);
                if (property == null||!(property instanceof ComboProp ) ){
                    continue;
                }
                List<ValueMapItem> items = ((ComboProp) property).getComboItems();
                for (ValueMapItem item : items) {
                    itemMap.put(item.getValue(), item.getName().getLocaleValue());
                }
            }
        }
        return itemMap;
    }
    /**
     * 得到组织字段功能
     * @param entityId
     * @param entityKey
     * @param fieldName
     * @return
     */
    public static String getOrgFun(String entityId, String entityKey, String fieldName){
        OrgProp orgProp = getOrgProp(entityId, entityKey, fieldName);
        // Null when getOrgProp finds no organization field.
        return orgProp != null ? orgProp.getOrgFunc() : null;
    }

    /**
     * 得到组织字段对象
     * @param entityId
     * @param entityKey
     * @param fieldName
     * @return
     */
    public static OrgProp getOrgProp(String entityId, String entityKey, String fieldName){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
        // entityKey picks either the main entity or an entry by key; the result is null when the
        // key is absent or the field is not an OrgProp.
        EntityType entityType = (EntityType) allEntities.get(entityKey);
        if (entityType != null){
            DynamicProperty property = entityType.getProperty(fieldName);
            if (property instanceof OrgProp) {
                return (OrgProp) property;
            }
        }
        return null;
    }
    /**
     * 所有字段，子表中的字段以subEntityId为前缀
     * @param entityid
     * @return
     */
        public static EntityInfo getEntityAllById(String entityid){
            // Walks every entity of the form and returns null only when the main entity is
            // unknown. Main-entity fields keep their plain name, fields of a direct child become
            // "entry.field", and deeper ones become "parent.entry.field", for example
            // "entry.subentry.qty".
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
            if(mainEntityType!=null){

                EntityInfo entity = new EntityInfo();
                entity.setEntityId(entityid);
                if(mainEntityType.getDisplayName()!=null)
                    entity.setEntityName(mainEntityType.getDisplayName().getLocaleValue());
                entity.setTableName(mainEntityType.getAlias());
                ArrayList<String> names = new ArrayList<String>(32);

                Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
                for(Map.Entry<String, EntityType> entityentry:allEntities.entrySet()){
                    EntityType value = entityentry.getValue();
                    DataEntityPropertyCollection mainPros = value.getProperties();
                    for(IDataEntityProperty property:mainPros){
                        String parentName = property.getParent().getName();
                        // Properties without a column alias are skipped, so the names list only
                        // covers fields that are stored in the database.
                        if (StringUtils.isEmpty(property.getAlias())){
                            continue;
                        }
                        String name = property.getName();
                        if (!entityid.equals(parentName)) {
                            if (entityid.equals(value.getParent().getName())) {
                                name = parentName + "." + name;
                            } else {
                                name = value.getParent().getName() + "." + parentName + "." + name;
                            }
                        }
                        EntityField entityField = new EntityField();
                        entityField.setEntityId(entityid);
                        entityField.setEntityName(entity.getEntityName());
                        entityField.setFieldId(name);
                        if(property.getDisplayName()!=null)
                            entityField.setFieldName(property.getDisplayName().getLocaleValue());
                        if(property instanceof FieldProp){
                            FieldProp field = (FieldProp) property;
                            entityField.setMustInput(field.isMustInput());
                        }
                        entityField.setColumnName(property.getAlias());
                        entityField.setFieldType(property.getClass().getSimpleName().replaceAll("Prop",""));
                        if(property instanceof DecimalProp){
                            DecimalProp decProp = (DecimalProp) property;
                            entityField.setPrecision(decProp.getPrecision());
                            entityField.setScale(decProp.getScale());
                        }else if(property instanceof MulBasedataProp){
                            MulBasedataProp decProp = (MulBasedataProp) property;
                            String refIdType = decProp.getRefIdProp().getClass().getSimpleName().replaceAll("Prop", "");
                            entityField.setRefIdType(refIdType);
                            entityField.setBaseEntityId(decProp.getBaseEntityId());
                            entityField.setDisplayProp(decProp.getDisplayProp());
                        }
                        else if (property instanceof BasedataProp) {
                            BasedataProp decProp = (BasedataProp) property;
                            String refIdType = decProp.getRefIdProp().getClass().getSimpleName().replaceAll("Prop", "");
                            entityField.setRefIdType(refIdType);
                            entityField.setBaseEntityId(decProp.getBaseEntityId());
                            entityField.setDisplayProp(decProp.getDisplayProp());
                        }else if (property instanceof ComboProp) {
                            entityField.setComboItems(((ComboProp) property).getComboItems());
                        }else if (property instanceof TextProp) {
                            entityField.setMaxLength(((TextProp) property).getMaxLenth());
                        }  else if (property instanceof DateTimeProp) {
                            entityField.setFormat(((DateTimeProp) property).getDateFormat());
                        }
                        entity.addField(entityField);
                        names.add(name);
                    }
                }
                // allFields holds the same prefixed names as the fields, in the same order, joined
                // by commas.
                entity.setAllFields(names.stream().collect(Collectors.joining(",")));
                return entity;
            }
            return null;
        }

    /**
     * Like getEntityAllById, but it walks getFields plus the primary key of each entity and adds
     * only a one-level prefix, so a grandchild field becomes "subentry.qty" and not
     * "entry.subentry.qty". No reference id type is recorded here.
     */
    public static EntityInfo getEntityAllById2(String entityid){
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if(mainEntityType!=null){

            EntityInfo entity = new EntityInfo();
            entity.setEntityId(entityid);
            if(mainEntityType.getDisplayName()!=null)
                entity.setEntityName(mainEntityType.getDisplayName().getLocaleValue());
            entity.setTableName(mainEntityType.getAlias());
            StringBuilder sb = new StringBuilder();

            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            for(Map.Entry<String, EntityType> entityentry:allEntities.entrySet()){
                EntityType value = entityentry.getValue();
                ArrayList<IDataEntityProperty> mainPros = new ArrayList<>();
                mainPros.addAll(value.getFields().values());
                // The primary key is appended after each entity's fields so that the ids of main
                // and entry rows also appear in the result.
                mainPros.add(value.getPrimaryKey());
                for(IDataEntityProperty property:mainPros){
                    String parentName = property.getParent().getName();
                    if (StringUtils.isEmpty(property.getAlias())){
                        continue;
                    }
                    String name = property.getName();
                    if (!entityid.equals(parentName)) {
                        name = parentName + "." + name;
                    }
                    EntityField entityField = new EntityField();
                    entityField.setEntityId(entityid);
                    entityField.setEntityName(entity.getEntityName());
                    entityField.setFieldId(name);
                    if(property.getDisplayName()!=null)
                        entityField.setFieldName(property.getDisplayName().getLocaleValue());
                    if(property instanceof FieldProp){
                        FieldProp field = (FieldProp) property;
                        entityField.setMustInput(field.isMustInput());
                    }
                    entityField.setColumnName(property.getAlias());
                    entityField.setFieldType(property.getClass().getSimpleName().replaceAll("Prop",""));
                    if(property instanceof DecimalProp){
                        DecimalProp decProp = (DecimalProp) property;
                        entityField.setPrecision(decProp.getPrecision());
                        entityField.setScale(decProp.getScale());
                    }else if (property instanceof BasedataProp) {
                        BasedataProp decProp = (BasedataProp) property;
                        entityField.setBaseEntityId(decProp.getBaseEntityId());
                        entityField.setDisplayProp(decProp.getDisplayProp());
                    }else if (property instanceof ComboProp) {
                        entityField.setComboItems(((ComboProp) property).getComboItems());
                    }else if (property instanceof TextProp) {
                        entityField.setMaxLength(((TextProp) property).getMaxLenth());
                    }  else if (property instanceof DateTimeProp) {
                        entityField.setFormat(((DateTimeProp) property).getDateFormat());
                    }
                    entity.addField(entityField);
                    if(sb.length()>0) sb.append(',');
                    sb.append(name);
                }
            }

            entity.setAllFields(sb.toString());
            return entity;
        }
        return null;
    }


    /**
     * 所有字段，子表中的字段以subEntityId为前缀
     * @param entityid
     * @return
     */
    public static String getAllSubFieldString(String entityid) {
        // Builds a dotted select list covering all fields plus primary keys, and returns " * "
        // when the entity is unknown.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
        if (mainEntityType != null) {
            StringBuilder sb = new StringBuilder();
            Map<String, IDataEntityProperty> allFieldsMap = mainEntityType.getAllFields();
            //主键也加进去
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            allEntities.forEach((a,b)->{
                ISimpleProperty primaryKey = b.getPrimaryKey();
                if (Objects.equals(b.getName(), entityid)) {
                    // The main entity's primary key goes in under its plain name, while each other
                    // entity adds its key and its seq property under keys of the form
                    // "entity.name".
                    allFieldsMap.put(primaryKey.getName(),primaryKey);
                }else {
                    allFieldsMap.put(b.getName() + "." + primaryKey.getName(),primaryKey);
                    // Every non-main entity must have a property named seq, otherwise seq is null
                    // and the next line throws.
                    DynamicProperty seq = b.getProperty("seq");
                    allFieldsMap.put(b.getName() + "." + seq.getName(), seq);
                }
            });

            // The map keys are not used; each name is rebuilt from the property's parent chain and
            // follows the order of the map's values.
            Collection<IDataEntityProperty> allFields = allFieldsMap.values();
            for(IDataEntityProperty property:allFields){
                IDataEntityType parent = property.getParent();
                String parentName = parent.getName();
                if (StringUtils.isEmpty(property.getAlias())){
                    continue;
                }
                String name = property.getName();
                if (sb.length() > 0) {
                    sb.append(',');
                }
                if (entityid.equals(parentName)) {
                    sb.append(name);
                } else {
                    // The grandparent prefix is added only when a grandparent exists and it is not
                    // the main entity, for example "entry.subentry.qty" for a subentry field and
                    // "entry.qty" for an entry field.
                    if(parent.getParent()!=null&&!entityid.equals(parent.getParent().getName())){
                        sb.append(parent.getParent().getName());
                        sb.append(".");
                    }
                    sb.append(parentName);
                    sb.append(".");
                    sb.append(name);

                }
            }
            return sb.toString();
        }
        return " * ";

    }
    /**
     * 获取字段名称
     * @param entityId
     * @param fieldId
     * @return
     */
    public static String getFiledLocalStr(String entityId,String fieldId){
        // Looks only at the main entity's own properties and returns null when the entity or field
        // is unknown; a found property must have a display name.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if(mainEntityType!=null) {
            DynamicProperty property = mainEntityType.getProperty(fieldId);
            if(property!=null) {
                return property.getDisplayName().getLocaleValue();
            }
        }
        return null;
    }

    /**
     * 根据字段key从元数据中查找字段信息
     *
     * @param entityname
     * @param key_field
     * @return 字段属性
     */
    public static IDataEntityProperty findProp(String entityname, String key_field) {
        // With no dot, the key is looked up in the main entity. "entry.qty" is looked up in entry,
        // and "entry.subentry.qty" uses the middle segment, subentry. Keys with three or more dots
        // give null.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityname);
        if (mainEntityType != null) {
            Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
            if (!key_field.contains(".")) {
                // An entity key that is not present in allEntities gives a null entity type, and
                // the next line throws.
                EntityType entityType = allEntities.get(entityname);
                Map<String, IDataEntityProperty> fields = entityType.getFields();
                return fields.get(key_field);
            } else {
                String[] split = key_field.split("\\.");
                //若有1个点，则按 实体标识.字段 查找
                if (split.length == 2) {
                    EntityType entityType = allEntities.get(split[0]);
                    Map<String, IDataEntityProperty> fields = entityType.getFields();
                    return fields.get(split[1]);
                }
                //若有2个点，则按第二段的实体标识查找最后一段字段
                else if (split.length == 3) {
                    EntityType entityType = allEntities.get(split[1]);
                    Map<String, IDataEntityProperty> fields = entityType.getFields();
                    return fields.get(split[2]);
                }
            }
        }
        return null;

    }

    /**
     * Converts a key value to the type of the entity's primary key. When getDbType returns 1, a
     * Long becomes a String, so 123L turns into "123". For any other db type, a String becomes a
     * Long, so "123" turns into 123L, and a non-numeric string throws NumberFormatException. A
     * DynamicObject yields its primary key value.
     */
    public static Object formatPrimaryValue(String metaId, Object value) {
        // 按主键类型转换：Long、String互转，DynamicObject取主键值
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(metaId);
        // The metadata is read before the null check, so the entity must exist even when value is
        // null.
        int dbType = entityType.getPrimaryKey().getDbType();
        if (value == null) {
            return null;
        }

        if (value instanceof Long) {
            if (dbType == 1) {
                return value.toString();
            }
            return value;
        }

        if (value instanceof String) {
            if (dbType != 1) {
                return Long.parseLong(value.toString());
            }
            return value;
        }

        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        // Any other value type, such as Integer, is rejected; the message is the class name
        // followed directly by "not support".
        throw new KDBizException(value.getClass().getName() + "not support");

    }

}
