// Stand-in for the host's transaction handle: commits on close unless marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

import kd.bos.db.DB;

public class TXHandle implements AutoCloseable {
    private final boolean outer;
    private Savepoint savepoint;
    private boolean rollback;

    TXHandle() {
        try {
            Connection connection = DB.getConnection();
            outer = connection.getAutoCommit();
            if (outer) {
                connection.setAutoCommit(false);
            } else {
                savepoint = connection.setSavepoint();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        try {
            Connection connection = DB.getConnection();
            if (rollback) {
                if (outer) {
                    connection.rollback();
                } else {
                    connection.rollback(savepoint);
                }
            }
            if (outer) {
                if (!rollback) {
                    connection.commit();
                }
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
