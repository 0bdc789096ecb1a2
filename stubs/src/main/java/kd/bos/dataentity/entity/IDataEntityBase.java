// Stand-in for the host's data entity interface: an object that knows its entity type.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface IDataEntityBase {
    IDataEntityType getDataEntityType();
}
