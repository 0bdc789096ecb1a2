// Stand-in for the host's primary key a linked list query shows.
package kd.bos.list;

public class LinkQueryPkId {
    private final Object id;

    public LinkQueryPkId(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }
}
