// Stand-in for the host's complex property: a reference to one record of another type.
package kd.bos.dataentity.metadata;

public interface IComplexProperty extends IDataEntityProperty {
    String getRefIdPropName();

    IDataEntityType getComplexType();
}
