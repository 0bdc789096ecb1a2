// Stand-in for the host's business exception, shown to the user as a message.
package kd.bos.exception;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(cause, errorCode.getMessage() + (args.length > 0 ? " " + args[0] : ""));
    }
}
