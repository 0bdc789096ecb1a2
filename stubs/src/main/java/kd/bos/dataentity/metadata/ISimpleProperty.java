// Stand-in for the host's simple (one-column) property.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {
    void resetValue(Object dataEntity);

    int getDbType();
}
