/*
 * ExtObj that holds the warm items parsed for one extension element and lets callers pick them out
 * by type.
 */
package kd.taxc.bdtaxr.common.meta.bean.ext.warm;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.meta.bean.ExtObj;

public class ExtWarms extends ExtObj {
    private List<ExtWarmsItem> warmsItemList = new ArrayList<>(10);

    public List<ExtWarmsItem> getWarmsItemList() {
        return warmsItemList;
    }

    /**
     * Appends to the existing list instead of replacing it, so items already added stay.
     */
    public void setWarmsItemList(List<ExtWarmsItem> warmsItemList) {
        this.warmsItemList.addAll(warmsItemList);
    }

    /**
     * Matches by exact string equality. A null type argument throws NullPointerException, and
     * items whose type is null never match.
     */
    public List<ExtWarmsItem> getWarmByType(String type) {
        return warmsItemList.stream().filter(item -> type.equals(item.getWarmType())).collect(Collectors.toList());
    }

}
