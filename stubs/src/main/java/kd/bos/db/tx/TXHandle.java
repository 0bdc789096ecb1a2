// Stand-in for the host's transaction handle: commits on close unless marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;

public class TXHandle implements AutoCloseable {
    private final boolean outermost;
    private final Savepoint savepoint;
    private boolean rollback;
    String writtenRouteKey;
    final List<Runnable> afterCommit = new ArrayList<>();

    TXHandle(boolean outermost) {
        this.outermost = outermost;
        try {
            Connection connection = DB.getConnection();
            if (outermost) {
                connection.setAutoCommit(false);
                savepoint = null;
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

    @Override
    public void close() {
        TX.closed(this);
        Connection connection = DB.getConnection();
        try {
            if (!outermost) {
                if (rollback) {
                    connection.rollback(savepoint);
                }
                return;
            }
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        if (!rollback) {
            afterCommit.forEach(Runnable::run);
        }
    }
}
