// Stand-in for the host's entity type of a bill (the stand-in builds every main entity as one).
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    public BillEntityType(String name) {
        super(name);
    }
}
