// Stand-in for the host's trace hint (how a span is linked to monitoring).
package kd.bos.dataentity.trace;

public class EntityTraceHint {

    public static EntityTraceHint getHintDisLinkAPM() {
        return new EntityTraceHint();
    }
}
