// Stand-in for the host's main entity type of a form/bill/base data: head fields, entries, db route.
package kd.bos.entity;

public class MainEntityType extends EntityType {
    private String displayName;
    private String dbRouteKey;

    public MainEntityType(String name) {
        super(name);
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The head and every entry and sub-entry type, by name. */
    public java.util.Map<String, EntityType> getAllEntities() {
        java.util.Map<String, EntityType> all = new java.util.LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    /** A field of the head or of any entry, by name. */
    public kd.bos.dataentity.metadata.IDataEntityProperty findProperty(String name) {
        for (EntityType type : getAllEntities().values()) {
            if (type.getProperties().containsKey(name)) {
                return type.getProperties().get(name);
            }
        }
        return null;
    }

    private static void collect(kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType type, java.util.Map<String, EntityType> all) {
        all.put(type.getName(), (EntityType) type);
        for (kd.bos.dataentity.metadata.IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty) {
                collect(((kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType(), all);
            }
        }
    }

    /** Every field of the head and the entries, by name (entries themselves left out). */
    public java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> getAllFields() {
        java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> fields = new java.util.LinkedHashMap<>();
        for (EntityType type : getAllEntities().values()) {
            for (kd.bos.dataentity.metadata.IDataEntityProperty prop : type.getProperties()) {
                if (!(prop instanceof kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty) && !fields.containsKey(prop.getName())) {
                    fields.put(prop.getName(), prop);
                }
            }
        }
        return fields;
    }
}
