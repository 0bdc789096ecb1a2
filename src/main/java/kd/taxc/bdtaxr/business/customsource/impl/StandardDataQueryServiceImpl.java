/*
 * Queries the configured entity directly, with no join. The grouped query is built on top of
 * queryBizData: it selects the mapped dimension columns and the requested value columns under
 * generated aliases, then walks the rows. Rows are merged in memory by their tuple of dimension
 * values, and each value column is summed per group. Groups come out in the order their first row
 * arrived.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

/**
 * 默认取数：直接查询取数配置的实体，分组查询按映射维度字段汇总。
 */
public class StandardDataQueryServiceImpl extends AbstractDataQueryService {

    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
                                QFilter whereQFilter) {
        // The org, date and where filters are passed together as one filter array, and no order-by
        // is given. The class name serves as the query's algo key.
        return QueryServiceHelper.queryDataSet(getClass().getName(), customSource.getEntityname(), selectKey,
                new QFilter[]{orgQFilter, dateQFilter, whereQFilter}, null);
    }

    /**
     * 每组一行：映射维度字段名 -> 维度值，查询字段 -> 合计。
     */
    @Override
    public List<Map<String, Object>> queryGroupBizData(CustomSource customSource, List<String> selectKeyList,
                                                       QFilter orgQFilter, QFilter dateQFilter, QFilter whereFilter,
                                                       List<Long> groupDimIds) {
        // Maps each aliased select expression to the field name it will carry in the result. Ids
        // without a mapped field are skipped. A repeated id produces the same key, so it yields
        // only one column.
        Map<String, String> dimKeys = new LinkedHashMap<>(8);
        for (Long dimId : groupDimIds) {
            CustomSource.EntityField field = customSource.getFieldByAccessmapId(dimId);
            if (field != null) {
                dimKeys.put(field.getFullPropName() + " as d_" + dimId, field.getFieldname());
            }
        }
        // Dimension columns come first, in insertion order, followed by value columns aliased s_0,
        // s_1 and so on. This order lets the loop below read dimensions by position.
        List<String> selects = new ArrayList<>(dimKeys.keySet());
        for (int i = 0; i < selectKeyList.size(); i++) {
            selects.add(selectKeyList.get(i) + " as s_" + i);
        }
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>(16);
        DataSet ds = queryBizData(customSource, String.join(",", selects), orgQFilter, dateQFilter, whereFilter);
        while (ds.hasNext()) {
            Row row = ds.next();
            // The key is the list of dimension values, compared by value. With no dimensions it is
            // empty, so every row lands in one group and the result is the overall totals.
            List<Object> key = new ArrayList<>(dimKeys.size());
            Map<String, Object> group = new LinkedHashMap<>(8);
            int d = 0;
            for (Map.Entry<String, String> dim : dimKeys.entrySet()) {
                Object value = row.get(d++);
                key.add(value);
                group.put(dim.getValue(), value);
            }
            // The map built for this row is kept only when its key is new. Otherwise the row's
            // values are added to the existing group.
            Map<String, Object> sums = groups.computeIfAbsent(key, k -> group);
            for (int i = 0; i < selectKeyList.size(); i++) {
                BigDecimal value = row.getBigDecimal("s_" + i);
                BigDecimal sum = (BigDecimal) sums.getOrDefault(selectKeyList.get(i), BigDecimal.ZERO);
                // A null value leaves the sum unchanged, but the key is still written, so every
                // group has every select key with at least zero. For example, rows (X,5), (X,3)
                // and (Y,null) give X=8 and Y=0.
                sums.put(selectKeyList.get(i), value == null ? sum : sum.add(value));
            }
        }
        return new ArrayList<>(groups.values());
    }
}
