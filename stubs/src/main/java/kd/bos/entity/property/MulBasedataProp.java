// Stand-in for the host's multi-select base-data field: rows of a side table (fpkid, parent id, fbasedataid).
package kd.bos.entity.property;

public class MulBasedataProp extends kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty {
}
