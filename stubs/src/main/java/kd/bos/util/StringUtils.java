// Stand-in for the host's string helpers: commons-lang3's.
package kd.bos.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
