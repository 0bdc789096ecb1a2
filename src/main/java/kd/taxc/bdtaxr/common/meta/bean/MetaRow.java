/*
 * One row node of the XML, holding its owning entity, its ordered fields and a zero-based index.
 * It also offers a key-to-field lookup that is built lazily.
 */
package kd.taxc.bdtaxr.common.meta.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaRow {
    public static final String NODE_NAME = "row";

    public static final String ATTRIBUTE_INDEX = "index";

    private MetaEntity rowEntity;

    private List<MetaField> filedList = new ArrayList<>(10);

    /**
     * Cache for getMetaFieldByProp, filled on its first use.
     */
    private Map<String,MetaField> filedIndex = new HashMap<>(8);

    //从0开始的行索引
    private int rowIndex = -1;

    public MetaEntity getRowEntity() {
        return rowEntity;
    }

    public void setRowEntity(MetaEntity rowEntity) {
        this.rowEntity = rowEntity;
    }

    public List<MetaField> getFiledList() {
        return filedList;
    }

    public void setFiledList(List<MetaField> filedList) {
        this.filedList.addAll(filedList);
    }

    public void addFiled(MetaField filed){
        filedList.add(filed);
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
    /**
     * Builds the index only while it is empty, so fields added after the first lookup are not
     * found. With duplicate keys, the field listed last wins. An empty field list returns null.
     */
    public MetaField getMetaFieldByProp(String propK){
        if (filedList.size() > 0){
            if (filedIndex.size() == 0){
                for (MetaField filed : filedList) {
                    filedIndex.put(filed.getKey(),filed);
                }
            }
        }

        return filedIndex.get(propK);
    }
}
