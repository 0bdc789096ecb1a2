/*
 * Builds the filter for an entry's flex field from several DimFilter conditions. finalFilter
 * starts as "filedKey is not null", and each DimFilter's QFilter is joined to it with and or or.
 * dimFilterMap stores each DimFilter by its dimension key. getFilter returns the combined
 * condition, and getDimQueryFilter returns the 1=1 form for one dimension.
 */
package kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 扩展核算维度表过滤条件，比如分录字段tads如果要与core的核算维度过滤条件
 * 如 （tads = dimKey and numer = 'numberValue1' and id='idValue1' and name like 'nameValue1'）
 *    (tads = dimKey and numer = 'numberValue2' and id='idValue2')
 *   （................................................................）
 * 使用如下方法将上面多个条件的or结果作为过滤条件
 *  FlexFilterBuilder filter=new FlexFilterBuilder(tads);
 *  filter.orDimFilter(new DimFilter(dimKey1).andNumber("=","numberValue1").andId("=","idValue1").andName("like","nameValue1"));
 *  filter.orDimFilter(new DimFilter(dimKey1).andNumber("=","numberValue2").andId("=","idValue2"));
 *  ...
 *  filter.orDimFilter(new DimFilter(dimKey1).andNumber("=","numberValue3").andId("=","idValue3"));
 *
 *     就形成了 核算维度过滤条件 和其他过滤条件的框架。
 *
 *     DimFilter的创建还有其他方法，
 *             例如new DimFilter(dimKey).andNumber("like","numberValue").andId("=","idValue") ，表示将数据字典中的维度number like ‘numberValue’ and id = 'idValue‘作为核算条件
 *             getDimQueryFilter(dimKey)返回该维度上的过滤条件，维度字段is not null的条件替换为1=1。
 *
 */
public class FlexFilterBuilder {
    private String filedKey;//分录核算字段字段名
    //key:维度的key，value：过滤条件
    private Map<String, DimFilter> dimFilterMap;
    /**
     * Grows with each andDimFilter or orDimFilter call and is never rebuilt from the map.
     */
    private QFilter finalFilter;




    public String getFiledKey() {
        return filedKey;
    }

    /**
     * Changes only the stored name. The head condition of finalFilter keeps the key given to the
     * constructor.
     */
    public void setFiledKey(String filedKey) {
        this.filedKey = filedKey;
    }

    public FlexFilterBuilder(String filedKey) {
        this.dimFilterMap=new HashMap<>(8);
        this.filedKey = filedKey;
        finalFilter = new QFilter(filedKey, "is not null", null);
    }

    /**
     * Works as all or nothing. It returns null if the head operator is not "is not null", if there
     * are no nests, or if any nest fails DimFilter.getFromFilter. Each nest's isAnd flag chooses
     * andDimFilter or orDimFilter.
     */
    public static FlexFilterBuilder getFromFilter(QFilter filter) {

        if(!"is not null".equals(filter.getCP())){
            return null;
        }

        String filedKey = filter.getProperty();

        FlexFilterBuilder builder = new FlexFilterBuilder(filedKey);

        List<QFilter.QFilterNest> dimNests = filter.getNests(false);
        if (dimNests == null || dimNests.size() == 0) {
            return null;
        }

        for (QFilter.QFilterNest nest : dimNests) {

            DimFilter dimFilter = DimFilter.getFromFilter(nest.getFilter());

            if (dimFilter == null) {
                return null;
            }
            if (nest.isAnd()) {
                builder.andDimFilter(dimFilter);
            }else{
                builder.orDimFilter(dimFilter);
            }




        }
        return builder;
    }

    /**
     * A second DimFilter with the same key replaces the map entry, but both conditions stay in
     * finalFilter.
     */
    public void andDimFilter(DimFilter dimFilter) {
        dimFilterMap.put(dimFilter.getFlexFieldKey(), dimFilter);
        finalFilter.and(dimFilter.getFilter());
    }

    public void orDimFilter(DimFilter dimFilter) {
        dimFilterMap.put(dimFilter.getFlexFieldKey(), dimFilter);
        finalFilter.or(dimFilter.getFilter());
    }


    public QFilter getFilter() {
        return finalFilter;
    }

    public QFilter getDimQueryFilter( String flexFieldKey) {
        // The key must already be added. A missing key makes get return null, and the call then
        // throws NullPointerException. Example: after orDimFilter(new
        // DimFilter("d1").andNumber("=","n1")), key d1 gives "1 = 1 and number = n1".
        QFilter q = dimFilterMap.get(flexFieldKey).getDimQueryFilter();
        return q;
    }

    public Map<String, DimFilter> getDimFilterMap() {
        return dimFilterMap;
    }


}
