// Stand-in for the host's data model of a form: the record on screen and its entry rows.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String entryKey);

    int createNewEntryRow(String entryKey);

    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    int getEntryCurrentRowIndex(String entryKey);

    void setEntryCurrentRowIndex(String entryKey, int row);

    kd.bos.dataentity.metadata.IDataEntityProperty getProperty(String key);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    kd.bos.entity.MainEntityType getDataEntityType();

    DynamicObject getDataEntity(boolean includeEntries);

    void deleteEntryData(String entryKey);

    void setDataChanged(boolean changed);

    void beginInit();

    void endInit();

    boolean getDataChanged();

    int getEntryRowCount(String entryKey);

    void deleteEntryRow(String entryKey, int row);

    int insertEntryRow(String entryKey, int row);

    String getChangeDesc();
}
