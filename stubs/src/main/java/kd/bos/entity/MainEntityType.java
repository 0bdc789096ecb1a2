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
}
