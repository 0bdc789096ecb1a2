// Stand-in for the host's record cache of one entity type. The stand-in ORM reads the database on
// every load, so there is nothing to drop; the evicted keys are kept where a caller can read them.
package kd.bos.orm.datamanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DataEntityCacheManager {
    private static final List<String> REMOVED = new ArrayList<>();
    private final DynamicObjectType type;

    public DataEntityCacheManager(DynamicObjectType type) {
        this.type = type;
    }

    public void removeByPrimaryKey(Object... pks) {
        Arrays.stream(pks).forEach(pk -> REMOVED.add(type.getName() + ":" + pk));
    }

    /** Keys evicted so far, as "entity:pk". */
    public static List<String> removed() {
        return REMOVED;
    }
}
