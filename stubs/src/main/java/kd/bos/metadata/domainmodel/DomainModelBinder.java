// Stand-in for the host's domain model binder handed to serializers.
package kd.bos.metadata.domainmodel;

public class DomainModelBinder {
    private final DomainModelType type;
    private boolean writeInheritFlag;

    public DomainModelBinder(DomainModelType type) {
        this.type = type;
    }

    public void setWriteInheritFlag(boolean writeInheritFlag) {
        this.writeInheritFlag = writeInheritFlag;
    }
}
