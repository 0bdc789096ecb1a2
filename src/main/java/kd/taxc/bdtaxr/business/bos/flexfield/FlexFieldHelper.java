/*
 * Resolves flex fields on entity metadata, reads the value ids they hold on a bill, loads the
 * detail values behind those ids and turns them into Algo DataSets. A field is described by a
 * FieldInfo with a meta key, an optional entry key and a field key; getField builds one from a
 * dotted path, and getProperty resolves it on the header or on an entry entity. initFlexFieldData
 * then gives one FlexFieldData per header or entry row. initFlexValue batch-loads detail maps for
 * those items by flex type. getAllFlexFieldDataSet builds one DataSet per field key: a column for
 * the flex value id plus one column per detail key. The storage to read is chosen by the formid
 * recorded for the type in bos_flex.
 */
package kd.taxc.bdtaxr.business.bos.flexfield;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algo.datatype.LongType;
import kd.bos.algo.datatype.StringType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.LongProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class FlexFieldHelper {

    /**
     * Used only by getField to report a path that cannot be resolved on the metadata.
     */
    private static Log LOGGER = LogFactory.getLog(FlexFieldHelper.class);


    /**
     * 判断属性是否是自由项目
     *
     * @param entityType
     * @param fieldKey
     * @return
     */
    public static boolean isFlexField(MainEntityType entityType, FieldInfo fieldKey) {
        // A field that cannot be resolved yields a null property, so it counts as not flex.
        DynamicProperty prop = getProperty(entityType, fieldKey);
        return prop instanceof FlexProp;
    }


    /**
     * 获取自由项目类型
     *
     * @param fieldKey
     * @return
     */
    public static FlexFieldTypeEnum getFlexType(FieldInfo fieldKey) {
        // Metadata comes from the field's own meta key, so the FieldInfo must carry one. A field
        // that is not flex, or cannot be resolved, gives null. The int type id is widened to long
        // for the enum lookup.
        MainEntityType  entityType = MetadataServiceHelper.getDataEntityType(fieldKey.getMetaKey());
        DynamicProperty prop = getProperty(entityType, fieldKey);
        if (prop instanceof FlexProp) {
            FlexProp flexProp  = (FlexProp) prop;
            int      typeId    = flexProp.getFlexTypeId();
            return FlexFieldTypeEnum.valueOfId((long) typeId);
        }
        return null;

    }


    /**
     * 获取自由项目类型
     *
     * @param metaName
     * @param subName
     * @param fieldName
     * @return
     */
    public static FlexFieldTypeEnum getFlexType(String metaName, String subName, String fieldName) {
        // Wraps the three names in a FieldInfo so the FieldInfo overload does the lookup.
        FieldInfo fieldKey = new FieldInfo();
        fieldKey.setMetaKey(metaName);
        fieldKey.setEntryKey(subName);
        fieldKey.setFiledKey(fieldName);
        return getFlexType(fieldKey);
    }


    /**
     * Splits a dotted key and returns the segment at the given level. For example, "entry.flex"
     * gives "entry" at level 0, "flex" at level 1 and null at level 2. A negative level is not
     * checked and would go out of the array bounds.
     */
    private static String getFieldKeyByLevel(String fieldKey, int level) {
        String[] strKs = fieldKey.split("\\.");
        if (level > strKs.length - 1) {
            return null;
        }
        return strKs[level];
    }


    /**
     * 判断属性是否是是分录节点
     *
     * @param entityType
     * @param fieldKey
     * @return
     */
    public static boolean ifExistEntryField(MainEntityType entityType, FieldInfo fieldKey) {
        // A null field is treated as not being on an entry.
        if (fieldKey == null) {
            return false;
        }
        // A field the FieldInfo does not mark as an entry field is a header field, whatever entry
        // key it holds.
        if (!fieldKey.isEntryFiled()) {
            return false;
        }
        // The entry key must name one of the entities registered on the main type.
        return entityType.getAllEntities().containsKey(fieldKey.getEntryKey());
    }


    /**
     * 判断业务单元是否存在分录属性
     *
     * @param billDyn
     * @param fieldKey
     */
    public static boolean ifExistEntryField(DynamicObject billDyn, FieldInfo fieldKey) {
        // The main entity type is fetched again by the bill's entity name rather than by casting
        // the bill's own type.
        IDataEntityType dt        = billDyn.getDataEntityType();
        String          billMeta  = dt.getName();
        MainEntityType  entityType = MetadataServiceHelper.getDataEntityType(billMeta);
        return ifExistEntryField(entityType, fieldKey);
    }


    /**
     * 获取元数据属性
     *
     * @param entityType
     * @param field
     * @return
     */
    public static DynamicProperty getProperty(MainEntityType entityType, FieldInfo field) {
        if (field == null) {
            return null;
        }
        String realFieldKey = field.getFiledKey();
        // Entry fields are looked up on their entry's entity type, because the header type would
        // not find them there. Every other field is looked up on the main type by its field key.
        if (ifExistEntryField(entityType, field)) {
            String     entryKey = field.getEntryKey();
            EntityType entry    = (EntityType) entityType.getAllEntities().get(entryKey);
            if (entry == null) {
                return null;
            } else {
                return entry.getProperty(realFieldKey);
            }
        }
        return entityType.getProperty(field.getFiledKey());
    }


    /**
     * 获取自由项元数据属性
     *
     * @param entityType
     * @param field
     * @return
     */
    public static FlexProp getFlexProperty(MainEntityType entityType, FieldInfo field) {
        DynamicProperty prop = getProperty(entityType, field);
        // isFlexField resolves the property a second time; the cast is safe because that check
        // passed.
        if(isFlexField(entityType,field)){
            return  (FlexProp)prop;
        }
        return null;
    }


    /**
     * 获取自由项关联的业务字段
     * 如果是单据头，则分录layer返回null
     */
    public static FieldInfo getFlexFieldRelateBasedataKey(MainEntityType entityType, FieldInfo flexField) {
        // The result points at the base-data property named by the flex property, on the same
        // entry when the flex field is an entry field. When the field is not flex, only the meta
        // key (and entry key) are set and the field key stays empty.
        FieldInfo targetField = new FieldInfo();
        FlexProp  prop        = getFlexProperty(entityType, flexField);
        if (ifExistEntryField(entityType, flexField)) {
            targetField.setEntryKey(flexField.getEntryKey());
        }
        if (prop != null) {
            targetField.setFiledKey(prop.getBasePropertyKey());
        }
        targetField.setMetaKey(entityType.getName());
        return targetField;
    }


    /**
     * Reads the bos_flex record for the type through the cache and returns its formid, which names
     * the storage of detail values. The type id must exist in bos_flex, because the looked-up
     * record is used without a check.
     */
    public static String getFlexDataFormIdByTypeId(Long flexTypeId) {
        QFilter f = new QFilter("id", "in", flexTypeId);
        Map<Object, DynamicObject> dynMap = BusinessDataServiceHelper
            .loadFromCache("bos_flex", "id,number,name,formid", new QFilter[]{f});
        DynamicObject type = dynMap.get(flexTypeId);
        return type.getString("formid");
    }


    /**
     * 批量获取自由项明细数据
     */
    public static void initFlexValue(List<FlexFieldData> flexInfoList) {
        //<typeId_fieldId,flexInfo>
        Map<String, List<FlexFieldData>> infoIndex      = new HashMap<>(8);
        //<typeId,<flexFieldId,null>>
        Map<Long, Map<Long, Object>> typeFlexValue = new HashMap<>(8);
        // First pass: index the items by type and field id, and collect the distinct field ids for
        // each type. This way each id is queried only once, however many items share it.
        for (FlexFieldData flexInfo : flexInfoList) {
            Long flexTypeId  = flexInfo.getFlexTypeId();
            Long flexFieldId = flexInfo.getFlexFieldId();
            // The key is the type id plus the field id, e.g. 12_345. Items that share the same
            // pair are kept together in the index, so each of them receives detail values.
            infoIndex.computeIfAbsent(flexTypeId + "_" + flexFieldId, k -> new ArrayList<>()).add(flexInfo);

            // The inner map serves only as a set of field ids; its values stay null.
            Map<Long, Object> flexFiledValueMap = typeFlexValue
                .computeIfAbsent(flexTypeId, k -> new HashMap<>());
            flexFiledValueMap.put(flexInfo.getFlexFieldId(), null);
        }
        // Second pass: one storage query per flex type, covering all of that type's field ids.
        for (Map.Entry<Long, Map<Long, Object>> entry : typeFlexValue.entrySet()) {
            Long          flexTypeId   = entry.getKey();
            Set<Long>     flexFieldIds = entry.getValue().keySet();
            Map<Long, Map<String, Object>> valueMap = getFlexValue(flexFieldIds, flexTypeId);
            for (Map.Entry<Long, Map<String, Object>> value : valueMap.entrySet()) {
                Long                 flexFieldId = value.getKey();
                Map<String, Object> flexValue   = value.getValue();
                String               indexKey    = flexTypeId + "_" + flexFieldId;
                // Every id returned was requested, so the index lookup finds its items. Items whose
                // id is not found in storage keep no detail value.
                for (FlexFieldData info : infoIndex.get(indexKey)) {
                    info.setDetailValue(flexValue);
                }
            }

        }
    }


    public static Map<Long, Map<String, Object>> getFlexValue(Collection<Long> flexFieldIds,
                                                              Long flexTypeId) {
        // Resolves the storage form from the type id and then delegates to the form-based
        // overload.
        String flexFormId = getFlexDataFormIdByTypeId(flexTypeId);
        return getFlexValue(flexFieldIds, flexFormId);
    }


    public static Map<Long, Map<String, Object>> getFlexValue(Collection<Long> flexFieldIds,
                                                              String flexFieldDataFormId) {
        // Results are keyed by value id. Ids with no stored record are simply absent from the map.
        Map<Long, Map<String, Object>> data = new HashMap<>(8);
        QFilter f = new QFilter("id", "in", flexFieldIds);
        // gl_assist keeps its details as JSON text in assvals, and bd_flexauxprop keeps them in
        // value. fastjson parses each text into a JSONObject, which is a Map. Any other form is
        // rejected with KDBizException.
        if ("gl_assist".equals(flexFieldDataFormId)) {
            // assvals
            String                name = "id,assvals";
            DynamicObject[] dyns = BusinessDataServiceHelper.load("gl_assist", name, new QFilter[]{f});
            for (DynamicObject dyn : dyns) {
                Long   id      = dyn.getLong("id");
                String jsonStr = dyn.getString("assvals");
                data.put(id, JSON.parseObject(jsonStr));
            }
        } else if ("bd_flexauxprop".equals(flexFieldDataFormId)) {
            //value
            String                name = "id,value";
            DynamicObject[] dyns = BusinessDataServiceHelper.load("bd_flexauxprop", name, new QFilter[]{f});
            for (DynamicObject dyn : dyns) {
                Long   id      = dyn.getLong("id");
                String jsonStr = dyn.getString("value");
                data.put(id, JSON.parseObject(jsonStr));
            }
        } else {
            throw new KDBizException("not support flexfield type");
        }
        return data;
    }


    /**
     * 初始化业务对象的自由项字段
     */
    public static List<FlexFieldData> initFlexFieldData(DynamicObject billDyn, FieldInfo flexField,
                                                        Map<String, Object> value) {
        // A field that is not flex gives an empty list, not null.
        List<FlexFieldData> data     = new ArrayList<>(10);
        IDataEntityType     dt       = billDyn.getDataEntityType();
        String              billMeta = dt.getName();
        MainEntityType      entityType    = MetadataServiceHelper.getDataEntityType(billMeta);
        FlexProp          flexProp = getFlexProperty(entityType, flexField);
        //空自由项
        if (flexProp == null) {
            return data;
        }
        // The type id, the storage form and the related base-data key are the same for every row,
        // so they are resolved once before the loop.
        int                    flexTypeId             = flexProp.getFlexTypeId();
        String                 flexFormId             = getFlexDataFormIdByTypeId(Long.valueOf(flexTypeId));
        String                 relateBaseDataFieldKey = flexProp.getBasePropertyKey();
        // The related base-data property is looked up among the properties of the entity that owns
        // the flex property, so it is searched on the same header or entry.
        IDataEntityProperty baseDataTypeProp   = flexProp.getParent().getProperties()
            .get(relateBaseDataFieldKey);
        //自由项
        List<FieldData> fielDataList           = getFieldData(billDyn, flexField);
        // 自由项关联的基础资料
        FieldInfo           flexRelatedBaseField   = getFlexFieldRelateBasedataKey(
            (MainEntityType) dt, flexField);
        // 自由项关联的基础资料
        List<FieldData>     flexRelatedBaseDataId  = getFieldData(billDyn, flexRelatedBaseField);

        // Each row becomes a FlexFieldData stamped with the type id and storage form. The related
        // base-data entity is recorded only when the related property is a BasedataProp.
        for (FieldData fieldDataItem : fielDataList) {
            FlexFieldData info = new FlexFieldData(fieldDataItem);
            info.setFlexFormId(flexFormId);
            info.setFlexTypeId(Long.valueOf(flexProp.getFlexTypeId()));
            if (baseDataTypeProp instanceof BasedataProp) {
                BasedataProp dProp = (BasedataProp) baseDataTypeProp;
                info.setRelateBaseDataMeta(dProp.getBaseEntityId());
            }
            // Pairs the row with the related field's row by bill id and entry id. Header fields
            // have no entry id on either side, and compareId counts null and 0 as equal, so they
            // still match.
            Optional<FieldData> relateBaseData = flexRelatedBaseDataId.stream().
                filter(item -> compareId(item.getBillId(), fieldDataItem.getBillId())
                    &&compareId(item.getEntryId(), fieldDataItem.getEntryId())).findFirst();
            // The paired value is cast to Long. With no pairing row, the related id is null.
            Long                relateBaseDataId  = relateBaseData.isPresent() ? (Long) relateBaseData.get()
                .getValue() : null;
            info.setRelateBasedataId(relateBaseDataId);
            data.add(info);
        }
        return data;
    }


    /**
     * 获取制定字段数据
     *
     * @param dyn
     * @param field
     * @return
     */
    private static List<FieldData> getFieldData(DynamicObject dyn, FieldInfo field) {
        // Builds a template carrying the field and the bill id, and then either copies it once per
        // entry row or fills it once for the header.
        IDataEntityType dt       = dyn.getDataEntityType();
        String          billMeta = dt.getName();
        MainEntityType  entityType    = MetadataServiceHelper.getDataEntityType(billMeta);
        Long            billId   = dyn.getLong("id");
        List<FieldData> dataList = new ArrayList<>(10);
        FieldData       fieldData = new FieldData();
        fieldData.setFiled(field);
        fieldData.setBillId(billId);
        // Entry case: each entry row gives its own copy, stamped with that row's id, so rows stay
        // separate.
        if (ifExistEntryField(entityType, field)) {
            DynamicObjectCollection entrys = dyn.getDynamicObjectCollection(field.getEntryKey());
            for (DynamicObject item : entrys) {
                FieldData cloneData = fieldData.copy();
                Long      entryId   = item.getLong("id");
                cloneData.setEntryId(entryId);
                String                filedKey = field.getFiledKey();
                // Flex and base-data properties are read through their reference-id property, so
                // the value is an id. A LongProp is read directly. Any other property type leaves
                // the value unset, but the row is still added.
                IDataEntityProperty prop     = item.getDataEntityType().getProperties().get(filedKey);
                if (prop instanceof FlexProp) {
                    FlexProp flexProp = (FlexProp) prop;
                    String idPropK = flexProp.getRefIdPropName();
                    cloneData.setValue(item.getLong(idPropK));
                } else if (prop instanceof BasedataProp) {
                    cloneData.setValue(item.getLong(((BasedataProp) prop).getRefIdPropName()));
                } else if (prop instanceof LongProp) {
                    cloneData.setValue(item.getLong(filedKey));
                }
                dataList.add(cloneData);
            }
        } else {
            // Header case: the property comes from the main type's properties and a single
            // FieldData is returned.
            String                filedKey = field.getFiledKey();
            IDataEntityProperty prop     = entityType.getProperties().get(filedKey);
            if (prop instanceof FlexProp) {
                FlexProp flexProp = (FlexProp) prop;
                String idPropK = flexProp.getRefIdPropName();
                fieldData.setValue(dyn.getLong(idPropK));
            } else if (prop instanceof BasedataProp) {
                fieldData.setValue(dyn.getLong(((BasedataProp) prop).getRefIdPropName()));
            } else if (prop instanceof LongProp) {
                fieldData.setValue(dyn.getLong(filedKey));
            }
            dataList.add(fieldData);
        }
        return dataList;

    }


    /**
     * 获取所有自由项维度键
     *
     * @return
     */
    public static Map<String, DataType> getFlexDimKey(List<FlexFieldData> infoList) {
        // Maps each dimension column name to its DataType, taken from every item's detail map.
        // Items without details are skipped.
        Map<String, DataType> kMap = new HashMap<>(8);
        for (FlexFieldData item : infoList) {
            Map<String, Object> value = item.getDetailValue();
            if (value == null) {
                continue;
            }
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                String k      = entry.getKey();
                Object v      = entry.getValue();
                // Example: header field flex with detail key f01 gives "flex.f01"; the same field
                // in entry "entry" gives "entry.flex.f01".
                String dimKey = getDimKey(item.getFiled(), k);
                // Long and Integer values both become LongType, and String becomes StringType.
                // Values of any other type add no column. When a key appears again, the latest
                // type seen for it wins.
                if (v instanceof Long) {
                    kMap.put(dimKey, DataType.LongType);
                } else if (v instanceof String) {
                    kMap.put(dimKey, DataType.StringType);
                }
                if (v instanceof Integer) {
                    kMap.put(dimKey, DataType.LongType);
                }
            }
        }
        return kMap;
    }


    /**
     * An empty entry key means a header field, so the prefix is just the field key. Otherwise the
     * entry key is put in front, joined with a dot.
     */
    private static String getDimKey(FieldInfo flexField, String dimK) {
        String prefix;
        if (StringUtil.isEmpty(flexField.getEntryKey())) {
            prefix = flexField.getFiledKey();
        } else {
            prefix = flexField.getEntryKey() + "." + flexField.getFiledKey();
        }
        return prefix + "." + dimK;
    }


    /**
     * 获取单个元数据自由项数据集
     *
     * @param dataList
     * @return
     */
    public static DataSet getSinglFlexFieldDataSet(List<FlexFieldData> dataList) {
        // An empty or null list gives null instead of an empty DataSet.
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        List<Field> fields     = new ArrayList<>(10);
        // Column 0 holds the flex value id and is named after the first item's key path, so all
        // items must belong to the same field.
        String      flexFieldKey = dataList.get(0).getFieldKeyPath();
        Field       idField    = new Field(flexFieldKey, DataType.LongType);
        fields.add(idField);
        Map<String, DataType> kType = getFlexDimKey(dataList);
        for (Map.Entry<String, DataType> entry : kType.entrySet()) {
            Field flexFieldDim = new Field(entry.getKey(), entry.getValue());
            fields.add(flexFieldDim);
        }
        RowMeta      rowMeta = new RowMeta(fields.toArray(new Field[0]));
        List<Object[]> data = new ArrayList<>(10);
        for (FlexFieldData dataItem : dataList) {
            // Each row is sized to the full column list, and columns with no value in an item's
            // details stay null.
            Object[] row = new Object[rowMeta.getFieldCount()];
            row[0] = dataItem.getValue();
            Long flexDataId = (Long)dataItem.getValue();
            // Items with a null or zero id, or with no loaded details, add no row at all, even
            // though row[0] was already filled.
            if (flexDataId == null|| flexDataId==0 || dataItem.getDetailValue() == null) {
                continue;
            }
            for (Map.Entry<String, Object> infoValueEntry : dataItem.getDetailValue().entrySet()) {
                String    k          = infoValueEntry.getKey();
                Object v          = infoValueEntry.getValue();
                FieldInfo flexField = dataItem.getFiled();
                String    rowDimK    = getDimKey(flexField, k);
                // The column is found by rebuilding the same dimension key that getFlexDimKey
                // produced for this field and detail key.
                int       rowFieldIndex = rowMeta.getFieldIndex(rowDimK);
                row[rowFieldIndex] = v;
            }
            data.add(row);
        }
        // The collected rows and the row meta are turned into an Algo DataSet under the name
        // FlexFieldHelper.
        return Algo.create("FlexFieldHelper").createDataSet(data, rowMeta);
    }


    /**
     * 获取所有自由项数据集
     */
    public static Map<String, DataSet> getAllFlexFieldDataSet(List<FlexFieldData> flexDataList) {
        // Items with a null or zero value id are dropped before grouping, so every group passed on
        // has at least one item.
        Map<String, DataSet> flexDatasetMap = new HashMap<>(8);
        Map<String, List<FlexFieldData>> flexDataMap    = new HashMap<>(8);
        for (FlexFieldData item : flexDataList) {
            Long flexDataId = (Long)item.getValue();
            if (flexDataId == null|| flexDataId==0) {
                continue;
            }
            // Groups are keyed by field key alone, so a header field and an entry field with the
            // same key fall into one group.
            List<FlexFieldData> list = flexDataMap
                .computeIfAbsent(item.getFiled().getFiledKey(), k -> new ArrayList<>(10));
            list.add(item);
        }
        for (Map.Entry<String, List<FlexFieldData>> entry : flexDataMap.entrySet()) {
            DataSet fieldDataSet = getSinglFlexFieldDataSet(entry.getValue());
            flexDatasetMap.put(entry.getKey(), fieldDataSet);
        }
        return flexDatasetMap;
    }


    /**
     * 根据rowMeta初始化数据
     *
     * @param rowMeta
     * @return
     */
    private static Object[] initRowDataByMeta(RowMeta rowMeta) {
        // Fills a row with defaults from the meta: "" for string columns, 0L for long columns, and
        // null for any other type.
        Object[] data = new Object[rowMeta.getFieldCount()];
        for (int i = 0; i < data.length; i++) {
            DataType dataType = rowMeta.getField(i).getDataType();
            if (dataType instanceof StringType) {
                data[i] = "";
            } else if (dataType instanceof LongType) {
                data[i] = 0L;
            }
        }
        return data;
    }


    private static boolean compareId(Long id1, Long id2) {
        // null and 0 are both treated as "no id", so for example (null, 0) gives true and (5, 5)
        // gives true, while (5, null) gives false.
        if ((id1 == null || id1 == 0) && (id2 == null || id2 == 0)) {
            return true;
        }
        if (id1 != null && id2 != null && id1.compareTo(id2) == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取元数据字段
     *
     * @param metaKey
     * @param fieldPath
     * @return
     */
    public static FieldInfo getField(String metaKey, String fieldPath) {
        // Accepts a header path "field" or an entry path "entry.field". Each part must exist on
        // the metadata, or else null is returned after logging. Paths with three or more segments
        // are rejected.
        FieldInfo filed = new FieldInfo();
        filed.setMetaKey(metaKey);
        MainEntityType metaType = MetadataServiceHelper.getDataEntityType(metaKey);
        String    path[] = fieldPath.split("\\.");
        if (path.length == 1) {
            // A missing header property is logged at info level; the other failures below are
            // logged as errors.
            if (metaType.getProperty(path[0]) == null) {
                LOGGER.info("元数据不存在属性-" + path[0]);
                return null;
            }
            filed.setFiledKey(path[0]);
            return filed;
        }
        if (path.length == 2) {
            String entryK    = path[0];
            String fieldK    = path[1];
            // For example, "entryentity.qty" checks that the entry "entryentity" exists, then that
            // "qty" exists on that entry, before setting both keys.
            EntityType entryType = (EntityType) metaType.getAllEntities().get(entryK);
            if (entryType == null) {
                LOGGER.error("元数据不存在分录-" + path[0]);
                return null;
            }
            if (entryType.getProperty(fieldK) == null) {
                LOGGER.error("元数据分录（" + path[0] + "）不存在属性-" + path[1]);
                return null;
            }
            filed.setFiledKey(path[1]);
            filed.setEntryKey(path[0]);
            return filed;
        }
        LOGGER.error("不支持的元数据字段路径" + fieldPath);
        return null;
    }
}
