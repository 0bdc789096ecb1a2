// Stand-in for the host's organisation field: a reference to bos_org with the org function it serves.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
    private String orgFunc;

    public String getOrgFunc() {
        return orgFunc;
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}
