// Stand-in for the host's ORM helpers: the entity type of a plain bean class (named by the class).
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class OrmUtils {
    public static IDataEntityType getDataEntityType(Class<?> cls) {
        return new DynamicObjectType(cls.getName());
    }
}
