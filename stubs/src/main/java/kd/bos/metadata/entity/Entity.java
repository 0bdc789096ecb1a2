// Stand-in for the host's design-metadata entity: its fields and entries.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

public class Entity extends EntityItem<Entity> {
    private final List<EntityItem<?>> items = new ArrayList<>();

    public List<EntityItem<?>> getItems() {
        return items;
    }
}
