// Stand-in for the host's business-data reader: turns base-data keys held by records into the referenced records.
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.ORM;

public class BusinessDataReader {

    public static void loadRefence(Object[] records, DynamicObjectType type) {
        for (Object record : records) {
            load((DynamicObject) record, type);
        }
    }

    private static void load(DynamicObject record, DynamicObjectType type) {
        for (IDataEntityProperty prop : type.getProperties()) {
            Object value = record.get(prop.getName());
            if (prop instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
                record.set(prop.getName(), ORM.reference((BasedataProp) prop, value, 2));
            } else if (prop instanceof DynamicCollectionProperty) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    load(row, ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType());
                }
            }
        }
    }
}
