/*
 * Builds and saves test records from alternating field-name and value arguments. record creates a
 * new object of an entity and row appends one to a parent's entry collection; both fill their
 * fields through set. save persists the object through SaveServiceHelper and returns that same
 * object, so tests can read its generated primary key.
 */
package kd.taxc.bdtaxr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Records the tests make: field/value pairs, saved through the stand-in ORM. */
public class TaxTestData {

    public static DynamicObject record(String entity, Object... fieldValues) {
        return set(BusinessDataServiceHelper.newDynamicObject(entity), fieldValues);
    }

    public static DynamicObject save(String entity, Object... fieldValues) {
        return save(record(entity, fieldValues));
    }

    public static DynamicObject save(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    public static DynamicObject row(DynamicObject parent, String entry, Object... fieldValues) {
        return set(parent.getDynamicObjectCollection(entry).addNew(), fieldValues);
    }

    /**
     * Parses yyyy-MM-dd text. A malformed date is rethrown as an unchecked
     * IllegalArgumentException, so callers need no throws clause.
     */
    public static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reads the varargs as pairs: a field name at each even index and its value right after it. An
     * odd count fails on the last name with ArrayIndexOutOfBoundsException, and a name that is not
     * a String fails the cast.
     */
    private static DynamicObject set(DynamicObject obj, Object... fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return obj;
    }
}
