/*
 * Utility methods for the platform's DynamicObject entities. They turn an object into JSON and
 * back, compare fields between two objects in several ways, flatten objects into maps, and read or
 * write fields without throwing when a property is missing. diffField checks one field against a
 * value given as text. It reads the field with getFieldValue, parses the text to the same type
 * with translateStringValue, finds the property with getPropType, and passes all three to
 * diffValue. diffValue in turn uses formatEmpty, toIdArray and compareArray. The static logger is
 * the only state the methods share.
 */
package kd.taxc.bdtaxr.common.utils;

import com.google.common.collect.Lists;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class DynamicObjectUtils {
    /**
     * Records failures that getBaseDataIdByEntityId and isLongProp catch and swallow instead of
     * rethrowing.
     */
    private static Log logger = LogFactory.getLog(DynamicObjectUtils.class);

    /**
     * Leaves out entity state and type information but keeps complex and collection properties, so
     * referenced objects and entry rows are written into the JSON.
     */
    public static String serializerToString(DynamicObject obj) {
        DataEntitySerializerOption option = new DataEntitySerializerOption();
        option.setIncludeDataEntityState(false);
        option.setIncludeComplexProperty(true);
        option.setIncludeCollectionProperty(true);
        option.setIncludeType(false);
        String json = DataEntitySerializer.serializerToString(obj, option);
        return json;
    }

    /**
     * The JSON holds no type information, so the entity type is looked up by entityNumber and must
     * match the entity that was serialized.
     */
    public static DynamicObject deSerializerFromString(String json, String entityNumber) {
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber);
        DynamicObject dyn = (DynamicObject) DataEntitySerializer.deSerializerFromString(json, mainType);
        return dyn;
    }

    /**
     * Reads the field as comma-separated text on both objects and compares the two as sets, so
     * order, repeats and empty items are ignored. For example, "a,b" and ",b,a," both give {a,b}
     * and match, and null matches "".
     */
    public static boolean matchMultiSelectFiled(DynamicObject dyn1, DynamicObject dyn2, String filedKey) {
        String s1 = dyn1.getString(filedKey);
        String s2 = dyn2.getString(filedKey);
        Set<String> set1 = spiltStr(s1);
        Set<String> set2 = spiltStr(s2);
        return set1.equals(set2);
    }

    /**
     * True as soon as one item appears on both sides; when either side is null or empty there is
     * nothing to share, so the result is false.
     */
    public static boolean coverMultiSelectFiled(DynamicObject dyn1, DynamicObject dyn2, String filedKey) {
        String s1 = dyn1.getString(filedKey);
        String s2 = dyn2.getString(filedKey);
        Set<String> set1 = spiltStr(s1);
        Set<String> set2 = spiltStr(s2);
        for (String item1 : set1) {
            if (set2.contains(item1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null string gives an empty set. Splitting ",a,,b" yields "", "a", "", "b", and removing ""
     * leaves {a,b}.
     */
    private static Set<String> spiltStr(String str) {
        if (str == null) {
            return new HashSet<>(2);
        }
        String[] array = str.split(",");
        Set<String> s = Arrays.stream(array).collect(Collectors.toSet());
        s.remove("");
        return s;
    }

    /**
     * Branches on the runtime type of the first value, and the second value is cast to that same
     * type. If exactly one side is null, the pair matches only when the other side is a String and
     * both are empty by StringUtil.isEmpty. Referenced objects match by their "id". Multi-basedata
     * collections match when they reference the same set of fbasedataid.id values, in any order.
     */
    public static boolean matchFiled(DynamicObject dyn1, DynamicObject dyn2, String filedKey) {
        Object o1 = dyn1.get(filedKey);
        Object o2 = dyn2.get(filedKey);
        if (o1 == null && o2 == null) {
            return true;
        } else if (o1 == null || o2 == null) {
            if (o1 instanceof String || o2 instanceof String) {
                if (StringUtil.isEmpty((String) o1) && StringUtil.isEmpty((String) o2)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        if (o1 instanceof String) {
            return o1.equals(o2);
        } else if (o1 instanceof Long) {
            return Long.compare((long) o1, (long) o2) == 0;
        } else if (o1 instanceof DynamicObject) {
            return ((DynamicObject) o1).getLong("id") == ((DynamicObject) o2).getLong("id");
        } else if (o1 instanceof MulBasedataDynamicObjectCollection) {
            MulBasedataDynamicObjectCollection m1 = (MulBasedataDynamicObjectCollection) o1;
            MulBasedataDynamicObjectCollection m2 = (MulBasedataDynamicObjectCollection) o2;
            Set<Object> ids1 = m1.stream().map(item -> item.get("fbasedataid.id")).collect(Collectors.toSet());
            Set<Object> ids2 = m2.stream().map(item -> item.get("fbasedataid.id")).collect(Collectors.toSet());
            return ids1.equals(ids2);
        } else if (o1 instanceof Comparable) {
            // Amounts, dates and numbers compare by value, so 1.0 matches 1.00.
            return ((Comparable) o1).compareTo(o2) == 0;
        } else {
            // Any other type falls back to reference identity, so two distinct but equal objects
            // do not match.
            return o1 == o2;
        }
    }

    /**
     * Passes false, so ids and long values stay numeric in the map.
     */
    public static Map<String, Object> dynamicObjectToMap(DynamicObject obj) {
        return dynamicObjectToMap(obj, false);
    }

    /**
     * Unlike dynamicObjects2ListMap(List), this passes true, so every long value and reference id
     * comes out as a string.
     */
    public static List<Map<String, Object>> dynamicObjectslist2ListMap(List<DynamicObject> objs) {
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(objs.size());
        for (DynamicObject obj : objs) {
            list.add(dynamicObjectToMap(obj, true));
        }
        return list;
    }

    public static List<Map<String, Object>> dynamicObjectColletction2ListMap(DynamicObjectCollection collection) {
        return dynamicObjectColletction2ListMap(collection, false);
    }


    public static List<Map<String, Object>> dynamicObjectColletction2ListMap(DynamicObjectCollection collection, boolean long2String) {
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(collection.size());
        for (DynamicObject obj : collection) {
            list.add(dynamicObjectToMap(obj, long2String));
        }
        return list;
    }

    /**
     * A null element becomes a null entry in the list, because dynamicObjectToMap returns null for
     * it.
     */
    public static List<Map<String, Object>> dynamicObjects2ListMap(DynamicObject[] objs, boolean long2String) {
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(objs.length);
        for (DynamicObject obj : objs) {
            list.add(dynamicObjectToMap(obj, long2String));
        }
        return list;
    }

    public static List<Map<String, Object>> dynamicObjects2ListMap(List<DynamicObject> objs) {
        return dynamicObjects2ListMap(objs, false);
    }

    public static List<Map<String, Object>> dynamicObjects2ListMap(List<DynamicObject> objs, boolean long2String) {
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(objs.size());
        for (DynamicObject obj : objs) {
            list.add(dynamicObjectToMap(obj, long2String));
        }
        return list;
    }


    /**
     * Walks every property of the object's type. Entry properties become nested lists of maps,
     * built recursively with the same flag. A referenced object is replaced by its primary key
     * value. For example, a field "org" that references an object with primary key 100 maps to
     * 100, or to "100" when id2String is true. Other values are stored as they are.
     */
    public static Map<String, Object> dynamicObjectToMap(DynamicObject obj, boolean id2String) {
        if (obj == null)
            return null;
        Map<String, Object> map = new HashMap<String, Object>(obj.getDynamicObjectType().getProperties().size());
        DataEntityPropertyCollection collect = obj.getDynamicObjectType().getProperties();
        for (IDataEntityProperty property : collect) {
            String field = property.getName();
            if (property instanceof EntryProp) {
                DynamicObjectCollection collection = obj.getDynamicObjectCollection(field);
                map.put(field, dynamicObjectColletction2ListMap(collection, id2String));
                continue;
            }
            Object fieldObj = obj.get(field);
            // Both the declared type and the runtime value are checked, so a field declared with
            // another type that holds a Long is converted as well.
            if (id2String && (property.getPropertyType() == Long.class || property.getPropertyType() == long.class || fieldObj instanceof Long)) {
                if (fieldObj != null) {
                    map.put(field, String.valueOf(fieldObj));
                }
                // Also skips null long values, so their key is absent from the map rather than
                // mapped to null.
                continue;
            }
            if (fieldObj instanceof DynamicObject) {
                Object pkValue = ((DynamicObject) fieldObj).getPkValue();
                map.put(field, id2String ? pkValue.toString() : pkValue);
                continue;
            }
            map.put(field, obj.get(field));
        }
        return map;
    }

    /**
     * Reads both fields with the getter that matches clazz, Long or String; any other class throws
     * KDBizException. Through matchFieldValue, a null Long equals 0 and a null String equals "".
     */
    public static boolean matchFieldProperty(DynamicObject dyn1, DynamicObject dyn2, String prop, Class clazz) {
        if (clazz == Long.class) {
            return matchFieldValue(dyn1.getLong(prop), dyn2.getLong(prop));
        } else if (clazz == String.class) {
            return matchFieldValue(dyn1.getString(prop), dyn2.getString(prop));
        }
        throw new KDBizException("not support class:" + clazz);
    }

    /**
     * Values of different runtime classes never match. When one side is null it is replaced by the
     * default for the other side's class before equals. For example, null against 0L gives 0L
     * against 0L, which is true, and null against "x" gives "" against "x", which is false.
     */
    private static boolean matchFieldValue(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 != null && o2 != null && o1.getClass() != o2.getClass()) {
            return false;
        }
        if (o1 == o2) {
            return true;
        }
        Class clazz = o1 == null ? o2.getClass() : o1.getClass();
        o1 = computeIfNull(clazz, o1);
        o2 = computeIfNull(clazz, o2);
        return o1.equals(o2);
    }

    /**
     * Only Long and String are supported; any other class throws, even when o is not null.
     */
    private static Object computeIfNull(Class clazz, Object o) {
        if (clazz == Long.class) {
            if (o == null) {
                o = 0L;
            }
        } else if (clazz == String.class) {
            if (o == null) {
                o = "";
            }
        } else {
            throw new KDBizException("not support class:" + clazz);
        }
        return o;
    }


    /**
     * A property the entity's type lacks gives null instead of an exception from the entity.
     */
    public static Date getDateValue(DynamicObject entity, String key) {
        if (!entity.containsProperty(key)) {
            return null;
        }
        return entity.getDate(key);
    }

    /**
     * Gives "" when the property is missing or its date is null; otherwise the date is formatted
     * as yyyy-MM-dd.
     */
    public static String getDateStringValue(DynamicObject entity, String key) {
        if (!entity.containsProperty(key) || entity.getDate(key) == null) {
            return "";
        }
        return DateUtils.format(entity.getDate(key), "yyyy-MM-dd");
    }

    public static String getStringValue(DynamicObject entity, String key) {
        if (!entity.containsProperty(key)) {
            return "";
        }
        return entity.getString(key);
    }

    /**
     * Turns a field into a long id. A referenced object gives its "id", a String is parsed with
     * Long.valueOf, so "123" gives 123 and non-numeric text throws NumberFormatException, and a
     * Long is returned as is. Null and all other types give null.
     */
    public static Long getDynamicObjectValue(DynamicObject entity, String key) {
        if (!entity.containsProperty(key)) {
            return null;
        }
        Object value = entity.get(key);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        } else if (value instanceof String) {
            return Long.valueOf((String) value);
        } else if (value instanceof Long) {
            return (Long) value;
        }
        return null;
    }

    /**
     * Same conversion, but a missing property, a null value or an unsupported type gives
     * defaultValue.
     */
    public static Long getDynamicObjectValue(DynamicObject entity, String key, Long defaultValue) {
        if (!entity.containsProperty(key)) {
            return defaultValue;
        }
        Object value = entity.get(key);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        } else if (value instanceof String) {
            return Long.valueOf((String) value);
        } else if (value instanceof Long) {
            return (Long) value;
        }
        return defaultValue;
    }

    /**
     * Gives "" when the property is missing or no id can be resolved; otherwise the id in decimal.
     */
    public static String getDynamicObjectStringValue(DynamicObject entity, String key) {
        if (!entity.containsProperty(key)) {
            return "";
        }
        Long value = getDynamicObjectValue(entity, key);
        if (value == null) {
            return "";
        }
        return String.valueOf(value);
    }

    public static String getDynamicObjectStringValue(DynamicObject entity, String key, String defaultValue) {
        if (!entity.containsProperty(key)) {
            return defaultValue;
        }
        Long value = getDynamicObjectValue(entity, key);
        if (value == null) {
            return defaultValue;
        }
        return String.valueOf(value);
    }

    /**
     * Fields that are not on the entity's type are ignored silently instead of failing in set.
     */
    public static void setValue(DynamicObject entity, String field, Object value) {
        if (!entity.containsProperty(field)) {
            return;
        }
        entity.set(field, value);
    }

    /**
     * Converts text to the type of the entity's primary key. For a long key, "42" gives 42L and
     * blank text gives 0L. For a varchar key, the text is returned unchanged. If parsing fails,
     * the error is logged and the original text is returned, so "abc" comes back as "abc".
     */
    public static Object getBaseDataIdByEntityId(String strValue, String entityId) {
        boolean isLongProp = isLongProp(entityId);
        Object object = strValue;
        if (isLongProp) {
            try {
                if (StringUtil.isNotBlank(strValue)) {
                    object = Long.valueOf(strValue);
                } else {
                    object = 0L;
                }
            } catch (Throwable e) {
                logger.error("getBaseDataIdByEntityId error", e);
            }
        }
        return object;
    }

    /**
     * Starts as true and turns false only when the metadata is found and its primary key is a
     * VarcharProp. A failed lookup is logged and the key is then treated as long.
     */
    private static boolean isLongProp(String entityId) {
        boolean isLongProp = true;
        try {
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityId);
            if (entityType != null) {
                if (entityType.getPrimaryKey() instanceof VarcharProp) {
                    isLongProp = false;
                }
            }
        } catch (Throwable e) {
            logger.error("isLongProp error", e);
        }
        return isLongProp;
    }

    /**
     * Compares dyn1's key1 field with dyn2's key2 field for each mapping, using equals, where null
     * equals only null. BigDecimal scale therefore matters: 1.0 and 1.00 count as different. The
     * loop does not stop at the first difference, so diff, when not null, collects every differing
     * key1 with its property name from dyn1's type.
     */
    public static boolean same(DynamicObject dyn1, DynamicObject dyn2, Map<String, String> keysMap, Map<String, String> diff) {
        boolean finalSame = true;
        for (Map.Entry<String, String> entry : keysMap.entrySet()) {
            String key1 = entry.getKey();
            String key2 = entry.getValue();
            Object o1 = dyn1.get(key1);
            Object o2 = dyn2.get(key2);
            boolean keySame = true;
            if (o1 != null && !o1.equals(o2)) {
                keySame = false;
            } else if (o2 != null && !o2.equals(o1)) {
                keySame = false;
            }

            if (!keySame) {
                finalSame = keySame;
                DynamicObjectType dynType = dyn1.getDynamicObjectType();
                DynamicProperty prop = dynType.getProperty(key1);
                if (prop != null && diff != null) {
                    diff.put(key1, prop.getName());
                }
            }
        }
        return finalSame;
    }

    public static boolean copy(DynamicObject dyn1, DynamicObject dyn2, Map<String, String> keysMap) {
        boolean same = true;
        for (Map.Entry<String, String> kEntry : keysMap.entrySet()) {
            Object o1 = dyn1.get(kEntry.getKey());
            Object o2 = dyn2.get(kEntry.getValue());
            if (o1 != null && !o1.equals(o2)) {
                same = false;
            } else if (o2 != null && !o2.equals(o1)) {
                same = false;
            }
        }
        return same;
    }

    /**
     * Returns true when the field equals the parsed string value. If entityKey equals (ignoring case) the head
     * entity's name, a head field is read. Any other value names an entry, and row entityRowIndex
     * of that entry is read.
     */
    public static boolean diffField(DynamicObject dyn, String entityKey, int entityRowIndex, String fieldKey, Class fieldType, String filedStringValue) {
        if (entityKey == null) {
            throw new KDBizException("entityKey cant be empty");
        }
        if (fieldKey == null) {
            throw new KDBizException("fieldKey cant be empty");
        }
        // The property's class goes to diffValue along with the values, so a multi-basedata field
        // is compared as a set of ids instead of by equals.
        Object dynValue = getFieldValue(dyn, entityKey, entityRowIndex, fieldKey, fieldType);
        Object compareValue = translateStringValue(filedStringValue, fieldType);
        IDataEntityProperty propType = getPropType(dyn.getDynamicObjectType(), entityKey, fieldKey);
        Class propTypeClass = propType == null ? null : propType.getClass();
        return diffValue(dynValue, compareValue, fieldType, propTypeClass);
    }


    /**
     * When entityKey does not equal the head entity's name, ignoring case, the value is read from
     * row entityRowIndex of the entry collection that entityKey names. The type argument picks the
     * typed getter. ILocaleString yields the localized text as a plain string, and any other type
     * gets the raw value.
     */
    public static Object getFieldValue(DynamicObject dyn, String entityKey, int entityRowIndex, String filedKey, Class type) {
        DynamicObject targetDyn = dyn;
        if (!dyn.getDataEntityType().getName().equalsIgnoreCase(entityKey)) {
            targetDyn = (DynamicObject) dyn.getDynamicObjectCollection(entityKey).get(entityRowIndex);
        }
        if (type == String.class) {
            return targetDyn.getString(filedKey);
        } else if (type == Date.class) {
            return targetDyn.getDate(filedKey);
        } else if (type == BigDecimal.class) {
            return targetDyn.getBigDecimal(filedKey);
        } else if (type == Long.class) {
            return targetDyn.getLong(filedKey);
        } else if (type == ILocaleString.class) {
            ILocaleString localStr = targetDyn.getLocaleString(filedKey);
            return localStr == null ? null : localStr.getLocaleValue();
        } else {
            return targetDyn.get(filedKey);
        }
    }

    /**
     * Parses text into the type diffField compares against. Date text has its pattern detected by
     * DateUtils first. DynamicObject is parsed as a long id, so it can be compared with a
     * reference's primary key. Integer goes through BigDecimal, so "3.7" gives 3. Malformed
     * numbers throw NumberFormatException, and other types keep the text.
     */
    public static Object translateStringValue(String value, Class type) {
        if (value == null) {
            return null;
        }
        if (type == Date.class) {
            String format = DateUtils.getDatePattern(value);
            return DateUtils.stringToDate(value, format);
        } else if (type == BigDecimal.class) {
            return new BigDecimal(value);
        } else if (type == Long.class) {
            return Long.parseLong(value);
        } else if (type == DynamicObject.class) {
            return Long.parseLong(value);
        } else if (type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == Integer.class) {
            return new BigDecimal(value).intValue();
        } else {
            return value;
        }
    }


    /**
     * Returns true when the two values are equal. Nulls are first replaced by the defaults from
     * formatEmpty, so null matches 0, 0.00 or "". For example, null against BigDecimal 0.00
     * becomes 0 against 0.00, and compareTo gives true. Dates need both values present. BigDecimal
     * compares by value, ignoring scale. DynamicObject references are reduced to primary values
     * through MetadataUtil, and if either side is then a Long, the pair is compared again as Long,
     * where null counts as 0.
     */
    public static boolean diffValue(Object o1, Object o2, Class type, Class<? extends IDataEntityProperty> dynPropType) {
        if (o1 == null && o2 == null) {
            return true;
        }
        o1 = formatEmpty(o1, type);
        o2 = formatEmpty(o2, type);
        if (dynPropType == MulBasedataProp.class) {
            return compareArray(toIdArray(o1), toIdArray(o2));
        }
        if (type == Date.class) {
            if (o1 != null && o2 != null) {
                Date d1 = (Date) o1;
                Date d2 = (Date) o2;
                return d1.compareTo(d2) == 0;
            }
            return false;
        } else if (type == BigDecimal.class) {
            BigDecimal d1 = (BigDecimal) o1;
            BigDecimal d2 = (BigDecimal) o2;
            if (d1 == null)
                d1 = new BigDecimal(0);
            if (d2 == null)
                d2 = new BigDecimal(0);
            return d1.compareTo(d2) == 0;
        } else if (type == Long.class) {
            Long d1 = (Long) o1;
            Long d2 = (Long) o2;
            if (d1 == null)
                d1 = 0L;
            if (d2 == null)
                d2 = 0L;
            return d1.longValue() == d2.longValue();
        } else if (type == DynamicObject.class) {
            if (o1 instanceof DynamicObject) {
                IDataEntityType entityType = ((DynamicObject) o1).getDataEntityType();
                o1 = MetadataUtil.formatPrimaryValue(entityType.getName(), o1);
            }
            if (o2 instanceof DynamicObject) {
                IDataEntityType entityType = ((DynamicObject) o2).getDataEntityType();
                o2 = MetadataUtil.formatPrimaryValue(entityType.getName(), o2);
            }
            if (o1 instanceof Long || o2 instanceof Long) {
                return diffValue(o1, o2, Long.class, dynPropType);
            }
        }
        // Fallback for String, Boolean and other types, and for DynamicObject values that are not
        // Long: equals, where null matches only null.
        if (o1 != null) {
            return o1.equals(o2);
        } else if (o2 != null) {
            return false;
        }
        return true;
    }

    /**
     * String and ILocaleString default to "", Long to 0L, BigDecimal to 0 and Integer to 0. Date
     * and other types stay null.
     */
    public static Object formatEmpty(Object o, Class clazz) {
        if (o != null) {
            return o;
        }
        if (clazz == String.class) {
            return "";
        } else if (clazz == Long.class) {
            return 0L;
        } else if (clazz == ILocaleString.class) {
            return "";
        } else if (clazz == BigDecimal.class) {
            return new BigDecimal(0);
        } else if (clazz == Integer.class) {
            return 0;
        }
        return null;
    }

    /**
     * Looks the field up on the head type when entityName is the head's name, ignoring case.
     * Otherwise it finds the entry property and looks the field up on that entry's row type. It
     * returns null when the entry or the field is absent.
     */
    public static IDataEntityProperty getPropType(IDataEntityType dataEntityType, String entityName, String fieldsName) {
        if (dataEntityType.getName().equalsIgnoreCase(entityName)) {
            return (IDataEntityProperty) dataEntityType.getProperties().get(fieldsName);
        }
        EntryProp entryProp = (EntryProp) dataEntityType.getProperties().get(entityName);
        if (entryProp == null) {
            return null;
        }
        return (IDataEntityProperty) entryProp.getItemType().getProperties().get(fieldsName);
    }

    /**
     * Multi-basedata rows give the ids they reference, and text gives its comma-separated ids, so
     * both sides of a multi-basedata comparison are id arrays. Other values pass through.
     */
    private static Object toIdArray(Object o) {
        if (o instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) o).stream().map(item -> String.valueOf(item.get("fbasedataid.id"))).toArray();
        }
        return o instanceof String ? spiltStr((String) o).toArray() : o;
    }

    /**
     * Compares two arrays as sets, ignoring order and repeats. A null or non-array value counts as
     * empty, so ["1","2","2"] matches ["2","1"], and an empty array matches null. Elements must be
     * equal by equals, so "1" does not match 1L.
     */
    public static boolean compareArray(Object array1, Object array2) {
        if (array1 == null && array2 == null) {
            return true;
        }
        Set set1 = new HashSet(8);
        Set set2 = new HashSet(8);
        if (array1 != null && array1.getClass().isArray()) {
            int length = Array.getLength(array1);
            if (length == 0 && array2 == null) {
                return true;
            }
            for (int i = 0; i < length; i++) {
                set1.add(Array.get(array1, i));
            }
        }
        if (array2 != null && array2.getClass().isArray()) {
            int length = Array.getLength(array2);
            if (length == 0 && array1 == null) {
                return true;
            }
            for (int i = 0; i < length; i++) {
                set2.add(Array.get(array2, i));
            }
        }
        return set1.containsAll(set2) && set2.containsAll(set1);
    }


}
