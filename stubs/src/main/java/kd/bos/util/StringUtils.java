// Stand-in for the host's string helpers (hands on to commons-lang3).
package kd.bos.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }
// Stand-in for the host's string helpers: commons-lang3's.
package kd.bos.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
