// Stand-in for the host's refusal of a limited resource.
package kd.bos.limiter.exception;

import kd.bos.exception.KDException;

public class AcquireFailedException extends KDException {

    public AcquireFailedException(String message) {
        super(message);
    }
}
