// Stand-in for the host's multi-select base-data field: rows that each reference one record ("fbasedataid").
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityMetadataCache;

public class MulBasedataProp extends DynamicCollectionProperty {
    private String baseEntityId;
    private String displayProp = "name";

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public IDataEntityProperty getRefIdProp() {
        return EntityMetadataCache.getDataEntityType(baseEntityId).getPrimaryKey();
    }
}
