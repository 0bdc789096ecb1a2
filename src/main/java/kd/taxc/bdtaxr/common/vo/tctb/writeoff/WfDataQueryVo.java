/*
 * Describes one query: the bill to read, a group key, an order field, a filter and nested lists of
 * field names to select, which getSelectFiled flattens into one comma-separated string.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class WfDataQueryVo {
    private String wfBill;
    private String groupKey;
    private String orderByFiled;
    private QFilter whereQilter;
    /**
     * The constructor replaces this empty default with its argument, so the field holds whatever
     * the caller passed, null included.
     */
    private List<List<String>> selectList = new ArrayList<>();

    public WfDataQueryVo(String wfBill, String groupKey, String orderByFiled, QFilter whereQilter,
                         List<List<String>> selectList) {
        super();
        this.wfBill = wfBill;
        this.groupKey = groupKey;
        this.orderByFiled = orderByFiled;
        this.whereQilter = whereQilter;
        this.selectList = selectList;
    }

    public String getWfBill() {
        return wfBill;
    }

    public void setWfBill(String wfBill) {
        this.wfBill = wfBill;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getOrderByFiled() {
        return orderByFiled;
    }

    public void setOrderByFiled(String orderByFiled) {
        this.orderByFiled = orderByFiled;
    }

    public QFilter getWhereQilter() {
        return whereQilter;
    }

    public void setWhereQilter(QFilter whereQilter) {
        this.whereQilter = whereQilter;
    }

    public List<List<String>> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<List<String>> selectList) {
        this.selectList = selectList;
    }

    /**
     * Skips null and empty names and drops duplicates through a HashSet, so the output follows the
     * set's order, not the input's. Example: [["id","name"],["id",""]] gives id and name once
     * each, joined by a comma.
     */
    public String getSelectFiled() {
        Set<String> whereList = new HashSet<>();
        selectList.forEach(e -> e.forEach(j -> {
            if (null != j && !"".equals(j)) {
                whereList.add(j);
            }
        }));

        return String.join(",", whereList);
    }
}
