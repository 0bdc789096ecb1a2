// Stand-in for the host's logger interface.
package kd.bos.logging;

public interface Log {
    void info(String msg, Object... args);

    void error(String msg, Object... args);

    void error(String msg, Throwable e);

    void error(Throwable e);
}
