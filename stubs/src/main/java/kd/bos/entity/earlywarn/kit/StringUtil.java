// Stand-in for the host's string helper of the early-warning kit.
package kd.bos.entity.earlywarn.kit;

public class StringUtil {

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isBlank(String value) {
        return !isNotBlank(value);
    }
}
