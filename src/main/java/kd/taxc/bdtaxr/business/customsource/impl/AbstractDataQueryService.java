/*
 * Builds the filters and select list for reading business data described by a CustomSource, then
 * runs either a sum or a DataSet query through subclass hooks. Each query entry point goes through
 * buildParams, which makes an org filter, a date or year-month filter, a where filter parsed from
 * saved filter JSON plus optional custom filters, and, if asked, an org-mapping filter. It also
 * resolves the select key and returns these in a fixed five-slot array. The DataSet path over a
 * QFilter also rewrites flex-field conditions into flex data id lists before the query, and can
 * join expanded flex columns afterwards. Grouped queries throw unless a subclass overrides the
 * six-argument overload.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.exception.KDBizException;
import kd.bos.ksql.exception.NotSupportedException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.bos.util.CollectionUtils;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.business.bos.FlexFieldBusiness;
import kd.taxc.bdtaxr.business.bos.flexfield.FlexFieldHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.DataQueryService;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter.FlexFilterBuilder;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses must supply queryBizData. They may override the protected hooks, the QFilter-based
 * buildWhereQfilter and the grouped query, to change how filters are finished or how grouped data
 * is read.
 */
public abstract class AbstractDataQueryService implements DataQueryService {

    private static Log logger = LogFactory.getLog(AbstractDataQueryService.class);

