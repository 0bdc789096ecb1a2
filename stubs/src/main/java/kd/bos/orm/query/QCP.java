// Stand-in for the host's query compare-type names used in QFilters.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
}
