/*
 * Reads a main entity and a sub entity in two separate queries and joins the two results in
 * memory. queryBizData splits the incoming filters and select keys into a main part and a sub
 * part. query then reads the main rows and turns their join values into an "in" condition on the
 * sub entity. It reads the sub rows under that condition and joins them to the main rows on the
 * configured fields. Subclasses supply the two entity names through joinMetaSetting,
 * joinFieldsSetting supplies the join fields and their types (by default main id as Long to sub
 * sbbid as String), and queryBizDataSum adds up one column of the joined rows.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.Row;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 软关联关联查询
 */
public abstract class AbstractSoftRelationQueryServiceImpl extends AbstractDataQueryService {

    private static final Log logger = LogFactory.getLog(AbstractSoftRelationQueryServiceImpl.class);
    protected static final String KEY_MAIN = "main";// 主表实体
    protected static final String KEY_MAIN_ONFILEDSTYPE = "main_onfiledstype";// 主表关联字段id类型,类全名
    protected static final String KEY_SUB = "sub";// 子表实体
    protected static final String KEY_SUB_ONFILEDSTYPE = "sub_onfiledstype";// 子表关联字段id类型,类全名
    /**
     * Algorithm key passed to every dataset query made here.
     */
    private static final String ALGO_KEY = AbstractSoftRelationQueryServiceImpl.class.getName();


