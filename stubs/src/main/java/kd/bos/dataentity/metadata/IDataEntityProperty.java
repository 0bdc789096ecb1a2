// Stand-in for the host's property interface of an entity type.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    String getAlias();

    IDataEntityType getParent();

    Class<?> getPropertyType();

    String getTableGroup();
}
