// Stand-in for the host's log factory: loggers that write to java.util.logging, "{}" placeholders filled in order.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> cls) {
        return getLog(cls.getName());
    }

    public static Log getLog(String name) {
        Logger logger = Logger.getLogger(name);
        return new Log() {
            public void info(String msg, Object... args) { logger.log(Level.INFO, fill(msg, args)); }
            public void error(String msg, Object... args) { logger.log(Level.SEVERE, fill(msg, args)); }
            public void error(String msg, Throwable e) { logger.log(Level.SEVERE, msg, e); }
            public void error(Throwable e) { logger.log(Level.SEVERE, String.valueOf(e.getMessage()), e); }
        };
    }

    private static String fill(String msg, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            int at = sb.indexOf("{}");
            if (at < 0) {
                break;
            }
            sb.replace(at, at + 2, String.valueOf(arg));
        }
        return sb.toString();
    }
}
