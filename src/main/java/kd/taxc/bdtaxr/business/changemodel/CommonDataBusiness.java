/*
 * Static helpers that resolve an entity name to its runtime type through the metadata cache and
 * then load or delete records by primary key through the platform service helpers. Each call does
 * its own type lookup, so no setup or call order is needed.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class CommonDataBusiness {
	
	public static DynamicObject[] load(List<Long> ids, String entityName) {
		DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
		return BusinessDataServiceHelper.load(ids.toArray(new Object[ids.size()]),type);
	}
	
	/**
	 * Same as load, but takes an Object list, so keys not typed as Long can be passed without
	 * converting them first.
	 */
	public static DynamicObject[] loadByIds(List<Object> ids, String entityName) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        return BusinessDataServiceHelper.load(ids.toArray(new Object[ids.size()]),type);
    }
	
	public static void delete(List<Long> ids, String entityName) {
		DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
		DeleteServiceHelper.delete(type ,ids.toArray(new Object[ids.size()]));
	}


    public static DynamicObject loadSingle(Long id, String entityName) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        return  BusinessDataServiceHelper.loadSingle(id,type);
    }

}
