/*
 * Reports whether an entity's primary key is a LongProp, reading the entity type from
 * MetadataServiceHelper.
 */
package kd.taxc.bdtaxr.common.utils;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.LongProp;
import kd.bos.servicehelper.MetadataServiceHelper;

public class EntityUtils {
    public static boolean isLongPk(String entityName) {
        IDataEntityProperty prop = MetadataServiceHelper.getDataEntityType(entityName).getPrimaryKey();
        return prop instanceof LongProp;
    }

}
