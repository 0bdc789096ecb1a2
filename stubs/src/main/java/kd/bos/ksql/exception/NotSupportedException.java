// Stand-in for the host's "not supported" exception.
package kd.bos.ksql.exception;

public class NotSupportedException extends RuntimeException {
    public NotSupportedException() {
        super("not supported");
    }
}
