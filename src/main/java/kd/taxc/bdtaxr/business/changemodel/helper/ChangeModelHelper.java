/*
 * Finds by name one of the child entities that ChangeModelBusiness.getChildEntities lists for a
 * bill.
 */
package kd.taxc.bdtaxr.business.changemodel.helper;

import java.util.List;

import kd.bos.entity.EntityType;

/**
 * Finds a bill part named in a mapping path among the child entities of a bill.
 */
public class ChangeModelHelper {

    /** The entry or sub-entry whose key is the alias (the first segment of a mapping path), or null. */
    public static EntityType getChildEntitiesByAlias(List<EntityType> childEntities, String alias) {
        // Linear search in list order: the first entity whose name matches wins, and no match
        // gives null.
        for (EntityType entityType : childEntities) {
            if (entityType.getName().equals(alias)) {
                return entityType;
            }
        }
        return null;
    }
}
