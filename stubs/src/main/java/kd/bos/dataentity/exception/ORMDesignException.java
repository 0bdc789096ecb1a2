// Stand-in for the host's exception for a property or entity that the metadata does not declare.
package kd.bos.dataentity.exception;

public class ORMDesignException extends RuntimeException {

    public ORMDesignException(String code, String message) {
        super(code + ": " + message);
    }
}
