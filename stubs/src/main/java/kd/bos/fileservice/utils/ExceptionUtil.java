// Stand-in for the host's exception text helper: the stack trace as text.
package kd.bos.fileservice.utils;

public class ExceptionUtil {

    public static String toString(Throwable e) {
        return org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(e);
    }
}
