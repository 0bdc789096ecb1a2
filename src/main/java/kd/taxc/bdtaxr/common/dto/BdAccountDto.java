/*
 * Models an account as a node with an id, a parent id and a set of descendants gathered from a
 * flat list by matching parent ids.
 */
package kd.taxc.bdtaxr.common.dto;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BdAccountDto {
    Long accountTableId;
    String number;
    Long id;
    Long parentId;
    String longNumber;
    /**
     * The class overrides neither equals nor hashCode, so the set compares by identity and keeps
     * two objects that have the same id.
     */
    Set<BdAccountDto> childNodes = new HashSet<>();

    public Long getAccountTableId() {
        return accountTableId;
    }

    public void setAccountTableId(Long accountTableId) {
        this.accountTableId = accountTableId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public Set<BdAccountDto> getChildNodes() {
        return childNodes;
    }

    /**
     * Adds every descendant of target to this node's own set, not only its direct children,
     * because the recursive call also adds to this.childNodes. For example, with ids 1, 2 (parent
     * 1) and 3 (parent 2), calling it on node 1 with target node 1 gives {2, 3}. Target needs a
     * non-null id, and the list must contain no parent cycle, or the recursion never ends.
     */
    public BdAccountDto addChildNodes(BdAccountDto target, List<BdAccountDto> list) {
        for (BdAccountDto BdAccountDto : list) {
            if (target.getId().equals(BdAccountDto.getParentId())) {
                childNodes.add(BdAccountDto);
                addChildNodes(BdAccountDto, list);
            }

        }
        return this;
    }

    public void addChildNodes(Collection<BdAccountDto> childNodes) {
        this.childNodes.addAll(childNodes);
    }

    @Override
    public String toString() {
        return "BdAccountDto{" +
            "number='" + number + '\'' +
            ", childNodes=" + childNodes +
            ", accounttableid=" + accountTableId +
            '}';
    }
}
