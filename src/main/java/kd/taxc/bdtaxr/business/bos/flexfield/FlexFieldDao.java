/*
 * Saves and looks up flex property value combinations in the basedata database. addFlexPropData
 * serializes each caller-keyed map of field to value into one JSON row in t_bd_flexauxpropdata. It
 * reuses the id of any identical JSON already in the batch or the database. It then splits the
 * pairs by Java type into detail rows in the _bd table (Long) and the _txt table (String),
 * skipping detail rows already stored. The query helpers read main and detail rows by fid or by
 * value, and loadBdDataId turns a filter on the referenced base data into main row ids through the
 * ORM entities.
 */
package kd.taxc.bdtaxr.business.bos.flexfield;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;

public class FlexFieldDao {

    private static Log logger = LogFactory.getLog(FlexFieldDao.class);

    private static final String ENTITY_FLEXPROP = "bd_auxproperty";
    /**
     * Detail entities: loadBdDataId picks one of these two by primary key type, and the txt name
     * is also the id-generation key for text detail rows.
     */
    private static final String ENTITY_AUXPROP_BD = "bd_flexauxprop_bd";
    private static final String ENTITY_AUXPROP_TXT = "bd_flexauxprop_txt";

    private static final String SQL_INSERT_FLEXPROPR = "insert into t_bd_flexauxpropdata(fid,fvalue,fcreatetime) values(?,?,?)";
    /**
     * The "in(?)" in these templates is not bound: it is replaced textually, with a comma-joined
     * id list or, in queryValue, with one "?" per value.
     */
    private static final String SQL_QUERY_FLEXPROPR_TEXT = "select fentryid,fid,fflexfield,fvalue from t_bd_flexauxpropdata_txt where fid in(?)";
    private static final String SQL_INSERT_FLEXPROPR_TEXT = "insert into t_bd_flexauxpropdata_txt(fentryid,fid,fflexfield,fvalue) values(?,?,?,?)";
    private static final String SQL_QUERY_FLEXPROPR_BD = "select fentryid,fid,fflexfield,fvalue from t_bd_flexauxpropdata_bd where fid in(?)";
    private static final String SQL_INSERT_FLEXPROPR_BD = "insert into t_bd_flexauxpropdata_bd(fentryid,fid,fflexfield,fvalue) values(?,?,?,?)";

    private static final String SQL_QUERY_VALUE = "select fid,fvalue from t_bd_flexauxpropdata where fvalue in(?)";

    /**
     * Returns caller key to main row id, with entries whose map is null or empty left out. For
     * example {"k1": {"a":"x","b":5L}, "k2": {}} drops k2, gives k1 an id, and writes a text row
     * a=x and a base data row b=5 under that id. An input with nothing left after filtering
     * returns an empty map without touching the database.
     */
    public static Map<String, Long> addFlexPropData(Map<String, Map<String, Object>> flexDataMapParams) {
        Map<String, Map<String, Object>> flexDataMap = flexDataMapParams.entrySet().stream()
                .filter(item -> (item.getValue() != null && item.getValue().size() > 0))
                .collect(Collectors.toMap(entry -> entry.getKey(), entry -> entry.getValue()));
        if (flexDataMap.size() == 0) {
            return new HashMap<>(0);
        }
        // Must run before classifyData, because deduplication here can rewrite a key's id to an
        // existing row and the detail rows must use that final id.
        Map<String, Long> dataIdMap = addFlexPropMainData(flexDataMap);
        //flex field  values
        Map<Long, Map<String, Long>> bdValueMap = new HashMap<>(8);
        Map<Long, Map<String, String>> textValueMap = new HashMap<>(8);
        classifyData(flexDataMap, bdValueMap, textValueMap, dataIdMap);

        addFlexPropBaseData(bdValueMap);

        addFlexPropTextData(textValueMap);
        return dataIdMap;
    }

