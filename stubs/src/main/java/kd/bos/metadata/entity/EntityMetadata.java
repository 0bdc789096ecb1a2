// Stand-in for the host's runtime entity metadata of a form: its id and root entity.
package kd.bos.metadata.entity;

public class EntityMetadata {
    private final String id;
    private final MainEntity rootEntity;

    public EntityMetadata(String id, MainEntity rootEntity) {
        this.id = id;
        this.rootEntity = rootEntity;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return rootEntity.getKey();
    }

    public MainEntity getRootEntity() {
        return rootEntity;
    }
}
