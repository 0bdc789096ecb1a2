/*
 * Converts loosely typed values, usually ids, to Long, String or Boolean, and tests values for
 * emptiness. getObjectIds looks up the entity's primary-key property in metadata to decide whether
 * ids become Long or String, falling back to Long when the lookup fails or finds no entity.
 * isEmpty treats null and empty strings, arrays, collections and maps as empty, and toLongList
 * uses it to skip such elements.
 */
package kd.taxc.bdtaxr.common.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.VarcharProp;

public class ObjectUtils {

    /**
     * Null gives null; any other value goes through toString, so non-numeric text throws
     * NumberFormatException.
     */
    public static Long toLong(Object obj) {
        if (obj == null) return null;
        return Long.valueOf(obj.toString());
    }

    /**
     * 列表 转换为 Long
     *
     * @param list
     * @return
     */
    public static List<Long> toLongList(List list) {
        if (isEmpty(list)) return new ArrayList<>(0);

        List<Long> longList = new ArrayList<>(list.size());
        for (Object obj : list) {
            // Null and empty elements are skipped, so the result can be shorter than the input.
            if (isEmpty(obj)) continue;

            longList.add(Long.valueOf(obj.toString()));
        }
        return longList;
    }

    /**
     * Values of any other type, numbers and zero included, are never empty.
     */
    public static  boolean isEmpty(final Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        if (object instanceof Collection<?>) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map<?, ?>) {
            return ((Map<?, ?>) object).isEmpty();
        }
        return false;
    }

    public static boolean isNotEmpty(final Object object) {
        return !isEmpty(object);
    }

    /**
     * 按实体主键类型转换ID列表
     *
     * @param ids
     * @param entityId
     * @return
     */
    public static List<Object> getObjectIds(List<Object> ids, String entityId) {
        if (EmptyCheckUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }

        boolean isLongProp = isLongProp(entityId);

        List<Object> idList = new ArrayList<>(10);
        for (Object value : ids) {
            // A value that fails Long conversion is dropped, so the result can be shorter than
            // ids; a null value becomes a null entry.
            if (isLongProp) {
                try {
                    Long langValue = toLong(value);
                    idList.add(langValue);
                } catch (Throwable t) {

                }
            } else {
                idList.add(String.valueOf(value));
            }
        }

        return idList;
    }

    /**
     * 查找 实体ID的主键类型
     *
     * @param entityId
     * @return
     */
    private static boolean isLongProp(String entityId) {
        // Starts as true so a failed metadata lookup or a missing entity keeps the Long treatment;
        // only a VarcharProp primary key switches to String.
        boolean isLongProp = true;
        try {
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityId);
            if (entityType != null) {
                if (entityType.getPrimaryKey() instanceof VarcharProp) {
                    isLongProp = false;
                }

            }
        } catch (Throwable t1) {
        }
        return isLongProp;
    }

    /**
     * 对象 转换为 Long
     *
     * @param obj
     * @param defaultValue
     * @return
     */
    public static Long toLong(Object obj, Long defaultValue) {
        if (obj == null) return defaultValue;

        return Long.valueOf(obj.toString());
    }


    /**
     * Null gives false; other values are true only when their text is "true", ignoring case.
     */
    public static Boolean toBoolean(Object value) {
        if(value==null){
            return false;
        }
        return Boolean.valueOf(value.toString());
    }
}
