package kd.taxc.bdtaxr.common.meta.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.exception.KDBizException;

/**
 * One entity node of the XML tree, holding its rows, its child entities and a link to its parent.
 * The constants name the XML nodes and attributes.
 */
public class MetaEntity {
    public static final String NODE_NAME = "entity";
    public static final String NODE_CHILDENTITY_NAME = "childentity";

    public static final String NODE_TABLE = "table";

    public static final String ATTRIBUTE_KEY = "key";
    public static final String ATTRIBUTE_DESCR = "descr";

    //指定哪些字段有差别时要视为新的一行，无法匹配；
    public static final String ATTRIBUTE_MATCHDIM = "matchdim";


    private String key;

    private String descr;

    private MetaEntity parent;

    /**
     * Field keys listed in the matchdim attribute.
     */
    private Set<String> dimProp = new HashSet<>(8);

    private List<MetaRow> rowList = new ArrayList<>(10);

    private List<MetaEntity> childEntityList = new ArrayList<>(10);

    /**
     * The collection setters below add into the existing sets and lists instead of replacing them.
     * The set-based ones throw NullPointerException on a null argument, while setRowList and
     * setChildEntityList ignore null.
     */
    private Set<String> diffFields = new HashSet<>(8);

    private Set<String> updateFields = new HashSet<>(8);

    public Set<String> getDiffFields() {
        return diffFields;
    }

    public void setDiffFields(Set<String> diffFields) {
        this.diffFields.addAll(diffFields);
    }

    public Set<String> getUpdateFields() {
        return updateFields;
    }

    public void setUpdateFields(Set<String> updateFields) {
        this.updateFields.addAll(updateFields);
    }

    public List<MetaRow> getRowList() {
        return rowList;
    }

    public void setRowList(List<MetaRow> rowList) {
        if (rowList != null){
            this.rowList.addAll(rowList);
        }
    }

    /**
     * A row without an index, meaning a negative one, takes its position in the list. Example:
     * with two rows present it gets index 2. An explicit index is kept as given.
     */
    public void addRow(MetaRow row){
        if (row.getRowIndex() < 0){
            row.setRowIndex(rowList.size());
        }
        rowList.add(row);
    }

    public List<MetaEntity> getChildEntityList() {
        return childEntityList;
    }

    public void setChildEntityList(List<MetaEntity> childEntityList) {
        if (childEntityList != null){
            this.childEntityList.addAll(childEntityList);
        }
    }

    public void addChildEntity(MetaEntity childEntity){
        childEntityList.add(childEntity);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public MetaEntity getParent() {
        return parent;
    }

    public void setParent(MetaEntity parent) {
        this.parent = parent;
    }

    public Set<String> getDimProp() {
        return dimProp;
    }

    public void setDimProp(Set<String> dimProp) {
        this.dimProp.addAll(dimProp);
    }

    /**
     * Follows parent links upward, taking at most five steps. It throws whenever the counter
     * reaches 0, so a root exactly five levels up also throws: after five steps deepSize is 0. An
     * entity with no parent returns itself.
     */
    public MetaEntity getRootEntity() {
        int deepSize = 5;
        MetaEntity root = this;
        while (deepSize > 0){
            MetaEntity parent = root.getParent();
            if (parent == null){
                break;
            }
            root = parent;
            deepSize--;
        }
        if (deepSize == 0){
            throw new KDBizException("deepsize out of range");
        }
        return root;
    }
}
