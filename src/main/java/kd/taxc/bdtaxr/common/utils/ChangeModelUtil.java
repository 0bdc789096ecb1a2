/*
 * Static helpers that test a value for emptiness and decide whether a field change is real. The
 * ChangeData overload unpacks the old and new values and passes them to the two-argument
 * comparison, which treats numbers, base data references and localized text specially.
 */
package kd.taxc.bdtaxr.common.utils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.datamodel.events.ChangeData;

public class ChangeModelUtil {
	/**
	 * Null counts as empty, and so do zero-length strings, buffers, collections, object arrays and
	 * maps. A string of spaces is not empty, and no other type is ever empty.
	 */
	public static boolean isNull(Object o) {
		if (o == null)
			return true;
		if ((o instanceof String) && ((String) o).length() == 0)
			return true;
		if ((o instanceof StringBuffer) && ((StringBuffer) o).length() == 0)
			return true;
		if ((o instanceof List) && ((List<?>) o).isEmpty())
			return true;
		if ((o instanceof Collection) && ((Collection<?>) o).isEmpty())
			return true;
		if ((o instanceof Object[]) && ((Object[]) o).length == 0)
			return true;
		if ((o instanceof Map) && ((Map<?, ?>) o).size() == 0)
			return true;
		return false;
	}

	public static boolean isRealChanged(ChangeData changeSet) {
		if (changeSet == null) {
			return false;
		}
		Object oldObject = changeSet.getOldValue();
		Object newObject = changeSet.getNewValue();
		return isRealChanged(oldObject, newObject);
	}

	/**
	 * Two nulls mean no change, while null against any value means a change.
	 */
	public static boolean isRealChanged(Object oldObject, Object newObject) {
		if (oldObject == null && newObject == null) {
			return false;
		}
		if (oldObject == null) {
			return true;
		}
		if (newObject == null) {
			return true;
		}
		if (oldObject instanceof BigDecimal) {
			if (newObject instanceof BigDecimal) {
				// compareTo ignores scale, so 1.0 against 1.00 is not a change.
				if (0 != ((BigDecimal) oldObject).compareTo((BigDecimal) newObject)) {
					return true;
				}
			}
			else if (newObject instanceof String) {
				// A string new value is parsed first, so 1.5 against "1.50" is unchanged. A
				// non-numeric string makes the BigDecimal constructor throw NumberFormatException,
				// and any other new type falls through as unchanged.
				if (0 != ((BigDecimal) oldObject).compareTo(new BigDecimal(newObject.toString()))) {
					return true;
				}
			}
		}
		else {
			// Classes not related by assignment, such as Integer against Long, fall through as
			// unchanged.
			if (oldObject.getClass().isAssignableFrom(newObject.getClass())
					|| newObject.getClass().isAssignableFrom(oldObject.getClass())) {

				if (newObject instanceof DynamicObject) {
					// Base data references are compared only by primary key, so a reloaded object
					// with the same id is unchanged.
					if (!((DynamicObject) newObject).getPkValue().equals(((DynamicObject) oldObject).getPkValue())) {
						return true;
					}
				}
				else if (newObject instanceof OrmLocaleValue) {
					if (((OrmLocaleValue) oldObject).getLocaleValue() == null
							&& ((OrmLocaleValue) newObject).getLocaleValue() == null) {
						return false;
					}
					if (((OrmLocaleValue) oldObject).getLocaleValue() == null) {
						return true;
					}
					if (((OrmLocaleValue) newObject).getLocaleValue() == null) {
						return true;
					}
					if (!((OrmLocaleValue) oldObject).getLocaleValue()
							.equals(((OrmLocaleValue) newObject).getLocaleValue())) {
						return true;
					}
				}
				else {
					if (!oldObject.equals(newObject)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
