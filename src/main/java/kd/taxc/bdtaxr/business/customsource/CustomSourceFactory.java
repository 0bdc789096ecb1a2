/*
 * Turns a data-source configuration id into a query. prepare loads the CustomSource and fills its
 * org, period and optional mapping-dimension states; selectField resolves the requested field;
 * service picks the DataQueryService for the configured entity and sub-name. The public methods
 * differ only in what they ask the service for: rows, a row count, a sum or grouped sums. The
 * CustomSource is changed in place before each query.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.customsource.impl.MultiDataQueryServiceImpl;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 取数入口：读取取数配置（tctb_custom_datasource），填入组织、期间、映射维度和查询字段，
 * 再交给 DataQueryFactory 按实体选出的取数服务。
 */
public class CustomSourceFactory {

    /**
     * Private constructor, so the instance comes only from getInstance.
     */
    private CustomSourceFactory() {
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches it, lazily and
     * thread-safely through class initialization.
     */
    private static class SingleCustomSourceFactory {
        private static final CustomSourceFactory INSTANCE = new CustomSourceFactory();
    }

    public static CustomSourceFactory getInstance() {
        return SingleCustomSourceFactory.INSTANCE;
    }

    public DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId, List<Long> fields,
                                      String whereFilter) {
        // The date strings are converted by DateUtils.stringToDate, and no mapping-dimension value
        // is set.
        CustomSource source = prepare(orgId, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), tableId, null);
        // Selects by the listed field-key ids instead of a select key, which is why null is passed
        // as the field.
        source.setIfUseKeyId(Boolean.TRUE);
        source.setSelectKeyIds(fields);
        return service(source).queryDynamicObjectBizData(source, null, whereFilter);
    }

    public DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId, String selectKey,
                                      QFilter whereFilter, String accessLogic) {
        CustomSource source = prepare(orgId, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), tableId, null);
        // The select key is used as given, without the lookup in selectField.
        source.setSelectKey(selectKey);
        return service(source).queryDynamicObjectBizData(source, selectKey, whereFilter);
    }

    public int queryBizDataCount(long orgId, String startDate, String endDate, long tableId, QFilter whereFilter,
                                 String accessLogic) {
        int count = 0;
        // Counts by walking an id-only result row by row; three matching rows give 3.
        for (DataSet ds = queryBizDataRetDoc(orgId, startDate, endDate, tableId, "id", whereFilter, accessLogic); ds.hasNext(); ds.next()) {
            count++;
        }
        return count;
    }

    public DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId, String selectKey,
                                      String selectKeyEntity, String whereFilter) {
        CustomSource source = prepare(orgId, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), tableId, null);
        // selectKey is resolved against selectKeyEntity, and the resolved name is also stored on
        // the source.
        String field = selectField(source, selectKey, selectKeyEntity);
        return service(source).queryDynamicObjectBizData(source, field, whereFilter);
    }

    public BigDecimal queryBizDataRetSum(List<Long> orgIds, Date startDate, Date endDate, long tableId, String selectKey,
                                         String selectKeyEntity, String whereFilter, String accesslogic) {
        // Here the org state takes the whole list of org ids, while the other methods pass one id.
        CustomSource source = prepare(orgIds, startDate, endDate, tableId, null);
        String field = selectField(source, selectKey, selectKeyEntity);
        DataQueryService service = service(source);
        // The sum expression depends on the service, see sumKey.
        return service.queryDynamicObjectBizDataSum(source, sumKey(service, field), whereFilter);
    }

    public BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey,
                                         String selectKeyEntity, String whereFilter, String accesslogic, Long categoryId) {
        // Delegates with no custom filter.
        return queryBizDataRetSum(orgId, startDate, endDate, tableId, selectKey, selectKeyEntity, whereFilter, accesslogic,
                categoryId, (QFilter) null);
    }

    public BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey,
                                         String selectKeyEntity, String whereFilter, String accesslogic, Long categoryId,
                                         QFilter customFilter) {
        CustomSource source = prepare(orgId, startDate, endDate, tableId, categoryId);
        String field = selectField(source, selectKey, selectKeyEntity);
        DataQueryService service = service(source);
        // With no mapping-dimension value the plain sum is used; with one, the org-mapping sum for
        // that category.
        if (categoryId == null) {
            return service.queryDynamicObjectBizDataSum(source, sumKey(service, field), whereFilter, customFilter);
        }
        return service.queryDynamicObjectBizDataSumWithOrgMapping(source, sumKey(service, field), whereFilter, customFilter);
    }

    public BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey,
                                         String selectKeyEntity, String whereFilter, String accesslogic,
                                         Map<String, QFilter> customFilter) {
        CustomSource source = prepare(orgId, startDate, endDate, tableId, null);
        String field = selectField(source, selectKey, selectKeyEntity);
        DataQueryService service = service(source);
        // The map of extra filters goes to the service as it is.
        return service.queryDynamicObjectBizDataSum(source, sumKey(service, field), whereFilter, customFilter);
    }

    /**
     * 按取数配置的全部映射维度分组求和，categoryId 为映射维度取值。
     */
    public List<Map<String, Object>> queryGroupBizData(Long orgId, Date startDate, Date endDate, Long tableId,
                                                       String selectKey, String selectKeyEntity, String whereFilter,
                                                       String accesslogic, Long categoryId) {
        CustomSource source = prepare(orgId, startDate, endDate, tableId, categoryId);
        String field = selectField(source, selectKey, selectKeyEntity);
        DataQueryService service = service(source);
        // Groups by every accessmap id of every mapped field, so fields mapped to [11, 12] and
        // [13] group by 11, 12 and 13.
        List<Long> groupDims = new ArrayList<>(4);
        for (CustomSource.EntityField mapField : source.getAllAccessmapFiled()) {
            groupDims.addAll(mapField.getAccessmapIds());
        }
        List<String> selectKeys = new ArrayList<>(1);
        selectKeys.add(field);
        // The service builds the where filter from the string condition before grouping.
        return service.queryGroupBizData(source, selectKeys, service.buildWhereQfilter(source, whereFilter, null), groupDims);
    }

    public List<Map<String, Object>> queryGroupBizData(Long orgId, Date startDate, Date endDate, Long tableId,
                                                       List<String> selectKeyList, QFilter whereFilter, String accesslogic,
                                                       List<Long> groupDims) {
        CustomSource source = prepare(orgId, startDate, endDate, tableId, null);
        // The caller gives the select keys, filter and group dimensions directly, with no field
        // resolution or mapping value applied.
        return service(source).queryGroupBizData(source, selectKeyList, whereFilter, groupDims);
    }

    private CustomSource prepare(Object orgValue, Date startDate, Date endDate, long tableId, Long categoryId) {
        // tableId is the id of the data-source configuration; an unknown id ends in a business
        // exception that names it.
        CustomSource source = DbQueryService.getInstance().queryCustomSource(tableId);
        if (source == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("取数配置不存在：%s", "CustomSourceFactory_0",
                    "taxc-bdtaxr-base"), tableId));
        }
        // orgValue is a single id or a list, depending on the caller.
        source.getOrgstate().setValue(orgValue);
        // Both dates go into whichever period state exists, the date state first and otherwise the
        // year state; if neither exists, no period is set.
        Date[] dates = new Date[]{startDate, endDate};
        if (source.getDatastate() != null) {
            source.getDatastate().setValue(dates);
        } else if (source.getYearstate() != null) {
            source.getYearstate().setValue(dates);
        }
        // The mapping-dimension value is set only when one is given and the source has a mapping
        // state.
        if (categoryId != null && source.getAccessmapstate() != null) {
            source.getAccessmapstate().setValue(categoryId);
        }
        return source;
    }

    private String selectField(CustomSource source, String selectKey, String selectKeyEntity) {
        String field = FilterBuilderUtils.buildQueryField(source, selectKeyEntity, selectKey);
        // Falls back to the raw selectKey when buildQueryField finds no field.
        source.setSelectKey(field == null ? selectKey : field);
        source.setSelectKeyEntity(selectKeyEntity);
        return source.getSelectKey();
    }

    /**
     * 多维表取数服务自己汇总，按单元格取数，字段原样交给它。
     */
    private static String sumKey(DataQueryService service, String field) {
        // Other services get an aggregate expression, so field amount becomes sum(amount).
        return service instanceof MultiDataQueryServiceImpl ? field : "sum(" + field + ")";
    }

    private static DataQueryService service(CustomSource source) {
        // The service is chosen by the configuration's entity name and sub-name.
        return DataQueryFactory.getInstance().getDataQueryService(source.getEntityname(), source.getSubname());
    }
}
