// Stand-in for the host's business event: its number and its source text as raised.
package kd.bos.bec.model;

public class KDBizEvent {
    private final String eventNumber;
    private final String source;

    public KDBizEvent(String eventNumber, String source) {
        this.eventNumber = eventNumber;
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
