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

    /** Rows of an entry; a sub-entry's rows are those of its parent entry's focused row. */
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String parent = dataEntity.containsProperty(entryKey) ? null : entryOf(dataEntity.getDataEntityType(), entryKey);
        if (parent != null) {
            DynamicObject parentRow = getEntryRowEntity(parent, getEntryCurrentRowIndex(parent));
            return parentRow == null ? new DynamicObjectCollection() : parentRow.getDynamicObjectCollection(entryKey);
        }
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew().set("seq", rows.size());
        if (view != null && view.getControl(entryKey) instanceof kd.bos.form.control.EntryGrid) {
            ((kd.bos.form.control.EntryGrid) view.getControl(entryKey)).selectRows(rows.size() - 1);
        }
        return rows.size() - 1;
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    public Object getValue(String key, int row) {
        return owner(key, row).get(key);
    }

    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    /** Sets a field (base data given by id are loaded) and, when the value changed, fires propertyChanged. */
    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        IDataEntityProperty prop = owner.getDataEntityType().getProperty(key);
        if (prop instanceof kd.bos.entity.property.BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = kd.bos.orm.ORM.reference((kd.bos.entity.property.BasedataProp) prop, value, 2);
        }
        Object old = owner.get(key);
        owner.set(key, value);
        Object now = owner.get(key);
        if (view != null && (old == null ? now != null : !old.equals(now))) {
            view.firePropertyChanged(new kd.bos.entity.datamodel.events.PropertyChangedArgs(prop,
                    new kd.bos.entity.datamodel.events.ChangeData[]{new kd.bos.entity.datamodel.events.ChangeData(row, owner, old, now)}));
        }
    }

    /** The head when it has the field, else the row of the entry that has it. */
    private DynamicObject owner(String key, int row) {
        if (dataEntity.containsProperty(key)) {
            return dataEntity;
        }
        String entry = entryOf(dataEntity.getDataEntityType(), key);
        if (entry != null) {
            return getEntryEntity(entry).get(row);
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

    private FormView view;

    void setView(FormView view) {
        this.view = view;
    }

    /** The entry or sub-entry whose rows hold the field. */
    private static String entryOf(DynamicObjectType type, String key) {
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType();
                if (itemType.getProperties().containsKey(key)) {
                    return prop.getName();
                }
                String sub = entryOf(itemType, key);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    public DynamicObject getDataEntity(boolean includeEntries) {
        return dataEntity;
    }

    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row < 0 || row >= rows.size() ? null : rows.get(row);
    }

    /** The focused row of the entry's grid. */
    public int getEntryCurrentRowIndex(String entryKey) {
        Object grid = view == null ? null : view.getControl(entryKey);
        return grid instanceof kd.bos.form.control.EntryGrid ? ((kd.bos.form.control.EntryGrid) grid).getEntryState().getFocusRow() : -1;
    }

    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    public void setDataChanged(boolean changed) {
    }
}
