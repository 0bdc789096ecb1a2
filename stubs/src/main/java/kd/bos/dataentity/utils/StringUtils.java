// Stand-in for the host's string helper: the commons-lang3 statics the module calls.
package kd.bos.dataentity.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
