// Stand-in for the host's base-data entity type: its name property is "name".
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

    public BasedataEntityType(String name) {
        super(name);
    }

    /**
     * Fixed to "name" in this stub, whereas the host's base-data type gives the name field set in
     * the entity's metadata.
     */
    public String getNameProperty() {
        return "name";
    }
}
