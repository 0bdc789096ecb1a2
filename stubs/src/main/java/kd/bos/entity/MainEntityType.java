// Stand-in for the host's main entity type of a form/bill/base data: head fields, entries, db route.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class MainEntityType extends EntityType {
    private String dbRouteKey;
    private String inheritPath;

    public MainEntityType(String name) {
        super(name);
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    /** The id of the entity this one inherits from, or null. */
    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    /** The head and every entry and sub-entry type, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    /** The fields of the head and of all entries (a fresh map), by field name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = new LinkedHashMap<>();
        getAllEntities().values().forEach(type -> type.getFields().forEach(all::putIfAbsent));
        return all;
    }

    /** A property of the head, or else of any entry (entries themselves included). */
    public IDataEntityProperty findProperty(String name) {
        for (EntityType type : getAllEntities().values()) {
            if (type.getProperties().containsKey(name)) {
                return type.getProperties().get(name);
            }
        }
        return null;
    }

    private static void collect(EntityType type, Map<String, EntityType> all) {
        all.put(type.getName(), type);
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof DynamicCollectionProperty && ((DynamicCollectionProperty) prop).getItemType() instanceof EntityType) {
                collect((EntityType) ((DynamicCollectionProperty) prop).getItemType(), all);
            }
        }
    }

    private String appId;

    /** The app the entity belongs to (metadata "app"). */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
