// Stand-in for the host's form data model: one record of the form's entity type, fields of the head or
// of an entry row found by name.
package kd.bos.mvc.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;

public class FormDataModel implements IDataModel {
    private DynamicObject dataEntity;

    public FormDataModel(DynamicObjectType type) {
        this.dataEntity = new DynamicObject(type);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew().set("seq", rows.size());
        return rows.size() - 1;
    }

    /** A head field, or an entry field on the entry's current row, as the host reads it. */
    public Object getValue(String key) {
        return owner(key, -1).get(key);
    }

    public Object getValue(String key, int row) {
        return owner(key, row).get(key);
    }

    public void setValue(String key, Object value) {
        owner(key, -1).set(key, value);
    }

    public void setValue(String key, Object value, int row) {
        owner(key, row).set(key, value);
    }

    /** The head when it has the field, else the row of the entry that has it. */
    private DynamicObject owner(String key, int row) {
        if (dataEntity.containsProperty(key)) {
            return dataEntity;
        }
        for (IDataEntityProperty prop : dataEntity.getDataEntityType().getProperties()) {
            if (prop instanceof DynamicCollectionProperty
                    && ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType().getProperties().containsKey(key)) {
                return getEntryEntity(prop.getName()).get(row < 0 ? getEntryCurrentRowIndex(prop.getName()) : row);
            }
        }
        throw new IllegalArgumentException("no field " + key + " on " + dataEntity.getDataEntityType().getName());
    }

    /** The record a bill form opened with its primary key shows. */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** A field or entry of the head or of any entry, found by name; null when the form has none. */
    public IDataEntityProperty getProperty(String key) {
        return ((kd.bos.entity.MainEntityType) dataEntity.getDataEntityType()).findProperty(key);
    }

    private final java.util.Map<String, Integer> currentRows = new java.util.HashMap<>();

    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    public kd.bos.entity.MainEntityType getDataEntityType() {
        return (kd.bos.entity.MainEntityType) dataEntity.getDataEntityType();
    }
}
