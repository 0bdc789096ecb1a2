// Stand-in for the host's form data model: one record of the form's entity type, fields of the head or
// of an entry (or sub-entry) row found by name; setting a changed value fires propertyChanged on the view.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;

public class FormDataModel extends kd.bos.entity.datamodel.AbstractFormDataModel implements IDataModel {
    private DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private FormView view;

    public FormDataModel(DynamicObjectType type) {
        this.dataEntity = new DynamicObject(type);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * The flag is ignored in this stub, which always returns the record it holds; the host loads
     * any entry rows not yet fetched when it is true.
     */
    public DynamicObject getDataEntity(boolean includeEntries) {
        return dataEntity;
    }

    /** Rows of an entry; a sub-entry's rows are those of its parent entry's current row. */
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String parent = dataEntity.containsProperty(entryKey) ? null : entryOf(dataEntity.getDataEntityType(), entryKey);
        if (parent != null) {
            DynamicObject parentRow = getEntryRowEntity(parent, getEntryCurrentRowIndex(parent));
            return parentRow == null ? new DynamicObjectCollection() : parentRow.getDynamicObjectCollection(entryKey);
        }
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    /** Adds a row at the end of the entry; it becomes the current row. */
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew().set("seq", rows.size());
        setEntryCurrentRowIndex(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    /** A head field, or an entry field on the entry's current row, as the host reads it. */
    public Object getValue(String key) {
        return owner(key, -1).get(key);
    }

    public Object getValue(String key, int row) {
        DynamicObject owner = owner(key, row);
        return owner == null ? null : owner.get(key);
    }

    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    /** Sets a field (base data given by id are loaded) and, when the value changed, fires propertyChanged. */
    public void setValue(String key, Object value, int row) {
        if (setMulBasedata(key, value)) {
            return;
        }
        DynamicObject owner = owner(key, row);
        IDataEntityProperty prop = owner.getDataEntityType().getProperty(key);
        if (prop instanceof kd.bos.entity.property.BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = kd.bos.orm.ORM.reference((kd.bos.entity.property.BasedataProp) prop, value, 2);
        }
        Object old = owner.get(key);
        owner.set(key, value);
        Object now = owner.get(key);
        if (old == null ? now != null : !old.equals(now)) {
            dataChanged = true;
            changedFields.add(key);
        }
        if (view != null && !initializing && (old == null ? now != null : !old.equals(now))) {
            view.firePropertyChanged(new kd.bos.entity.datamodel.events.PropertyChangedArgs(prop,
                    new kd.bos.entity.datamodel.events.ChangeData[]{new kd.bos.entity.datamodel.events.ChangeData(row, owner, old, now)}));
        }
    }

    /** The head when it has the field, else the row (the current one when row < 0) of the entry that has it; null when there is no such row. */
    private DynamicObject owner(String key, int row) {
        if (dataEntity.containsProperty(key)) {
            return dataEntity;
        }
        String entry = entryOf(dataEntity.getDataEntityType(), key);
        if (entry != null) {
            int index = row < 0 ? getEntryCurrentRowIndex(entry) : row;
            return index < 0 || index >= getEntryEntity(entry).size() ? null : getEntryEntity(entry).get(index);
        }
        throw new IllegalArgumentException("no field " + key + " on " + dataEntity.getDataEntityType().getName());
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

    /** The record a bill form opened with its primary key shows. */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    void setView(FormView view) {
        this.view = view;
    }

    /** A field or entry of the head or of any entry, found by name; null when the form has none. */
    public IDataEntityProperty getProperty(String key) {
        return getDataEntityType().findProperty(key);
    }

    public kd.bos.entity.MainEntityType getDataEntityType() {
        return (kd.bos.entity.MainEntityType) dataEntity.getDataEntityType();
    }

    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row < 0 || row >= rows.size() ? null : rows.get(row);
    }

    /** The focused row of the entry: the one last selected, else the first (-1 when it has no rows). */
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        return row != null ? row : getEntryEntity(entryKey).isEmpty() ? -1 : 0;
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    public void setDataChanged(boolean changed) {
        dataChanged = changed;
        if (!changed) {
            changedFields.clear();
        }
    }

    private boolean initializing;
    private boolean dataChanged;

    /** Between beginInit and endInit values are set without propertyChanged. */
    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }

    public boolean getDataChanged() {
        return dataChanged;
    }

    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
    }

    public int insertEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(row, new DynamicObject(rows.getDynamicObjectType()));
        return row;
    }

    /**
     * A multi-select base-data field (an entry of "fbasedataid" rows) takes ids, records or another such
     * field's rows; null clears it.
     */
    private boolean setMulBasedata(String key, Object value) {
        IDataEntityProperty prop = dataEntity.getDataEntityType().getProperty(key);
        if (!(prop instanceof DynamicCollectionProperty)
                || !((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType().getProperties().containsKey("fbasedataid")) {
            return false;
        }
        DynamicObjectCollection rows = getEntryEntity(key);
        rows.clear();
        Iterable<?> items = value == null ? new java.util.ArrayList<>() : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : (Iterable<?>) value;
        for (Object item : items) {
            Object ref = item instanceof DynamicObject && ((DynamicObject) item).containsProperty("fbasedataid") ? ((DynamicObject) item).get("fbasedataid") : item;
            DynamicObject row = rows.addNew();
            row.set("seq", rows.size());
            row.set("fbasedataid", ref instanceof DynamicObject ? ref : kd.bos.orm.ORM.reference((kd.bos.entity.property.BasedataProp)
                    ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType().getProperty("fbasedataid"), ref, 2));
        }
        dataChanged = true;
        if (view != null && !initializing) {
            view.firePropertyChanged(new kd.bos.entity.datamodel.events.PropertyChangedArgs(prop,
                    new kd.bos.entity.datamodel.events.ChangeData[]{new kd.bos.entity.datamodel.events.ChangeData(-1, dataEntity, null, rows)}));
        }
        return true;
    }

    private final java.util.Set<String> changedFields = new java.util.LinkedHashSet<>();

    /** The fields changed since the form opened. */
    public String getChangeDesc() {
        return String.join(",", changedFields);
    }
}
