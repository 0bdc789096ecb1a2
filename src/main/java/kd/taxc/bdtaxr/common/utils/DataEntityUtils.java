/*
 * Collects, depth first, every collection item type reachable from an entity type that is an
 * EntityType, each followed by its own descendants.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityType;

public class DataEntityUtils {
	/**
	 * An entry holding a subentry yields [entry, subentry]. A collection whose item type is not an
	 * EntityType is skipped along with everything beneath it.
	 */
	public static List<EntityType> getChildEntities(IDataEntityType entityType) {
		List<EntityType> childEntities = new ArrayList<>(10);
		for (IDataEntityProperty property : entityType.getProperties()) {
			if (property instanceof ICollectionProperty) {
				ICollectionProperty collProp = (ICollectionProperty) property;
				if (collProp.getItemType() instanceof EntityType) {
					EntityType childEntity = (EntityType) collProp.getItemType();
					childEntities.add(childEntity);
					childEntities.addAll(getChildEntities(childEntity));
				}
			}
		}
		return childEntities;
	}
}
