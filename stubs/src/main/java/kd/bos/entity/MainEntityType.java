// Stand-in for the host's main entity type of a form/bill/base data: head fields, entries, db route.
package kd.bos.entity;

public class MainEntityType extends EntityType {
    private kd.bos.dataentity.entity.LocaleString displayName;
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

    public kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName == null ? null : new kd.bos.dataentity.entity.LocaleString(displayName);
    }
}
