// Stand-in for the host's transaction handle: commits on close unless marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

import kd.bos.db.DB;

public class TXHandle implements AutoCloseable {
    private final Savepoint savepoint;
    private final boolean outer;
    private boolean rollback;

    TXHandle() {
        try {
            Connection connection = DB.getConnection();
            outer = connection.getAutoCommit();
            connection.setAutoCommit(false);
            savepoint = connection.setSavepoint();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        try {
            Connection connection = DB.getConnection();
            if (rollback) {
                connection.rollback(savepoint);
            }
            if (outer) {
                connection.commit();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