    /**
     * Allocates one fresh id per key, builds a (fid, json, time) row per key, then lets
     * dealParamReuseValue drop rows whose JSON already exists and point their keys at the existing
     * id. Only the rows left are inserted.
     */
    private static Map<String, Long> addFlexPropMainData(Map<String, Map<String, Object>> flexDataMap) {
        Map<String, Long> dataIdMap = new HashMap<>(8);
        //生成主ID
        FlexFieldTypeEnum flexType = FlexFieldTypeEnum.FLEXPROP;
        long[] mainDataIds = DB.genLongIds(flexType.getTable(), flexDataMap.size());
        //key - id
        int index = 0;
        // Pairs keys with generated ids in map iteration order, so index never exceeds the array
        // length, which equals the map size.
        for (String k : flexDataMap.keySet()) {
            dataIdMap.put(k, mainDataIds[index]);
            index++;
        }
        //批量插入主实体(插入值表)
        List<Object[]> params = new ArrayList<>(10);
        for (Entry<String, Map<String, Object>> flexDataEntry : flexDataMap.entrySet()) {
            String dataKey = flexDataEntry.getKey();
            Long dataId = dataIdMap.get(dataKey);
            //kv对-序列化
            TreeMap treemap = new TreeMap<>();
            treemap.putAll(flexDataEntry.getValue());
            String v = JSON.toJSONString(treemap);
            Date createTime = new Date();
            Object[] param = new Object[]{dataId, v, createTime};
            params.add(param);
        }
        //处理值重复的数据判重
        dealParamReuseValue(params, dataIdMap);
        if (params != null && params.size() > 0) {
            DB.executeBatch(DBRoute.basedata, SQL_INSERT_FLEXPROPR, params);
        }
        return dataIdMap;
    }

    /**
     * Two passes, in-batch first and then against the database, with the second reading ids
     * already remapped by the first. Keys k1 and k2 with ids 101 and 102 and the same JSON: pass
     * one maps 102 to 101 and drops row 102. If the database already holds that JSON as fid 7,
     * pass two maps 101 to 7 and drops row 101, so both keys end at 7 and nothing is inserted.
     */
    private static void dealParamReuseValue(List<Object[]> params, Map<String, Long> dataIdMap) {
        Map<Long, Long> idTranslateAfterParamcheck = checkParamRepeatition(params);
        //根据param的id 梳理dataIdMap里对应的id
        for (Entry<String, Long> entry : dataIdMap.entrySet()) {
            String dataKey = entry.getKey();
            Long dataId = entry.getValue();
            if (idTranslateAfterParamcheck.containsKey(dataId)) {
                // Replacing the value of an existing key is not a structural change, so it does
                // not disturb the entrySet iteration.
                dataIdMap.put(dataKey, idTranslateAfterParamcheck.get(dataId));
            }
        }
        Map<Long, Long> idTranslateAfterDbcheck = checkDbRepeatition(params);
        //根据param的id 梳理dataIdMap里对应的id
        for (Entry<String, Long> entry : dataIdMap.entrySet()) {
            String dataKey = entry.getKey();
            Long dataId = entry.getValue();
            if (idTranslateAfterDbcheck.containsKey(dataId)) {
                dataIdMap.put(dataKey, idTranslateAfterDbcheck.get(dataId));
            }
        }
    }

    /**
     * 检查参数内有重复信息
     *
     * @param params
     * @return key id 替换为 value id
     */
    private static Map<Long, Long> checkParamRepeatition(List<Object[]> params) {
        Map<Long, Long> dataIdAfterDeal = new HashMap<>(8);
        Map<String, Long> valueMap = new HashMap<>(8);
        List<Object[]> needRemove = new ArrayList<>(10);
        for (Object[] row : params) {
            Long dataId = (Long) row[0];
            String value = (String) row[1];
            Long exsistDataId = valueMap.get(value);
            if (exsistDataId != null) {
                dataIdAfterDeal.put(dataId, exsistDataId);
                needRemove.add(row);
                continue;
            }
            valueMap.put(value, dataId);
        }
        // Object[] uses identity equality, so removeAll removes exactly the collected arrays.
        params.removeAll(needRemove);
        return dataIdAfterDeal;
    }

