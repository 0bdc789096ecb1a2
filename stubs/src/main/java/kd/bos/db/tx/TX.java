// Stand-in for the host's transaction control on the one stand-in database connection.
package kd.bos.db.tx;

public class TX {

    /** Starts a transaction (a savepoint inside an open one) that the handle ends on close. */
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
