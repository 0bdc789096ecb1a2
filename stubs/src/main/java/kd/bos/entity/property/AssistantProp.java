// Stand-in for the host's assistant-data field: base data from bos_assistantdata_detail of one group.
package kd.bos.entity.property;

public class AssistantProp extends BasedataProp {
    private String asstTypeId;

    public String getAsstTypeId() {
        return asstTypeId;
    }
}
