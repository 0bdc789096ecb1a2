// Stand-in for the host's property interface of an entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();

    String getAlias();

    IDataEntityType getParent();

    Class<?> getPropertyType();

    LocaleString getDisplayName();

    boolean getReadOnly();

    boolean isDbIgnore();

    Object getValue(Object dataEntity);

    void setValue(Object dataEntity, Object value);
    /** The column's java.sql.Types code: VARCHAR for text, BIGINT otherwise. */
    default int getDbType() {
        return getPropertyType() == String.class ? java.sql.Types.VARCHAR : java.sql.Types.BIGINT;
    }

    /** The side-table group of a field stored outside its entity's table; the stand-in keeps every field in it. */
    default String getTableGroup() {
        return null;
    }
}
