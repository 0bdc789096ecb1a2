// Stand-in for the host's design-metadata MainEntity.
package kd.bos.metadata.entity;

public class MainEntity extends Entity {
}