    /**
     * 找出主表字段，与子表字段，拆分成两个查询
     * 
     * @param customSource
     * @param selectKey
     * @param orgQFilter
     * @param dateQFilter
     * @param whereQFilter
     * @return
     */
    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
        QFilter whereQFilter) {
        // Select keys and filter properties are routed to the sub side by the sub name prefix, so
        // a source without a sub name is rejected.
        if (StringUtil.isEmpty(customSource.getSubname())) {
            throw new KDBizException("subentity is null,not support");

        }
        // The entity names come from the subclass; the same map is read again inside query.
        Map<String, String> metaMap = joinMetaSetting(customSource);
        String metaMain = metaMap.get(KEY_MAIN);
        String metaSub = metaMap.get(KEY_SUB);
        // 过滤条件分为主表和子表条件
        Map<String, QFilter> filters = analyseQfilter(customSource, metaMap.get("main"), metaMap.get("sub"), orgQFilter,
            dateQFilter, whereQFilter);
        QFilter mainFilter = filters.get("main");
        QFilter subFilter = filters.get("sub");
        // 构建主表，与子表查询字段
        Map<String, String> selectKeyMap = analyseSelectKey(customSource, metaMain, metaSub, selectKey);
        String selectkeyMain = selectKeyMap.get("main");
        String selectkeySub = selectKeyMap.get("sub");

        // The split filters and select keys must use matching main and sub entities, because query
        // runs each part against its own entity.
        DataSet data = query(customSource, mainFilter, subFilter, selectkeyMain, selectkeySub);
        return data;

    }

    /**
     * Runs the joined query and adds one numeric column over all rows. For selectKey
     * "sum(sub.jmmj)" with sub name "sub", the outer function is stripped to give "sub.jmmj", and
     * then the prefix is stripped to give "jmmj". This matches the sub column name produced by
     * analyseSelectKey, so each row is read by that name. No rows gives zero.
     */
    @Override
    protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter,
        QFilter dateQFilter, QFilter whereQFilter, Map<String, QFilter> customFilter) {
        DataSet data = queryBizData(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
        BigDecimal sum = new BigDecimal(0);

        // 求和时，比如主表字段为sum(jmmj)的时候，计算子表中字段总和
        // 将select key 前的函数去掉
        selectKey = setSelectKeyNoSum(selectKey);
        selectKey = setSelectKeyNoSubName(customSource, selectKey);

        while (data.hasNext()) {
            Row row = data.next();
            BigDecimal item = row.getBigDecimal(selectKey);
            sum = sum.add(item);
        }

        return sum;
    }

    /***
     * 设置关联查询的字段
     * 
     * @param customSource
     * @param mainFilter
     * @param subFilter
     * @param mainSelectKey
     * @param subSelectKey
     * @return
     */
    protected DataSet query(CustomSource customSource, QFilter mainFilter, QFilter subFilter, String mainSelectKey,
        String subSelectKey) {

        // Works in fixed order: main query, sub filter built from the main rows, sub query,
        // join-key conversion, join. The main query must come first, because its join values limit
        // which sub rows are read.
        Map<String, String> metaMaps = joinMetaSetting(customSource);
        Map<String, String> onCondition = joinFieldsSetting(customSource);
        String onMainFileds = onCondition.get("main");
        String onSubFileds = onCondition.get("sub");
        String metaMain = metaMaps.get("main");
        String metaSub = metaMaps.get("sub");

        // The empty string passes no order-by, so row order is whatever the query returns.
        DataSet main = QueryServiceHelper.queryDataSet(ALGO_KEY, metaMain, mainSelectKey,
            new QFilter[] {mainFilter}, "");

        // 无法join查询，只能通过循环里的数据，构建子表的查询条件，供子表查询
        QFilter subExtFilterByMainId = getSubFilterExtByMainId(customSource, main);
        // 给子表增加查询id字段
        String subIdKey = MetadataServiceHelper.getDataEntityType(metaSub).getPrimaryKey().getName();
        // The sub entity's primary key is added under the alias sys_subid, so each joined row
        // still carries its sub row id.
        String extSubSelectKey = subIdKey + " as sys_subid";
        subSelectKey = subSelectKey + "," + extSubSelectKey;

        // Both the split sub filter and the "in" condition from the main rows apply to the sub
        // query.
        DataSet sub = QueryServiceHelper.queryDataSet(ALGO_KEY, metaSub, subSelectKey,
            new QFilter[] {subFilter, subExtFilterByMainId}, "");
        // 给子表增加与主表关联字段类型一致的关联字段
        String subJoinFiledsAlais = onMainFileds + "_ext";
        // With the default fields, this adds id_ext, which holds sbbid cast to Long, so both sides
        // of the join compare Long values.
        DataSet subExt = addJoinExtKey(customSource, sub, subJoinFiledsAlais);

        JoinDataSet join = main.join(subExt).on(onMainFileds, subJoinFiledsAlais);
        // In the joined dataset the sub key column already has the name sys_subid, so the alias
        // expression is reduced to that name before the select.
        subSelectKey = subSelectKey.replace(extSubSelectKey, "sys_subid");
        // Both select lists are reduced to output column names, because the join refers to columns
        // by the names the two datasets gave them.
        DataSet data = join
            .select(formateJoinSelectKeyByFildId(mainSelectKey).split(","), formateJoinSelectKeyByFildId(subSelectKey).split(","))
            .finish();
        return data;

    }

    /**
     * join查询会自动加上主表别名，所以系统查询的字段需要去掉别名
     * 
     * @param selectKey
     * @return
     */
    private String formateJoinSelectKeyByFildId(String selectKey) {
        // Each comma-separated key is reduced to the name it has in its dataset. For example,
        // "sbbid as k_x" becomes "k_x" because "as" comes before "k_", "amt as fetchamount"
        // becomes "fetchamount", and any other key such as "jmmj" is kept as it is.
        String[] array = selectKey.split(",");
        StringBuilder newSelectKey = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (newSelectKey.length() > 0) {
                newSelectKey.append(",");
            }
            String k = array[i];
            int index1 = k.indexOf("k_");
            int index2 = k.indexOf("as");
            if (index1 != -1 && index2 != -1 && index2 < index1) {
                newSelectKey.append(k.substring(index1));
            }else if(k.contains("as fetchamount")){
            	// 取字段别名
            	newSelectKey.append(k.split(" as ")[1].trim());
            } else {
                newSelectKey.append(k);
            }
        }

        return newSelectKey.toString();
    }

    /**
     * 过滤条件中，分解 主表和子表的过滤条件
     * 
     * @param customSource
     * @param filters
     * @return
     */
    protected Map<String, QFilter> analyseQfilter(CustomSource customSource, String mainMeta, String subMeta,
        QFilter... filters) {
        for (QFilter item : filters) {
            if (item != null) {
                logger.info(item.toString());
            }
        }
        // Each side starts as "1 = 1", so AND-ing parts into it works when a side gets no
        // conditions. Empty input leaves both sides as "1 = 1".
        Map<String, QFilter> filterMap = new HashMap<>(8);
        QFilter filterMain = new QFilter("1", "=", 1);
        QFilter filterSub = new QFilter("1", "=", 1);
        filterMap.put("main", filterMain);
        filterMap.put("sub", filterSub);
        // Qfilter比较复杂，包括and ，or
        for (QFilter filter : filters) {
            if (filter == null) {
                continue;
            }
            // The sub name prefix is removed from the caller's filter and its nests in place,
            // before any side check, so that a prefixed property can be found on the sub entity.
            dealQfilterProperty(customSource, filter);
            // 子表不存在或与主表相同，直接过滤主表
            if (StringUtil.isEmpty(subMeta) || mainMeta.equals(subMeta)) {
                filterMain.and(filter);
            }

            QFilter mainPart = null;
            QFilter subPart = null;
            // The top-level condition and each nest are sorted on their own, so one filter can add
            // parts to both sides.
            if (isMainFilter(filter, mainMeta, subMeta)) {
                mainPart = filter.__copy(false);
            } else {
                subPart = filter.__copy(false);
            }
            // 处理嵌套条件
            List<QFilter.QFilterNest> nestList = filter.getNests(true);
            for (QFilter.QFilterNest nest : nestList) {
                QFilter nestQ = nest.getFilter().__copy(false);
                // Each nest is checked on its own, and the first nest on a side that has no part
                // yet becomes that part.
                if (isMainFilter(nest.getFilter(), mainMeta, subMeta)) {
                    // An "or" nest is combined only with the conditions of the same filter on that
                    // side.
                    if (mainPart == null) {
                        mainPart = nestQ;
                    } else if (nest.isAnd()) {
                        mainPart.and(nestQ);
                    } else {
                        mainPart.or(nestQ);
                    }

                } else {
                    if (subPart == null) {
                        subPart = nestQ;
                    } else if (nest.isAnd()) {
                        subPart.and(nestQ);
                    } else {
                        subPart.or(nestQ);
                    }
                }

            }
            // A side's part joins that side's accumulated filter with AND, whatever the nest joins
            // were inside it.
            if (mainPart != null) {
                filterMain.and(mainPart);
            }
            if (subPart != null) {
                filterSub.and(subPart);
            }

        }
        for (QFilter item : filterMap.values()) {
            if (item != null) {
                logger.info(item.toString());
            }
        }
        return filterMap;
    }

    /**
     * 主表字段都有，算作是主表语句
     * 
     * @param filter
     * @param mainMeta
     * @return
     */
    private boolean isMainFilter(QFilter filter, String mainMeta, String subMeta) {
        // Only the first path segment is checked, so "org.number" is looked up as "org". The main
        // entity is checked first, so a property present on both entities counts as main.
        String property = filter.getProperty();
        String[] pArray = property.split("\\.");
        if (pArray.length > 1) {
            property = pArray[0];
        }
        // 联查所有数据
        if ("1".equalsIgnoreCase(property)) {
            // The "1" placeholder property does not belong to the main side.
            return false;
        }
        if (containProperty(mainMeta, property)) {
            return true;
        } else if (containProperty(subMeta, property)) {
            return false;
        } else {
            // 过滤条件中字段，既不在主表中，也不在子表中。不识别
            throw new KDBizException("filter properties is not in maintable or subtable:" + filter.getProperty());
        }

    }

    /**
     * select key 区分主表子表字段
     * 
     * @param customSource
     * @param selectKey
     * @return
     */
    protected Map<String, String> analyseSelectKey(CustomSource customSource, String mainMeta, String subMeta,
        String selectKey) {
        // Example with sub name "sub" and selectKey "sum(sub.jmmj),billno": the outer sum is
        // stripped, which yields "sub.jmmj),billno"; then "id" and "sbbid" are appended if
        // missing. The prefixed key goes to the sub side with "sub." removed. Other keys go to
        // main if the main entity has them, otherwise to sub; an unknown key throws.
        Map<String, String> joinCondition = joinFieldsSetting(customSource);
        String onMainFileds = joinCondition.get("main");
        String onSubFileds = joinCondition.get("sub");
        selectKey = setSelectKeyNoSum(selectKey);
        // 补充关联字段
        selectKey = setSelectKeyIfNotContain(selectKey, onMainFileds);
        // Both join fields are always added, so the later join finds its key columns on each side.
        selectKey = setSelectKeyIfNotContain(selectKey, onSubFileds);
        String[] keys = selectKey.split(",");
        StringBuilder mainKeys = new StringBuilder();
        StringBuilder subKeys = new StringBuilder();
        // 去掉子表字段中的子表实体名前缀
        for (String key : keys) {
            if (StringUtil.isEmpty(key)) {
                continue;
            }
            // The substring drops the prefix and one separator character after it.
            if (key.startsWith(customSource.getSubname())) {
                if (subKeys.length() > 0) {
                    subKeys.append(",");
                }
                subKeys.append(key.substring(customSource.getSubname().length() + 1));
            } else if (containProperty(mainMeta, key)) {
                if (mainKeys.length() > 0) {
                    mainKeys.append(",");
                }
                mainKeys.append(key);
            } else if (containProperty(subMeta, key)) {
                if (subKeys.length() > 0) {
                    subKeys.append(",");
                }
                subKeys.append(key);
            } else {
                throw new KDBizException("selectkey not find in maintable or subtable:" + key);
            }

        }
        Map<String, String> map = new HashMap<>();
        map.put("main", mainKeys.toString());
        map.put("sub", subKeys.toString());
        return map;

    }

    /**
     * Only the first path segment is looked up in the cached entity metadata, so "org.name"
     * matches when the entity has "org".
     */
    private boolean containProperty(String meta, String field) {
        if (field.contains(".")) {
            field = field.split("\\.")[0];
        }
        return EntityMetadataCache.getDataEntityType(meta).findProperty(field) != null;
    }

    /**
     * 设置联查字段：主表id关联子表sbbid
     */
    protected Map<String, String> joinFieldsSetting(CustomSource customSource) {
        // Subclasses may override this method. The type values are class names, because
        // getJoinFiledsTypeOnMain and getJoinFiledsTypeOnSub load them with Class.forName, and
        // caseValue and addJoinExtKey support only equal types or Long to String.
        Map<String, String> map = new HashMap<>();
        String mainOnFileds = "id"; // 主表关联字段
        String mainOnFiledsType = Long.class.getName(); // 主表关联字段类型
        String subOnFileds = "sbbid"; // 子表关联字段
        String subOnFiledsType = String.class.getName(); // 子表关联字段类型
        map.put(KEY_MAIN, mainOnFileds);
        map.put(KEY_MAIN_ONFILEDSTYPE, mainOnFiledsType);
        map.put(KEY_SUB, subOnFileds);
        map.put(KEY_SUB_ONFILEDSTYPE, subOnFiledsType);

        return map;
    }

    /*
     * 子类实现
     */
    abstract Map<String, String> joinMetaSetting(CustomSource customSource);

    /**
     * Appends checkKey only when no trimmed comma-separated token equals it, so a key is not
     * selected twice.
     */
    private String setSelectKeyIfNotContain(String selectKey, String checkKey) {
        for (String key : selectKey.split(",")) {
            if (key.trim().equals(checkKey)) {
                return selectKey;
            }
        }
        return selectKey + "," + checkKey;
    }

    /***
     * 去掉select key 外层的sum函数
     */
    private String setSelectKeyNoSum(String selectKey) {
        // For "sum(jmmj)", characters from index 4 up to the last one are kept, which gives
        // "jmmj".
        if (selectKey.trim().startsWith("sum(")) {
            return selectKey.substring(4, selectKey.length() - 1);
        }
        return selectKey;

    }

    private String setSelectKeyNoSubName(CustomSource customSource, String selectKey) {
        // For sub name "sub", "sub.jmmj" becomes "jmmj": the prefix and one separator character
        // are cut.
        if (selectKey.trim().startsWith(customSource.getSubname())) {
            return selectKey.substring(customSource.getSubname().length() + 1);
        }
        return selectKey;

    }

    /**
     * Collects the main rows' join values, converted to the sub field's type, into one "in"
     * condition on the sub join field. With the defaults, main ids 100 and 101 become sbbid in
     * ("100", "101").
     */
    private QFilter getSubFilterExtByMainId(CustomSource customSource, DataSet mainData) {
        String mainJoinFileds = getJoinFiledsOnMain(customSource);
        String subJoinFileds = getJoinFiledsOnSub(customSource);
        Class mainFiledType = getJoinFiledsTypeOnMain(customSource);
        Class subFiledType = getJoinFiledsTypeOnSub(customSource);
        // The loop iterates a copy, so the main dataset is still available for the later join.
        DataSet mainCopy = mainData.copy();
        List<Object> subJoinValues = new ArrayList<>(10);
        while (mainCopy.hasNext()) {
            Row row = mainCopy.next();
            Object v = row.get(mainJoinFileds);
            Object subV = caseValue(mainFiledType, subFiledType, v);
            subJoinValues.add(subV);

        }
        QFilter filter = new QFilter(subJoinFileds, "in", subJoinValues);
        return filter;
    }

    /**
     * Equal types pass the value through unchanged. Long to String uses concatenation, so 100L
     * becomes "100". Any other pair throws.
     */
    private Object caseValue(Class fromClazz, Class toClazz, Object fromValue) {
        if (fromClazz == toClazz) {
            return fromValue;
        } else if (Long.class == fromClazz && String.class == toClazz) {
            Long v = (Long) fromValue;
            return v + "";
        } else {
            throw new KDBizException("cast erro:type not support");
        }

    }

    /**
     * Adds the join column that matches the main field's type. Equal types copy the sub field
     * under the alias, Long to String casts the sub field back to Long, and any other pair throws.
     */
    private DataSet addJoinExtKey(CustomSource customSource, DataSet subData, String joinFiledsAlias) {
        getJoinFiledsOnMain(customSource);
        String subJoinFileds = getJoinFiledsOnSub(customSource);
        Class mainFiledType = getJoinFiledsTypeOnMain(customSource);
        Class subFiledType = getJoinFiledsTypeOnSub(customSource);
        if (mainFiledType == subFiledType) {
            return subData.addField(subJoinFileds, joinFiledsAlias);
        }
        // 数值转换
        if (Long.class == mainFiledType && String.class == subFiledType) {
            String str = "cast(" + subJoinFileds + " as Long)";
            DataSet ext = subData.addField(str, joinFiledsAlias);
            return ext;
        } else {
            throw new KDBizException("cast erro:type not support");
        }
    }

    private String getJoinFiledsOnMain(CustomSource customSource) {
        Map<String, String> joinFileds = joinFieldsSetting(customSource);
        return joinFileds.get(KEY_MAIN);
    }

    private String getJoinFiledsOnSub(CustomSource customSource) {
        Map<String, String> joinFileds = joinFieldsSetting(customSource);
        return joinFileds.get(KEY_SUB);
    }

    private Class getJoinFiledsTypeOnMain(CustomSource customSource) {
        Map<String, String> joinFileds = joinFieldsSetting(customSource);
        // A type name that cannot be loaded is rethrown as a business exception carrying the
        // original message.
        try {
            return Class.forName(joinFileds.get(KEY_MAIN_ONFILEDSTYPE));
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }

    }

    private Class getJoinFiledsTypeOnSub(CustomSource customSource) {
        Map<String, String> joinFileds = joinFieldsSetting(customSource);
        try {
            return Class.forName(joinFileds.get(KEY_SUB_ONFILEDSTYPE));
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }

    }

    /**
     * Looks up the main entity name on each call, through the subclass mapping.
     */
    private String getMetaMain(CustomSource customSource) {
        return joinMetaSetting(customSource).get(KEY_MAIN);
    }

    private String getMetaSub(CustomSource customSource) {
        return joinMetaSetting(customSource).get(KEY_SUB);
    }

    /**
     * Splits the select key fresh on each call and returns only the main part.
     */
    private String getSelectKeyOnMain(CustomSource customSource, String selectKey) {
        Map<String, String> selectKeys = analyseSelectKey(customSource, getMetaMain(customSource),
            getMetaSub(customSource), selectKey);
        return selectKeys.get(KEY_MAIN);
    }

    private String getSelectKeyOnSub(CustomSource customSource, String selectKey) {
        Map<String, String> selectKeys = analyseSelectKey(customSource, getMetaMain(customSource),
            getMetaSub(customSource), selectKey);
        return selectKeys.get(KEY_SUB);
    }

    /**
     * 处理属性名，去掉子表实体名前缀
     * 
     * @param customSource
     * @param qFilter
     */
    private void dealQfilterProperty(CustomSource customSource, QFilter qFilter) {
        // The top filter and its nests are gathered into one list, and then any property that
        // starts with the sub name loses that prefix plus one separator. For example, "sub.jmmj"
        // becomes "jmmj". The change is made on the filter objects themselves.
        List<QFilter> list = new ArrayList<>(10);
        List<QFilter> nestQ =
            qFilter.getNests(true).stream().map(nest -> nest.getFilter()).collect(Collectors.toList());
        list.add(qFilter);
        list.addAll(nestQ);
        for (QFilter q : list) {
            String property = q.getProperty();
            String subEntity = customSource.getSubname();
            if (property.startsWith(subEntity)) {
                q.__setProperty(property.substring(subEntity.length() + 1));
            }
        }

    }

}
