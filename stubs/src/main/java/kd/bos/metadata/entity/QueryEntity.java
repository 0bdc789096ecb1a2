// Stand-in for the host's design-metadata query entity.
package kd.bos.metadata.entity;

public class QueryEntity extends MainEntity {
}
