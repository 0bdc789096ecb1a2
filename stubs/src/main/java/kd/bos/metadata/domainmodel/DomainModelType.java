// Stand-in for the host's domain model type named for serializers.
package kd.bos.metadata.domainmodel;

public class DomainModelType {
    private final String name;

    private DomainModelType(String name) {
        this.name = name;
    }

    public static DomainModelType getDomainModelType(String name, boolean ext) {
        return new DomainModelType(name);
    }

    public String getName() {
        return name;
    }
}
