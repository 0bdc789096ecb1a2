// Stand-in for the host's delete service: removes records with their entry rows from the H2 tables.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    public static int delete(DynamicObjectType type, Object[] pks) {
        for (Object pk : pks) {
            ORM.delete(type, pk);
        }
        return pks.length;
    }

    public static int delete(String entityName, QFilter[] filters) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        int count = 0;
        for (DynamicObject obj : ORM.load(type, filters, null)) {
            ORM.delete(type, obj.getPkValue());
            count++;
        }
        return count;
    }
}
