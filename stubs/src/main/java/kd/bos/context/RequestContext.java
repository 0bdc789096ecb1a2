// Stand-in for the host's request context: the current user, organisation and language of this thread.
package kd.bos.context;

import java.util.Locale;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    /**
     * User id, organisation and language start fixed on every thread here, whereas the host fills
     * them from the signed-in session.
     */
    private long currUserId = 1L;
    private long orgId = 100000L;
    private Locale lang = Locale.SIMPLIFIED_CHINESE;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public Locale getLang() {
        return lang;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    private String accountId = "taxc";
    private String requestId = java.util.UUID.randomUUID().toString();

    /** The current context; each thread has one. */
    public static RequestContext getOrCreate() {
        return CURRENT.get();
    }

    /** Makes the given context current on this thread, as a pool thread does for the task it runs. */
    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    /** Sets a copy of the given context as current and returns it. */
    public static RequestContext copyAndSet(RequestContext context) {
        RequestContext copy = new RequestContext();
        copy.currUserId = context.currUserId;
        copy.orgId = context.orgId;
        copy.lang = context.lang;
        copy.accountId = context.accountId;
        copy.requestId = context.requestId;
        CURRENT.set(copy);
        return copy;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public String getUserName() {
        return "user" + currUserId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }
}
