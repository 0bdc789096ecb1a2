// Stand-in for the host's entity type (head, entry or sub-entry) built from a metadata file.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {

    public EntityType(String name) {
        super(name);
    }

    /** The declared fields, by name: no primary key, no entry sequence, no entries. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty prop : getProperties()) {
            if (prop != getPrimaryKey() && !(prop instanceof ICollectionProperty) && !(this instanceof EntryType && "seq".equals(prop.getName()))) {
                fields.put(prop.getName(), prop);
            }
        }
        return fields;
    }
}
