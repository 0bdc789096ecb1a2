// Stand-in for the host's flex field: holds the id of a flex value set (type 1 auxiliary properties,
// type 2 accounting dimensions) and names the sibling base-data field it depends on.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FlexProp extends DynamicProperty {
    private int flexTypeId;
    private String basePropertyKey;

    public FlexProp() {
        setPropertyType(Long.class);
    }

    public int getFlexTypeId() {
        return flexTypeId;
    }

    public void setFlexTypeId(int flexTypeId) {
        this.flexTypeId = flexTypeId;
    }

    public String getBasePropertyKey() {
        return basePropertyKey;
    }

    public void setBasePropertyKey(String basePropertyKey) {
        this.basePropertyKey = basePropertyKey;
    }

    /** The property that holds the value set's id: the field itself here. */
    public String getRefIdPropName() {
        return getName();
    }
}
