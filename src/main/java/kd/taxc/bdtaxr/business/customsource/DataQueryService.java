/*
 * Declares the query operations an entity-specific implementation provides for a query
 * configuration. There are raw DataSet queries whose where clause is given as text or as a
 * QFilter, and sum queries that return one BigDecimal, optionally narrowed by one extra QFilter or
 * by a map of them. Each sum query also has a WithOrgMapping variant. The remaining two operations
 * are a grouped query keyed by dimension ids and the builder that merges the where text with the
 * custom filters.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 取数服务：按取数配置（CustomSource）查询业务数据，DataQueryFactory 按实体选出实现。
 */
public interface DataQueryService {

    DataSet queryDynamicObjectBizData(CustomSource customSource, String selectKey, String whereFilter);

    DataSet queryDynamicObjectBizData(CustomSource customSource, String selectKey, QFilter whereFilter);

    DataSet queryBizDataSetSumWithOrgMapping(CustomSource customSource, String selectKey, QFilter whereFilter);

    BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereFilter);

    BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereFilter, QFilter customFilter);

    BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereFilter, Map<String, QFilter> customFilter);

    BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter, QFilter customFilter);

    BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter, Map<String, QFilter> customFilter);

    List<Map<String, Object>> queryGroupBizData(CustomSource customSource, List<String> selectKeyList, QFilter whereFilter, List<Long> groupDimIds);

    /**
     * The same three inputs as the sum overloads that take a map of filters, combined into one
     * QFilter.
     */
    QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter);
}
