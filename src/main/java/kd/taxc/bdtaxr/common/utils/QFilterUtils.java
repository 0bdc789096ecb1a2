/*
 * Flattens a QFilter tree into a list and picks filters out of it by property name. plainQfilter
 * lists the filter itself, then recursively each nested filter from getNests(false), depth first;
 * getQfilterByProperty keeps only those whose property equals the given name exactly.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class QFilterUtils {
    public static List<QFilter> plainQfilter(QFilter originQ) {
        List<QFilter> list = new ArrayList<>(5);
        list.add(originQ);
        for (QFilter.QFilterNest nest : originQ.getNests(false)) {
            list.addAll(plainQfilter(nest.getFilter()));
        }
        return list;
    }

    public static List<QFilter> getQfilterByProperty(List<QFilter> originQList, String property) {
        List<QFilter> list = new ArrayList<>(10);
        for (QFilter filter : originQList) {
            if (filter.getProperty().equals(property)) {
                list.add(filter);
            }
        }
        return list;
    }

    public static List<QFilter> getQfilterByProperty(QFilter originQ, String property) {
        List<QFilter> originQList = plainQfilter(originQ);
        return getQfilterByProperty(originQList, property);
    }
}
