// Stand-in for the host's transaction scope: a per-thread stack of handles over the one H2 connection
// (the outermost commits or rolls back, inner ones use savepoints), the route keys written inside it,
// and work registered to run once it commits.
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;

public class TX {
    private static final ThreadLocal<Deque<TXHandle>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    public static boolean inTX() {
        return !STACK.get().isEmpty();
    }

    /** The route key written in the current transaction, null outside one or before its first write. */
    public static String getWrittenRouteKey() {
        TXHandle top = STACK.get().peekLast();
        return top == null ? null : top.writtenRouteKey;
    }

    /**
     * An inner handle here is only a savepoint on the same connection, so its work commits or
     * rolls back with the outermost one; in the host, requiresNew starts its own transaction that
     * commits on its own, apart from the outer one.
     */
    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle(STACK.get().isEmpty());
        STACK.get().addLast(handle);
        return handle;
    }

    /** Called by the stand-in DB on every write. */
    public static void written(String routeKey) {
        for (TXHandle handle : STACK.get()) {
            handle.writtenRouteKey = routeKey;
        }
    }

    /** Runs the work after the outermost transaction commits; outside a transaction it runs now. */
    public static void afterCommit(Runnable work) {
        TXHandle outer = STACK.get().peekFirst();
        if (outer == null) {
            work.run();
        } else {
            outer.afterCommit.add(work);
        }
    }

    static void closed(TXHandle handle) {
        STACK.get().remove(handle);
    }
}
