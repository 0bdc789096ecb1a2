// Stand-in for the host's property interface of an entity type.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    String getAlias();

    IDataEntityType getParent();

    Class<?> getPropertyType();

    /** The column's java.sql.Types code: VARCHAR for text, BIGINT otherwise. */
    default int getDbType() {
        return getPropertyType() == String.class ? java.sql.Types.VARCHAR : java.sql.Types.BIGINT;
    }
}