    /**
     * Turns a saved filter JSON into a QFilter against the metadata of entryName. A null or empty
     * string gives the filter 1 = 1, which matches every row, so callers can always combine the
     * result with and().
     */
    protected QFilter buildFilter(String conditionjson, String entryName) {
        Map<String, Object> filterConditionMap;
        if (null != conditionjson && !"".equals(conditionjson)) {
            filterConditionMap = SerializationUtils.fromJsonString(conditionjson, Map.class);

            // The serializer is told about both FilterCondition and SimpleFilterRow so that the
            // nested filter rows in the map come back as typed objects, not plain maps.
            List<IDataEntityType> dts = new ArrayList();
            dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
            dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
            DcJsonSerializer ser = new DcJsonSerializer(dts);
            FilterCondition filterCondition = (FilterCondition)ser.deserializeFromMap(filterConditionMap, null);
            final MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);
            FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
            filterBuilder.setUserService(new UserService());
            filterBuilder.buildFilter(false);
            return filterBuilder.getQFilter();
        } else {
            return new QFilter("1", "=", 1);
        }
    }

    /**
     * When the source is set to use field ids, the selectKey argument is ignored and rebuilt from
     * the source's selected field ids. An empty id list fails with a KDBizException. Otherwise the
     * given selectKey is returned unchanged.
     */
    public String handlerSelectKey(CustomSource customSource, String selectKey) {
        if (customSource.getIfUseKeyId()) {
            List<Long> ids = customSource.getSelectKeyIds();
            if (CollectionUtils.isEmpty(ids)) {
                throw new KDBizException("selectkeyIds is null");
            }
            selectKey = this.generateKeyByFieldId(ids, customSource);
            // 查询语句存储到自定义集成源接口中
            if (customSource.getSelectKey() == null) {
                customSource.setSelectKey(selectKey);
            }
        }
        return selectKey;
    }

    /**
     * Builds a comma-separated select list aliased by field id. For ids 5 and 9, where field 5 is
     * "amount" on the main entity and field 9 is "qty" on sub-entity "entry", the result is
     * "amount as k_5,entry.qty as k_9". The fields are looked up through the source, and an id
     * with no field there ends in a NullPointerException.
     */
    private String generateKeyByFieldId(List<Long> fieldList, CustomSource customeSource) {
        StringBuilder selectKeys = new StringBuilder();
        for (Long fieldId : fieldList) {
            CustomSource.EntityField f = customeSource.getDatasourceFieldById(fieldId);
            String fieldKey = f.getFieldname();
            String entityKey = f.getFieldsubname();
            if (selectKeys.length() > 0) {
                selectKeys.append(",");
            }
            // Fields on the main entity are selected by bare name; fields on any other entity are
            // prefixed with that entity's name.
            if (entityKey.equals(customeSource.getEntityname())) {
                selectKeys.append(fieldKey).append(" as k_").append(fieldId);
            } else {
                selectKeys.append(entityKey).append(".").append(fieldKey).append(" as k_").append(fieldId);
            }
        }
        return selectKeys.toString();
    }

    /**
     * Builds the org condition from the source's org state. A Long value gives "=", a Collection
     * gives "in", and anything else is cast to String and parsed as a Long. A non-numeric string
     * therefore throws NumberFormatException, and a non-String value throws ClassCastException.
     */
    public QFilter handlerOrgQfilter(CustomSource customSource) {
        CustomSource.EntityField orgState;
        Object value = ((orgState = customSource.getOrgstate()).getValue());
        String fieldName = orgState.getFieldname();
        String entityName = customSource.getEntityname();
        // The field is qualified with its entity name only when the source's entity name is known
        // and differs from it. With a null entity name the bare field name is used.
        if (entityName != null && !entityName.equals(orgState.getFieldsubname())) {
            fieldName = orgState.getFieldsubname() + '.' + fieldName;
        }
        if (value instanceof Long) {
            return new QFilter(fieldName, "=", value);
        }
        if (value instanceof Collection) {
            return new QFilter(fieldName, "in", value);
        }
        return new QFilter(fieldName, "=", Long.valueOf((String) value));
    }

    /**
     * Uses the date state, a two-element Date array of start and end, when it is set. Otherwise it
     * uses the year state's start and end dates against separate year and month fields, with
     * months written as two-digit strings.
     */
    public QFilter handlerDateQfilter(CustomSource customSource) {
        // 判断是基于日期字段还是年月字段来构造
        if (null != customSource.getDatastate()) {
            QFilter skssqq =
                new QFilter(customSource.getDatastate().getFieldname(), ">=", ((Date[])customSource.getDatastate().getValue())[0]);
            QFilter skssqz =
                new QFilter(customSource.getDatastate()
                    .getFieldname(), "<=", ((Date[])customSource.getDatastate().getValue())[1]);
            return skssqq.and(skssqz);
        } else {
            String yearStart =
                DateUtils.format(((Date[])customSource.getYearstate().getValue())[0], "yyyy");
            String yearEnd =
                DateUtils.format(((Date[])customSource.getYearstate().getValue())[1], "yyyy");
            int monthStart =
                DateUtils.getMonthOfDate(((Date[])customSource.getYearstate().getValue())[0]);
            int monthEnd =
                DateUtils.getMonthOfDate(((Date[])customSource.getYearstate().getValue())[1]);
            // Same year: the months run from monthStart to monthEnd inclusive. For a range from
            // month 3 to month 5 of year Y, the filter is year = "Y" and month in
            // ("03","04","05"). If monthStart is past monthEnd, the month list is empty.
            if (StringUtils.equalsIgnoreCase(yearStart, yearEnd)) {
                List<String> accountperiodList = new ArrayList(2);
                for (int monthInt = monthStart; monthInt <= monthEnd; monthInt++) {
                    String monthOfFormat = String.format("%02d", monthInt);
                    accountperiodList.add(monthOfFormat);
                }
                QFilter year =
                    new QFilter(customSource.getYearstate().getFieldname(), "=", yearStart);
                QFilter month =
                    new QFilter(customSource.getMonthstate().getFieldname(), "in", accountperiodList);
                return year.and(month);
            } else {
                List<String> accountperiodList = new ArrayList(2);
                for (int monthInt = monthStart; monthInt <= 12; monthInt++) {
                    String monthOfFormat = String.format("%02d", monthInt);
                    accountperiodList.add(monthOfFormat);
                }
                QFilter yearStartQ = new QFilter(customSource.getYearstate().getFieldname(), "=", yearStart);
                QFilter monthStartQ =
                    new QFilter(customSource.getMonthstate().getFieldname(), "in", accountperiodList);
                QFilter upYearQ = yearStartQ.and(monthStartQ);
                List<String> accountperiodEndList = new ArrayList(2);
                for (int monthInt = 1; monthInt <= monthEnd; monthInt++) {
                    String monthOfFormat = String.format("%02d", monthInt);

                    accountperiodEndList.add(monthOfFormat);
                }
                // 接续年查询
                QFilter yearEndQ = new QFilter(customSource.getYearstate().getFieldname(), "=", yearEnd);
                QFilter monthEndQ =
                    new QFilter(customSource.getMonthstate().getFieldname(), "in", accountperiodEndList);
                QFilter downYearQ = yearEndQ.and(monthEndQ);
                List<String> middleYearList = new ArrayList<>(2);
                // Both years are parsed from four-digit "yyyy" strings. When the years are
                // adjacent, the loop adds nothing and no middle-year clause is added.
                for (int yearInt = Integer.parseInt(yearStart) + 1; yearInt < Integer.parseInt(yearEnd); yearInt++) {
                    middleYearList.add(String.valueOf(yearInt));
                }
                QFilter rangeQ = upYearQ.or(downYearQ);
                if (!middleYearList.isEmpty()) {
                    rangeQ = rangeQ.or(new QFilter(customSource.getYearstate().getFieldname(), "in", middleYearList));
                }
                return rangeQ;
            }
        }
    }

    /**
     * Returns null when the source has no access-mapping state, and buildParams then adds no
     * mapping condition. Long gives "=", and a Collection gives "in". A non-numeric String is
     * passed whole as the "in" value. A numeric String is parsed to Long for "=".
     */
    public QFilter handlerOrgMappingQfilter(CustomSource customSource) {
        CustomSource.EntityField accessmapstate;
        if ((accessmapstate = customSource.getAccessmapstate()) == null) {
            return null;
        }
        // The field name comes from FilterBuilderUtils, which receives the source along with the
        // field's entity and name.
        String fieldName = FilterBuilderUtils.buildQueryField(customSource, accessmapstate.getFieldsubname(), accessmapstate.getFieldname());
        Object value = accessmapstate.getValue();
        if (value instanceof Long) {
            return new QFilter(fieldName, "=", value);
        }
        if (value instanceof Collection) {
            return new QFilter(fieldName, "in", value);
        }
        if (value instanceof String && !StringUtils.isNumeric(value.toString())) {
            return new QFilter(fieldName, "in", value);
        }

        return new QFilter(fieldName, "=", Long.valueOf((String) value));
    }

    /**
     * Shorthand for building the where filter with no custom filters.
     */
    private QFilter buildWhereQfilter(CustomSource customSource, String whereFilter) {
        return buildWhereQfilter(customSource, whereFilter, null);
    }

    /**
     * Parses the filter JSON against the source's main entity, then joins each custom filter value
     * with and(). A null or empty map leaves the parsed filter as it is.
     */
    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
        QFilter finalFilter = buildFilter(whereFilter, customSource.getEntityname());
        //扩展自定义过滤条件
        if (customFilter != null && customFilter.size() > 0) {
            for (QFilter item : customFilter.values()) {
                // The result of and() is not kept, so the combined filter reaches the caller only
                // through finalFilter.
                finalFilter.and(item);
            }
        }
        return finalFilter;
    }

    /**
     * Final hook on the fully assembled where filter, called by buildParams after any org-mapping
     * condition is joined. By default it returns the filter unchanged, and subclasses may override
     * it to replace or extend it.
     */
    protected QFilter buildWhereQfilter(CustomSource customSource, QFilter filter) {
        return filter;
    }

    /**
     * Runs the actual query. At every call site in this class, the three filters are passed as org
     * filter, date filter and where filter, in that order.
     */
    abstract public DataSet queryBizData(CustomSource paramCustomSource, String paramSelectKey, QFilter paramQFilter1, QFilter paramQFilter2, QFilter paramQFilter3);

    /**
     * Default sum: aggregates selectKey over the source's entity with the org, date and where
     * filters.
     */
    protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter, Map<String, QFilter> customFilter) {
        return callOrmAggreGate(customSource.getEntityname(), selectKey, new QFilter[]{orgQFilter, dateQFilter, whereQFilter});
    }

    /**
     * Runs an ORM aggregate over a single expression, using the class name as the algo key. It
     * returns zero when nothing comes back or the first value is empty. Otherwise the first value
     * is cast to BigDecimal, so selectKey must produce a decimal result.
     */
    protected BigDecimal callOrmAggreGate(String entityName, String selectKey, QFilter[] qFilters) {
        BigDecimal amount = BigDecimal.ZERO;
        ORM orm = ORM.create();
        Object[] sumObject =
            orm.aggregate(getClass().getName(), entityName, new String[] {
                selectKey
            }, qFilters);
        if (ObjectUtils.isNotEmpty(sumObject) && ObjectUtils.isNotEmpty(sumObject[0])) {
            amount = (BigDecimal) sumObject[0];
        }
        return amount;
    }

    /**
     * DataSet query from filter JSON, with no org mapping and no custom filters.
     */
    public DataSet queryDynamicObjectBizData(CustomSource customSource, String selectKey, String whereFilter) {
        return queryBizDataSetMultiCondition(customSource, selectKey, whereFilter, false, Collections.emptyMap());
    }

    public DataSet queryDynamicObjectBizData(CustomSource customSource, String selectKey, QFilter whereFilter) {
        return queryBizDataSetMultiCondition(customSource, selectKey, whereFilter, false,
            Collections.emptyMap());
    }

    /**
     * DataSet query from filter JSON, with the org-mapping condition joined into the where filter.
     */
    public DataSet queryBizDataSetSumWithOrgMapping(CustomSource customSource, String selectKey,
        String whereFilter) {
        return queryBizDataSetMultiCondition(customSource, selectKey, whereFilter, true,
            Collections.emptyMap());
    }

    @Override
    public DataSet queryBizDataSetSumWithOrgMapping(CustomSource customSource, String selectKey,
        QFilter whereFilter) {
        return queryBizDataSetMultiCondition(customSource, selectKey, whereFilter, true,
            Collections.emptyMap());
    }

    /**
     * The sum variants differ only in org mapping and in whether extra filters are given. A single
     * QFilter is wrapped in a map under the key "default".
     */
    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereFilter) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereFilter, false, null);
    }

    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereFilter, true, null);
    }

    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereFilter, QFilter customFilter) {
        Map<String, QFilter> customFilterMap = new HashMap<>(4);
        if (customFilter != null) {
            customFilterMap.put("default", customFilter);
        }
        return queryBizDataSumMultiCondition(customSource, selectKey, whereFilter, false, customFilterMap);
    }

    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereFilter, Map<String, QFilter> customFilter) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereFilter, false, customFilter);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter, QFilter customFilter) {
        Map<String, QFilter> customFilterMap = new HashMap<>(4);
        if (customFilter != null) {
            customFilterMap.put("default", customFilter);
        }
        return queryBizDataSumMultiCondition(customSource, selectKey, whereFilter, true, customFilterMap);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter, Map<String, QFilter> customFilter) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereFilter, true, customFilter);
    }

    /**
     * Unpacks buildParams' array by position and sums through queryBizDataSum. If the source in
     * the array is null, the result is zero.
     */
    private BigDecimal queryBizDataSumMultiCondition(CustomSource customSource, String selectKey,
        String whereFilter, Boolean ifOrgMaping, Map<String, QFilter> customFilter) {
        Object[] params =
            buildParams(customSource, selectKey, whereFilter, ifOrgMaping, customFilter);
        customSource = (CustomSource) params[0];
        selectKey = (String) params[1];
        QFilter orgQFilter = (QFilter) params[2];
        QFilter dateQFilter = (QFilter) params[3];
        QFilter whereQFilter = (QFilter) params[4];
        if (customSource != null) {
            return queryBizDataSum(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter,
                customFilter);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * 特殊取数逻辑扩展类，即本类提供的默认逻辑已经不能满足的取数逻辑，重写此方法
     * @see AbstractDataQueryService#queryBizDataSetMultiCondition(CustomSource, String, QFilter, Boolean, Map)
     */
    public DataSet queryBizDataSetMultiCondition(CustomSource customSource, String selectKey,
        String whereFilter, Boolean ifOrgMaping, Map<String, QFilter> customFilter) {
        Object[] params =
            buildParams(customSource, selectKey, whereFilter, ifOrgMaping,
                customFilter);
        customSource = (CustomSource) params[0];
        selectKey = (String) params[1];
        QFilter orgQFilter = (QFilter) params[2];
        QFilter dateQFilter = (QFilter) params[3];
        QFilter whereQFilter = (QFilter) params[4];
        return queryBizData(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
    }

    /**
     * 特殊取数逻辑扩展类，即本类提供的默认逻辑已经不能满足的取数逻辑，重写此方法
     * @see AbstractDataQueryService#queryBizDataSetMultiCondition(CustomSource, String, String, Boolean, Map)
     */
    public DataSet queryBizDataSetMultiCondition(CustomSource customSource, String selectKey,
        QFilter whereFilter,
        Boolean ifOrgMaping, Map<String, QFilter> customFilter) {
        Object[] params =
            buildParams(customSource, selectKey, whereFilter,
                ifOrgMaping,
                Collections.emptyMap());
        customSource = (CustomSource) params[0];
        selectKey = (String) params[1];
        QFilter orgQFilter = (QFilter) params[2];
        QFilter dateQFilter = (QFilter) params[3];
        QFilter whereQFilter = (QFilter) params[4];
        return queryBizDataWrap(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
    }

    /**
     * 包装原始取数方法，和添加一些基本的增强操作，即扩展的时候需要重写上方相关的{@link AbstractDataQueryService#queryBizData(CustomSource, String, QFilter, QFilter, QFilter)}
     */
    protected DataSet queryBizDataWrap(CustomSource customSource, String selectKey, QFilter orgQFilter,
        QFilter dateQFilter, QFilter whereQFilter) {
        try {
            rewireFlexFilter(customSource, whereQFilter);
        } catch (Exception e) {
            logger.error("重写弹性域过滤条件异常");
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        DataSet ds = queryBizData(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
        try {
            return expandFlexField(ds, customSource, selectKey);
        } catch (Exception e) {
            logger.error("展开弹性域字段异常");
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
            return ds;
        }
    }

    /* ------------------------------------------------------------------------弹性域字段处理--------------------------------------------------------------------------*/
    /**
     * 重写弹性域字段的过滤条件
     * 1. 筛选case -- 可用字段集合中所有的弹性域字段
     * 2. 按维度条件查出弹性域数据id，覆盖原过滤条件
     */
    private void rewireFlexFilter(CustomSource customSource, QFilter whereFilter) {
        logger.info("rewireFlexFilter whereFilter");
        logger.info(whereFilter.toString());
        List<CustomSource.EntityField> entityFieldList = customSource.getAllFlexFiled();
        List<QFilter> filters = plainFilter(whereFilter);
        Map<CustomSource.EntityField, QFilter> flexFilterMap = new HashMap<>(8);
        for (CustomSource.EntityField entityField : entityFieldList) {
            String propName = entityField.getFullPropName();
            for (QFilter filter : filters) {
                String propKey = filter.getProperty();
                if (propName.equals(propKey)) {
                    flexFilterMap.put(entityField, filter);
                }
            }
        }
        for (Map.Entry<CustomSource.EntityField, QFilter> entry : flexFilterMap.entrySet()) {
            QFilter flexFilter = entry.getValue();
            FlexFieldTypeEnum flexType = entry.getKey().getFlexFieldType();
            FlexFilterBuilder build = FlexFilterBuilder.getFromFilter(flexFilter);
            // A node that FlexFilterBuilder cannot read as a dimension condition is left
            // untouched.
            if (build == null) {
                continue;
            }
            Set<Long> flexDataIds = FlexFieldBusiness.queryFlexDataIdByDimFilter(build, flexType);
            // Matching flex data ids replace the node's condition with "property in ids", and its
            // nested filters are dropped. When no ids match, the node becomes 1 = 0, so it can
            // match no row.
            if (flexDataIds.size() > 0) {
                flexFilter.clearNests();
                flexFilter.__setCP("in");
                flexFilter.__setValue(flexDataIds);
            } else {
                flexFilter.clearNests();
                flexFilter.__setProperty("1");
                flexFilter.__setCP("=");
                flexFilter.__setValue(0);
            }
        }
    }

    /**
     * Flattens the filter tree depth-first: the node itself comes first, then each nested filter
     * and its own nests. This lets rewireFlexFilter reach conditions joined at any depth.
     */
    private List<QFilter> plainFilter(QFilter filter) {
        List<QFilter> list = new ArrayList<>(4);
        list.add(filter);
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            list.addAll(plainFilter(nest.getFilter()));
        }
        return list;
    }

    /**
     * 获取到弹性域明细字段
     * 将完成维度展开成聚合后的列，给下面逻辑做过滤
     */
    private DataSet expandFlexField(DataSet ds, CustomSource customSource, String selectKey) {
        // 1 list
        String[] fieldKs = selectKey.split(",");
        List<String> flexFields = new ArrayList<>(10);
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(customSource.getEntityname());
        for (String k : fieldKs) {
            if (FlexFieldHelper.isFlexField(entityType, FlexFieldHelper.getField(customSource.getEntityname(), k))) {
                flexFields.add(k);
            }
        }
        // 只支持1个字段
        if (flexFields.size() != 1) {
            return ds;
        }
        // 2 id is null
        Field billIdField = ds.getRowMeta().getField("sys_billid");
        if (billIdField == null) {
            return ds;
        }
        // The ids are read from a copy, so ds itself is left unread for the join below. If any
        // row's id cannot be read as a Long, expansion is dropped.
        DataSet dsCopy = ds.copy();
        List<Long> billIds = new ArrayList<>(20);
        while (dsCopy.hasNext()) {
            Row row = dsCopy.next();
            try {
                Long billId = row.getLong("sys_billid");
                billIds.add(billId);
            } catch (Exception e) {
                logger.error("获取id错误，将不展开弹性域" + ExceptionUtils.getExceptionStackTraceMessage(e));
                return ds;
            }
        }
        // 3 flex fields
        DataSet flexDs = FlexFieldBusiness.getFlexValueDataSet(billIds, customSource.getEntityname(), flexFields);
        if (flexDs == null) {
            logger.info("未查找到符合维度条件的数据，不展开弹性域");
            return ds;
        }
        String flexSelectKey = flexFields.get(0);
        // 4 join
        String[] flexDsKs = flexDs.getRowMeta().getFieldNames();
        String[] flexDsKsNoId = Arrays.copyOfRange(flexDsKs, 1, flexDsKs.length);
        return ds.leftJoin(flexDs).on(flexSelectKey, flexSelectKey).select(ds.getRowMeta().getFieldNames(), flexDsKsNoId)
            .finish();
    }

    /**
     * Builds the where filter from JSON plus custom filters, then continues with the QFilter
     * overload.
     */
    private Object[] buildParams(CustomSource customSource, String selectKey, String whereFilter,
        Boolean ifOrgMaping, Map<String, QFilter> customFilter) {
        QFilter whereQFilter = buildWhereQfilter(customSource, whereFilter, customFilter);
        return buildParams(customSource, selectKey, whereQFilter, ifOrgMaping, customFilter);
    }

    /**
     * Produces the array that every query entry point unpacks by position: 0 source, 1 resolved
     * select key, 2 org filter, 3 date filter, 4 where filter. Changing this order breaks all
     * callers.
     */
    private Object[] buildParams(CustomSource customSource, String selectKey, QFilter whereFilter,
        Boolean ifOrgMaping, Map<String, QFilter> customFilter) {
        QFilter orgQFilter = this.handlerOrgQfilter(customSource);
        QFilter dateQFilter = this.handlerDateQfilter(customSource);
        // A null flag is treated as no org mapping.
        if (ifOrgMaping == null) {
            ifOrgMaping = false;
        }
        QFilter whereQFilter = whereFilter;
        QFilter orgMappingQfilter = null;
        if (ifOrgMaping) {
            orgMappingQfilter = this.handlerOrgMappingQfilter(customSource);
            if (orgMappingQfilter != null) {
                // The mapping condition is joined onto the caller's where filter object. The
                // returned value is not kept.
                whereQFilter.and(orgMappingQfilter);
            }
        }
        whereQFilter = buildWhereQfilter(customSource, whereQFilter);
        // 扩展支持直接根据字段id查询
        selectKey = this.handlerSelectKey(customSource, selectKey);
        // The logged text is only a readable summary of the query pieces and is never executed.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(selectKey).append(" from ").append(customSource != null? customSource.getEntityname() : "");
        sql.append(" where ").append(whereQFilter);
        sql.append(" orgQfileter= ").append(orgQFilter);
        sql.append(" dateQfilter= ").append(dateQFilter);
        sql.append(" orgMappingQfilter=").append(orgMappingQfilter != null? orgMappingQfilter : " none"); 
        logger.info(sql.toString());
        return new Object[] {customSource, selectKey, orgQFilter, dateQFilter, whereQFilter};
    }

    /**
     * 按维度分组查询业务数据
     */
    @Override
    public List<Map<String, Object>> queryGroupBizData(CustomSource customSource, List<String> selectKeyList, QFilter whereFilter, List<Long> groupDimIds) {
        String selectKey = String.join(",", selectKeyList);
        // 构造基本查询参数
        Object[] params = buildParams(customSource, selectKey, whereFilter, false, Collections.emptyMap());
        customSource = (CustomSource) params[0];
        selectKey = (String) params[1];
        QFilter orgQFilter = (QFilter) params[2];
        QFilter dateQFilter = (QFilter) params[3];
        QFilter whereQFilter = (QFilter) params[4];
        return queryGroupBizData(customSource, selectKeyList, orgQFilter, dateQFilter, whereQFilter, groupDimIds);
    }

    /**
     * 默认不支持，由子类重写实现
     */
    public List<Map<String, Object>> queryGroupBizData(CustomSource customSource, List<String> selectKeyList, QFilter orgQFilter, QFilter dateQFilter,
                                                       QFilter whereFilter, List<Long> groupDimIds) {
        throw new NotSupportedException();
    }
}
