// Stand-in for the host's base form data model: batch creation of entry rows from a value setter.
package kd.bos.entity.datamodel;

public abstract class AbstractFormDataModel implements IDataModel {

    /** Appends one entry row per setter row, filling the setter's fields; returns the new rows' indexes. */
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        int[] created = new int[setter.getCount()];
        for (int i = 0; i < created.length; i++) {
            created[i] = createNewEntryRow(entryKey);
            for (int f = 0; f < setter.getFields().size(); f++) {
                setValue(setter.getFields().get(f), setter.getRows().get(i)[f], created[i]);
            }
        }
        return created;
    }
}
