/*
 * Small lookups over the platform's entity metadata cache: the name of the entity that a given
 * entity inherits from, the database column alias of a field, and the database route key of an
 * entity.
 */
package kd.taxc.bdtaxr.common.utils.metadata;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/**
 * 元数据通用方法类
 */
public class MetadataKeyUtils {

    /**
     * 获取继承的实体
     * @param metaKey
     * @return
     */
    public static String getInheritEntity(String metaKey){
        String inheritPath = EntityMetadataCache.getDataEntityType(metaKey).getInheritPath();
        if(inheritPath!= null){
            return EntityMetadataCache.getDataEntityTypeById(inheritPath)
                    .getName();
        }
        // Returns an empty string, not null, when the entity has no inherit path, so callers can
        // test the result with isEmpty.
        return "";
    }
    /**
     * 获取表单字段对应的数据库列名
     * @param mainEntityType
     * @param filed
     * @return
     */
    public static String getTableFiledName(MainEntityType mainEntityType, String filed) {
        return mainEntityType.getProperty(filed).getAlias();
    }

    /**
     * 获取数据库路由key
     * @param mainEntityType
     * @return
     */
    public static String getDBRouteKey(MainEntityType mainEntityType) {
        return mainEntityType.getDBRouteKey();
    }
}
