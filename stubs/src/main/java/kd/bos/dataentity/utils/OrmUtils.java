// Stand-in for the host's ORM helpers: the entity type that describes a plain Java bean class.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class OrmUtils {

    /** A type named after the bean class, which the stand-in serializers map back to the class. */
    public static IDataEntityType getDataEntityType(Class<?> beanClass) {
        // The returned type is only a name and holds no properties, unlike the host, which builds
        // the type's properties from the bean class's annotations.
        return new DynamicObjectType(beanClass.getName());
    }
}