    /**
     * 检查DB 已经存在的数据
     *
     * @param params
     * @return
     */
    private static Map<Long, Long> checkDbRepeatition(List<Object[]> params) {
        Map<Long, Long> dataIdAfterDeal = new HashMap<>(8);
        List<String> values = params.stream().map(item -> {
            String v = (String) item[1];
            return v;
        }).collect(Collectors.toList());
        Map<String, Long> dbValueMap = queryValue(values);

        List<Object[]> needRemove = new ArrayList<>(10);
        for (Object[] row : params) {
            Long dataId = (Long) row[0];
            String value = (String) row[1];
            Long exsistDataId = dbValueMap.get(value);
            if (exsistDataId != null) {
                dataIdAfterDeal.put(dataId, exsistDataId);
                needRemove.add(row);
                continue;
            }
            // Records the kept value so that a later equal value in the list would also map to
            // this row's id.
            dbValueMap.put(value, dataId);
        }
        params.removeAll(needRemove);
        return dataIdAfterDeal;
    }

    /**
     * 辅助属性值查询
     *
     * @param values
     * @return value: fid
     */
    public static Map<String, Long> queryValue(List<String> values) {
        Map<String, Long> dbValueMap = new HashMap<>(8);
        if (values == null || values.size() == 0) {
            return dbValueMap;
        }
        //one bound parameter per value
        StringBuilder p = new StringBuilder();
        for (String v : values) {
            if (p.length() > 0) {
                p.append(",");
            }
            p.append("?");
        }
        String sql = SQL_QUERY_VALUE.replace("?", p);
        try (DataSet ds = DB.queryDataSet("FlexFieldDao", DBRoute.basedata, sql, values.toArray())) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long dataId = row.getLong("fid");
                String value = row.getString("fvalue");
                dbValueMap.put(value, dataId);
            }
        }
        return dbValueMap;
    }

    /**
     * Uses the already deduplicated ids, so keys that share an id put their pairs into the same
     * inner map. For {"a":"x","b":5L,"c":5}, a goes to text, b goes to base data, and c (an
     * Integer) is only logged and not stored.
     */
    private static void classifyData(Map<String, Map<String, Object>> flexDataMap, Map<Long, Map<String, Long>> bdValueMap, Map<Long, Map<String, String>> textValueMap, Map<String, Long> dataIdMap) {
        for (Entry<String, Map<String, Object>> flexDataEntry : flexDataMap.entrySet()) {
            String dataKey = flexDataEntry.getKey();
            Long dataId = dataIdMap.get(dataKey);
            dataIdMap.put(dataKey, dataId);
            //根据不同的数据类型分别存储
            Map<String, Object> flexMap = flexDataEntry.getValue();
            for (Entry<String, Object> flex : flexMap.entrySet()) {
                String k = flex.getKey();
                Object v = flex.getValue();
                if (v instanceof String) {
                    //文本
                    Map<String, String> textData = textValueMap.computeIfAbsent(dataId, textK -> new HashMap<>(8));
                    textData.put(k, (String) v);
                } else if (v instanceof Long) {
                    //基础资料(只存id)
                    Map<String, Long> textData = bdValueMap.computeIfAbsent(dataId, bdK -> new HashMap<>(8));
                    textData.put(k, (Long) v);
                } else {
                    logger.error("维度值类型不符合要求，不是Long 或 String " + (v == null ? "null" : v.getClass().getName()));
                }
            }
        }
    }

    /**
     * Allocates exactly one entry id per pair, and index walks the pairs in the same nested order
     * that produced the count.
     */
    private static void addFlexPropTextData(Map<Long, Map<String, String>> valueMap) {
        // id 生成
        int size = 0;
        for (Map dataItem : valueMap.values()) {
            size += dataItem.size();
        }
        long[] ids = DB.genLongIds(ENTITY_AUXPROP_TXT, size);

        //组装数据 (entryid,id,flexfield,value)
        List<Object[]> params = new ArrayList<>(10);
        int index = 0;
        for (Entry<Long, Map<String, String>> valueEntry : valueMap.entrySet()) {
            Long dataId = valueEntry.getKey();
            Map<String, String> flexMap = valueEntry.getValue();
            for (Entry<String, String> flex : flexMap.entrySet()) {
                String k = flex.getKey();
                String v = flex.getValue();
                Object[] param = new Object[]{ids[index], dataId, k, v};
                index++;
                params.add(param);
            }
        }
        //判重逻辑(对辅助属性、数据值判重)
        List<Object[]> needRemove = new ArrayList<>(10);
        // A pair is skipped when its fid already has a stored row with the same flex field and
        // value. This keeps a reused main id from getting duplicate detail rows, while a differing
        // value for the same field is still inserted.
        Map<Long, List<Object[]>> bdDatas = queryTextDataByFid(valueMap.keySet());
        for (Object[] param : params) {
            Long pDataId = (Long) param[1];
            String pFlexfield = (String) param[2];
            String pValue = (String) param[3];
            if (bdDatas.containsKey(pDataId)) {
                List<Object[]> entryList = bdDatas.get(pDataId);
                java.util.Optional op = entryList.stream()
                        .filter(item -> pFlexfield.equals(item[2]) && pValue.equals(item[3]))
                        .findFirst();
                if (op.isPresent()) {
                    needRemove.add(param);
                }
            }
        }
        params.removeAll(needRemove);

        if (params != null && params.size() > 0) {
            DB.executeBatch(DBRoute.basedata, SQL_INSERT_FLEXPROPR_TEXT, params);
        }
    }

    /**
     * 插入辅助属性-基础数据
     *
     * @param valueMap
     */
    private static void addFlexPropBaseData(Map<Long, Map<String, Long>> valueMap) {
        // id 生成
        int size = 0;
        for (Map dataItem : valueMap.values()) {
            size += dataItem.size();
        }
        long[] ids = DB.genLongIds("t_bd_flexauxpropdata_bd", size);

        //组装数据 (entryid,id,flexfield,value)
        List<Object[]> params = new ArrayList<>(10);
        int index = 0;
        for (Entry<Long, Map<String, Long>> valueEntry : valueMap.entrySet()) {
            Long dataId = valueEntry.getKey();
            Map<String, Long> flexMap = valueEntry.getValue();
            for (Entry<String, Long> flex : flexMap.entrySet()) {
                String k = flex.getKey();
                Long v = flex.getValue();
                Object[] param = new Object[]{ids[index], dataId, k, v};
                index++;
                params.add(param);
            }
        }

        //  -----------幂等逻辑------------
        //对辅助属性、数据值判重
        List<Object[]> needRemove = new ArrayList<>(10);
        Map<Long, List<Object[]>> bdDatas = queryBdDataByFid(valueMap.keySet());
        for (Object[] param : params) {
            Long pDataId = (Long) param[1];
            String pFlexfield = (String) param[2];
            Long pValue = (Long) param[3];
            if (bdDatas.containsKey(pDataId)) {
                List<Object[]> entryList = bdDatas.get(pDataId);
                java.util.Optional op = entryList.stream()
                        .filter(item -> pFlexfield.equals(item[2]) && pValue.equals(item[3]))
                        .findFirst();
                if (op.isPresent()) {
                    needRemove.add(param);
                }
            }
        }
        params.removeAll(needRemove);
        if (params != null && params.size() > 0) {
            DB.executeBatch(DBRoute.basedata, SQL_INSERT_FLEXPROPR_BD, params);
        }
    }

    /**
     * 基础数据-辅助属性值查询
     *
     * @param dataIds
     * @return fid , [fentryid,fid,fflexfield,fvalue]
     */
    public static Map<Long, List<Object[]>> queryBdDataByFid(Collection<Long> dataIds) {
        Map<Long, List<Object[]>> map = new HashMap<>(8);
        if (dataIds == null || dataIds.size() == 0) {
            return map;
        }
        String sql = SQL_QUERY_FLEXPROPR_BD.replace("?", join(dataIds));
        try (DataSet ds = DB.queryDataSet("FlexFieldDao", DBRoute.basedata, sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long fentryId = row.getLong("fentryid");
                Long fid = row.getLong("fid");
                String fflexfield = row.getString("fflexfield");
                Long fvalue = row.getLong("fvalue");
                List<Object[]> entrys = map.computeIfAbsent(fid, k -> new ArrayList<>(10));
                Object[] rowData = new Object[]{fentryId, fid, fflexfield, fvalue};
                entrys.add(rowData);
            }
        }
        return map;
    }

    /**
     * 文本-辅助属性值查询
     *
     * @param dataIds
     * @return fid , [fentryid,fid,fflexfield,fvalue]
     */
    public static Map<Long, List<Object[]>> queryTextDataByFid(Collection<Long> dataIds) {
        Map<Long, List<Object[]>> map = new HashMap<>(8);
        if (dataIds == null || dataIds.size() == 0) {
            return map;
        }
        String sql = SQL_QUERY_FLEXPROPR_TEXT.replace("?", join(dataIds));
        try (DataSet ds = DB.queryDataSet("FlexFieldDao", DBRoute.basedata, sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long fentryId = row.getLong("fentryid");
                Long fid = row.getLong("fid");
                String fflexfield = row.getString("fflexfield");
                String fvalue = row.getString("fvalue");
                List<Object[]> entrys = map.computeIfAbsent(fid, k -> new ArrayList<>(10));
                Object[] rowData = new Object[]{fentryId, fid, fflexfield, fvalue};
                entrys.add(rowData);
            }
        }
        return map;
    }

    /**
     * 辅助属性值查询
     *
     * @param dataIds
     * @return fid [fid,fvalue]
     */
    public static Map<Long, Object[]> queryMainDataByFid(Collection<Long> dataIds) {
        Map<Long, Object[]> map = new HashMap<>(8);
        if (dataIds == null || dataIds.size() == 0) {
            return map;
        }
        String sql = "select fid,fvalue from t_bd_flexauxpropdata where fid in(?)".replace("?", join(dataIds));
        try (DataSet ds = DB.queryDataSet("FlexFieldDao", DBRoute.basedata, sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long fid = row.getLong("fid");
                String fvalue = row.getString("fvalue");
                Object[] rowData = new Object[]{fid, fvalue};
                map.put(fid, rowData);
            }
        }
        return map;
    }

    /**
     * Example: [3, 5] gives "3,5"; a null element is written as "null".
     */
    private static String join(Collection<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(String.valueOf(id));
        }
        return sb.toString();
    }

    /**
     * 通过基础资料条件，解析辅助属性值id
     *
     * @param flexField
     * @param bdFilter
     * @param flexDataId
     * @return
     */
    public static List<Long> loadBdDataId(String flexField, QFilter bdFilter, List<Long> flexDataId) {
        // Throws KDBizException before any load if the filter uses a property other than id,
        // number or name.
        checkBdFilterProp(bdFilter);
        String metaId = getMetaIdByFlexField(loadFlexPropByFlexField(flexField));
        DynamicObject[] metaDyns = BusinessDataServiceHelper.load(metaId, "id", new QFilter[]{bdFilter});
        if (metaDyns.length == 0) {
            return new ArrayList<>(0);
        }
        List<Object> metaIds = Arrays.stream(metaDyns).map(item -> item.getPkValue())
                .collect(Collectors.toList());
        //内置资料条件
        QFilter dimQ = new QFilter("auxproptype", "=", flexField)
                .and("auxpropval", "in", metaIds);
        if (flexDataId != null && flexDataId.size() > 0) {
            dimQ.and("hg", "in", flexDataId);
        }
        //分录属性表
        //文本字段则使用txt表
        int pkDbType = MetadataServiceHelper.getDataEntityType(metaId).getPrimaryKey().getDbType();
        String detailTable = ENTITY_AUXPROP_BD;
        if (pkDbType == java.sql.Types.VARCHAR) {
            detailTable = ENTITY_AUXPROP_TXT;
        }
        DynamicObject[] dyns = BusinessDataServiceHelper.load(detailTable, "hg,auxproptype,auxpropval", new QFilter[]{dimQ});
        // hg references the main value row, so its id is the id returned to the caller.
        return Arrays.stream(dyns)
                .map(item -> item.getLong("hg.id"))
                .collect(Collectors.toList());
    }

    /**
     * Returns the first bd_auxproperty record for the flex field, or null if none exists.
     */
    public static DynamicObject loadFlexPropByFlexField(String flexField) {
        QFilter q = new QFilter("flexfield", "=", flexField);
        DynamicObject[] dyns = BusinessDataServiceHelper.load(ENTITY_FLEXPROP, "flexfield,valuetype,valuesource,fassistanttype", new QFilter[]{q});
        return dyns.length > 0 ? dyns[0] : null;
    }

    /**
     * 获取维度关联属性对应的meta
     *
     * @param flexPropDyn
     * @return
     */
    public static String getMetaIdByFlexField(DynamicObject flexPropDyn) {
        if (flexPropDyn == null) {
            return null;
        }
        String valueType = flexPropDyn.getString("valuetype");
        if ("2".equals(valueType)) {
            return "bos_assistantdata_detail";
        } else {
            return flexPropDyn.getString("valuesource.id");
        }
    }

    /**
     * recombine splits the filter into its component filters, and only the first one with an
     * unsupported property is reported. A component whose property is "1" is also let through. It
     * either throws or returns true.
     */
    private static boolean checkBdFilterProp(QFilter bdFilter) {
        Set<String> validProp = new HashSet<>(8);
        validProp.add("id");
        validProp.add("number");
        validProp.add("name");
        QFilter[] array = bdFilter.recombine();
        Optional<QFilter> notValid = Arrays.stream(array)
                .filter(q -> !validProp.contains(q.getProperty()))
                .findFirst();
        if (notValid.isPresent() && !"1".equals(notValid.get().getProperty())) {
            throw new KDBizException("not support prop :" + notValid.get().getProperty());
        }
        return true;
    }


    /**
     * 获取所有维度实体以及基础实体的关联
     *
     * @return
     */
    private static Map<String, Map<String, Object>> getAllFlexPropInfo() {
        String sql = "select * from t_bas_flex_property";
        Map<String, Map<String, Object>> infoMaps = new HashMap<>(8);
        try (DataSet ds = DB.queryDataSet("FlexFieldDao", DBRoute.basedata, sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                String flexfield = row.getString("fflexfield");
                String valuetype = row.getString("fvaluetype");
                String valuesource = row.getString("fvaluesource");
                Long assistanttype = row.getLong("fassistanttype");
                Map<String, Object> info = infoMaps.computeIfAbsent(flexfield, k -> new HashMap<>(8));
                info.put("flexfield", flexfield);
                info.put("valuetype", valuetype);
                info.put("valuesource", valuesource);
                info.put("assistanttype", assistanttype);
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return infoMaps;
    }

    /**
     * 判断维度字段类型和值类型的匹配信息
     *
     * @param flexfield
     * @param valuetype 值类型
     * @return
     */
    private static boolean matchFlexfieldValueType(String flexfield, String valuetype, Map<String, Map<String, Object>> flexInfoMaps) {
        if (valuetype == null || valuetype.length() == 0) {
            throw new KDBizException("valuetype must be not null");
        }
        Map<String, Object> info = flexInfoMaps.get(flexfield);
        if (info == null) {
            return false;
        }
        String valueSource = (String) info.get("valuesource");
        return valuetype.equals(valueSource);
    }

    /**
     * 判断是否是辅助属性-基础资料
     *
     * @param flexfield
     * @return
     */
    private static boolean ifFlexfieldBasedata(String flexfield, Map<String, Map<String, Object>> flexInfoMaps) {
        // Passes the literal "2", so the empty-valuetype exception cannot arise here.
        return matchFlexfieldValueType(flexfield, "2", flexInfoMaps);
    }

    /**
     * 判断是否是辅助属性-手工数据
     *
     * @param flexfield
     * @return
     */
    private static boolean ifFlexfieldHanddata(String flexfield, Map<String, Map<String, Object>> flexInfoMaps) {
        return matchFlexfieldValueType(flexfield, "2", flexInfoMaps);
    }

    /**
     * 判断是否是辅助属性-辅助资料
     *
     * @param flexfield
     * @return
     */
    private static boolean ifFlexfieldFzdata(String flexfield, Map<String, Map<String, Object>> flexInfoMaps) {
        return matchFlexfieldValueType(flexfield, "2", flexInfoMaps);
    }


}
