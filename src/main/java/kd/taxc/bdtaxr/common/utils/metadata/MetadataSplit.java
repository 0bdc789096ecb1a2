/*
 * Returns the text after the last dot of a key, for example "entry.amount" gives "amount"; a key
 * with no dot is returned whole.
 */
package kd.taxc.bdtaxr.common.utils.metadata;

public class MetadataSplit {

    public static String splitKey(String key) {
        String[] k = key.split("\\.");
        return k[k.length - 1];
    }
}
