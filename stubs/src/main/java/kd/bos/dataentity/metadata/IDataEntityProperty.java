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
}
