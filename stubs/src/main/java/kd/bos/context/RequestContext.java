// Stand-in for the host's request context: the current user, organisation and language of this thread.
package kd.bos.context;

import java.util.Locale;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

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
}
