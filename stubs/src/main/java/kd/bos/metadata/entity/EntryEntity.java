// Stand-in for the host's design-metadata EntryEntity.
package kd.bos.metadata.entity;

public class EntryEntity extends Entity {
}
