/*
 * Translates between organization-mapping ids, basedata metadata ids and flex
 * (accounting-dimension) field codes, and uses those codes to build query filters over custom data
 * sources. An instance reads t_tctb_orgmapentity and t_bas_flex_property on first use, joins them
 * through the mapping-group id, and keeps two lookup maps for its lifetime; every public instance
 * method calls init first. The static methods resolve a data-source field and, by its flex type,
 * take codes either from the cached join or from a per-name lookup in TableFlexHelper. They then
 * prefix the codes with the field's property path or wrap them in DimFilter conditions.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCustomSourceDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter.DimFilter;
import kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter.FlexFilterBuilder;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/*
 * 机构映射核算维度辅助类
 */
public class TaxOrgMappingFlexHelper {

    /**
     * Guards init so the two queries run once per instance; the caches are never rebuilt, so a new
     * instance is needed to see changed mappings.
     */
    private boolean init = false;

    /**
     * Org-mapping id to flex field code, built from the join in getFlexTypeMapByOrgmapId.
     */
    private Map<Long, String> cacheFlexPropNumberMapByOrgmapId;

    /**
     * Metadata id (value source) to flex field code; rows with value type "2" are filed under
     * bos_assistantdata_detail instead of their own source.
     */
    private Map<String, String> cacheFlexPropNumberMapByMetaId;

    /**
     * 初始化核算维的编码
     */
    private void init() {
        if (!init) {
            // orgmapId,新分组-核算维type表的guid;flexProps,t_bas_flex_property具体字段
            Map<Long, Long> orgMapId = queryOrgMap();
            // queryFlexProp only receives the group ids, so its rows have to be mapped back to
            // org-mapping ids through orgMapId in the next step.
            List<Object[]> flexProps = queryFlexProp(orgMapId.values());
            cacheFlexPropNumberMapByOrgmapId = getFlexTypeMapByOrgmapId(orgMapId, flexProps);
            cacheFlexPropNumberMapByMetaId = getFlexTypeMapByMetaId(flexProps);
            init = true;
        }
    }

    public String getFlexFieldByOrgMapId(Long orgmapId) {
        init();
        return cacheFlexPropNumberMapByOrgmapId.get(orgmapId);
    }

    /**
     * 通过基础资料的metaId获取核算维字段
     * 
     * @param metaId － 基础资料meta Id
     * @return
     */
    public String getFlexFieldByOrgMetaid(String metaId) {
        init();
        return cacheFlexPropNumberMapByMetaId.get(metaId);
    }

    public String getMetaIdByOrgFlexField(String flexField) {
        init();
        // Reverse lookup by scanning the metadata map; when several metadata ids share the code,
        // whichever entry HashMap iteration reaches first is returned, and a null flexField
        // matches nothing, giving null.
        Optional<Map.Entry<String, String>> op = cacheFlexPropNumberMapByMetaId.entrySet().stream()
                .filter(item -> item.getValue().equals(flexField)).findFirst();
        return op.isPresent() ? op.get().getKey() : null;
    }

    /**
     * 将orgmapId字段对应的值，转换为核算维字段Number对应的值
     *
     * @param value <orgmapId,值>
     * @return
     */
    public Map<String, Object> getFlexValueByOrgmapId(Map<Long, Object> value) {
        init();
        Map<String, Object> flexData = new HashMap<>(8);
        for (Map.Entry<Long, Object> entrySet : value.entrySet()) {
            Long orgmapId = entrySet.getKey();
            Object v = entrySet.getValue();
            String flexFieldCode = cacheFlexPropNumberMapByOrgmapId.get(orgmapId);
            // Ids with no flex field are dropped, so the result can be smaller than the input:
            // {7:a, 9:b} with only 7 mapped to f1 gives {f1:a}; two ids mapped to one code keep
            // the value iterated last.
            if (flexFieldCode == null) {
                continue;
            }
            flexData.put(flexFieldCode, v);
        }
        return flexData;
    }

    /**
     * 将orgMapObject字段对应的值，转换为核算维字段Number对应的值
     *
     * @param value <metaId,值>
     * @return
     */
    public Map<String, Object> getFlexValueByMetaId(Map<String, Object> value) {
        init();
        Map<String, Object> flexData = new HashMap<>(8);
        for (Map.Entry<String, Object> entrySet : value.entrySet()) {
            String metaId = entrySet.getKey();
            Object v = entrySet.getValue();
            // Same dropping and overwrite rules as getFlexValueByOrgmapId, keyed by metadata id.
            String flexFieldCode = cacheFlexPropNumberMapByMetaId.get(metaId);
            if (flexFieldCode == null) {
                continue;
            }
            flexData.put(flexFieldCode, v);
        }
        return flexData;
    }

    /**
     * 将flexProp转化为map<orgmapId,flexField>
     * 
     * @param orgMap
     * @param flexPropList
     * @return
     */
    private static Map<Long, String> getFlexTypeMapByOrgmapId(Map<Long, Long> orgMap, List<Object[]> flexPropList) {
        // 转换flexProp的关联关系orgMap为map<flexPropId,orgMapId>
        Map<Long, Long> flexIdMap = new HashMap<>(8);
        // Inverts org-mapping to group into group to org-mapping; if two org mappings share one
        // group, only the last one iterated survives and the other gets no entry.
        for (Map.Entry<Long, Long> entry : orgMap.entrySet()) {
            flexIdMap.put(entry.getValue(), entry.getKey());
        }
        Map<Long, String> map = new HashMap<>(8);
        for (Object[] row : flexPropList) {
            Long entryid = (Long)row[0];
            String flexfield = (String)row[2];
            // Every row was queried by a group id taken from orgMap, so the inverted lookup finds
            // an org-mapping id; when a group has several property rows, the last row's flexfield
            // wins.
            map.put(flexIdMap.get(entryid), flexfield);
        }
        return map;
    }

    /**
     * 将flexProp转化为map<metaId,flexField>
     * 
     * @param flexPropList
     * @return
     */
    private static Map<String, String> getFlexTypeMapByMetaId(List<Object[]> flexPropList) {
        Map<String, String> map = new HashMap<>(8);
        for (Object[] row : flexPropList) {
            String valuesource = (String)row[1];
            String flexfield = (String)row[2];
            String valuetype = (String)row[3];
            // All value type "2" rows collapse onto the single assistant-data key, so only the
            // last such row's flexfield is kept.
            if ("2".equals(valuetype)) {
                valuesource = "bos_assistantdata_detail";
            }
            map.put(valuesource, flexfield);
        }
        return map;
    }

    /**
     * 获取机构映射，获取机构映射与新表mapobjectnew的map值 <机构映射ID,新机构映射分组表id>
     * 
     * @return
     */
    private Map<Long, Long> queryOrgMap() {
        // Reads every org mapping with no filter on the taxc route; fmapobjectnew is the group id
        // later matched against t_bas_flex_property.fentryid.
        String sql = "select fid,fmapobjectnew from t_tctb_orgmapentity";
        Map<Long, Long> map = new HashMap<>(8);
        try (DataSet ds = DB.queryDataSet("TaxOrgMappingFlexHelper", DBRoute.of("taxc"), sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long orgMapid = row.getLong("fid");
                Long fzsxId = row.getLong("fmapobjectnew");
                map.put(orgMapid, fzsxId);
            }
        }
        return map;
    }

    /**
     * 获取核算维表
     * 
     * @param fzsxIds
     * @return
     */
    private List<Object[]> queryFlexProp(Collection<Long> fzsxIds) {
        // Returns early on no ids, since joining an empty set would leave the IN list empty.
        if (fzsxIds == null || fzsxIds.size() <= 0) {
            return new ArrayList<>(0);
        }
        String sql = "select fentryid,fvaluesource,fflexfield,fvaluetype from t_bas_flex_property where fentryid in(?)";
        // The joined Long values are placed straight into the SQL text in place of the single ?,
        // e.g. [11, 12] gives in(11,12).
        sql = sql.replace("?", joinId(fzsxIds));
        List<Object[]> data = new ArrayList<>(10);
        try (DataSet ds = DB.queryDataSet("TaxOrgMappingFlexHelper", DBRoute.basedata, sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long entryid = row.getLong("fentryid");
                String valuesource = row.getString("fvaluesource");
                String flexfield = row.getString("fflexfield");
                String fvaluetype = row.getString("fvaluetype");
                data.add(new Object[] {entryid, valuesource, flexfield, fvaluetype});
            }
        }
        return data;
    }

    /**
     * Comma-joins ids in iteration order with no separator before the first, e.g. [3, 5, 8] gives
     * 3,5,8.
     */
    private String joinId(Collection<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * 获取数据源中自定义方式取数时的核算维度字段名用于多维分析
     * 
     * @param: datasourceId :数据集id
     * @param: fieldId :数据源字段id
     * @param: orgmapIds :机构映射id
     * @return: key是机构映射id，value是字段全路径
     */
    public static Map<Long, String> getFlexFieldNameFromDataSet(Long datasourceId, Long fieldId, List<Long> orgmapIds) {
        // Loads the custom source by id and hands it to getFlexFieldNameFromDataSource.
        CustomSource customSource = TaxcCustomSourceDataServiceHelper.queryCustomSource(datasourceId);
        return getFlexFieldNameFromDataSource(customSource, fieldId, orgmapIds);
    }

    public static Map<Long, String>
        getFlexFieldNameFromDataSource(CustomSource customSource, Long fieldId, List<Long> orgmapIds) {
        // The lookup passes the source's table id as its data-source id, and every code returned
        // is prefixed with the field's full property path, e.g. path entry.dim with code f0001
        // becomes entry.dim.f0001.
        CustomSource.EntityField entityField = customSource.getDatasourceFieldById(fieldId);
        Map<Long, String> flexFieldMap = getDataSourceFlexfieldByOrgMappingId(customSource.getTableId(), fieldId, orgmapIds);
        String propPath = entityField.getFullPropName();
        // 遍历设置 value为fullPropName+"."+flexField
        for (Map.Entry<Long, String> entry : flexFieldMap.entrySet()) {
            // setValue rewrites the map built by the lookup in place instead of copying it.
            entry.setValue(propPath + "." + entry.getValue());
        }
        return flexFieldMap;
    }

    /**
     * 获取数据集字段中orgField的字段名称，并设置为全路径
     * 
     * @param customSource
     * @return
     */
    public static Map<Long, String> getOrgmapFieldNameFromDatasource(CustomSource customSource) {
        Map<Long, String> fieldNameMap = new HashMap<>(8);
        // 获取到数据源下所有机构字段
        List<CustomSource.EntityField> mapFields = customSource.getAllAccessmapFiled();
        for (CustomSource.EntityField mapField : mapFields) {
            // A field with no flex type maps directly: only its first accessmap id becomes a key,
            // paired with the plain property path.
            if (mapField.getFlexFieldType() == null) {
                fieldNameMap.put(mapField.getAccessmapIds().get(0), mapField.getFullPropName());
                continue;
            }
            Map<Long, String> flexMapNames =
                getFlexFieldNameFromDataSource(customSource, mapField.getId(), mapField.getAccessmapIds());
            // putAll lets a later field overwrite an earlier entry for the same org-mapping id.
            if (flexMapNames != null) {
                fieldNameMap.putAll(flexMapNames);
            }
        }
        return fieldNameMap;
    }

    /**
     * 获取和机构映射关联的表的flexfield
     * 
     * @param datasourceId
     * @param fieldId
     * @param orgMappingIdList
     * @return
     */
    private static Map<Long, String> getDataSourceFlexfieldByOrgMappingId(Long datasourceId, Long fieldId,
        List<Long> orgMappingIdList) {
        return getDataSourceFlexfieldByOrgMappingIdNew(datasourceId, fieldId, orgMappingIdList);
    }

    /**
     * 获取和机构映射关联的表的flexfield,从新表获取（核算维度）
     * 
     * @param datasourceId
     * @param fieldId
     * @param orgMappingIdList
     * @return
     */
    private static Map<Long, String> getDataSourceFlexfieldByOrgMappingIdNew(Long datasourceId, Long fieldId,
        List<Long> orgMappingIdList) {
        CustomSource source = TaxcCustomSourceDataServiceHelper.queryCustomSource(datasourceId);
        CustomSource.EntityField field = source.getDatasourceFieldById(fieldId);
        FlexFieldTypeEnum flexFieldType = field.getFlexFieldType();
        // Account-dimension fields skip the cached join and are matched by metadata id and mapping
        // name instead.
        if (FlexFieldTypeEnum.ACCOUNTDIMENSION == flexFieldType) {
            return getDataSourceFlexfieldByOrgMappingIdOld(datasourceId, fieldId, orgMappingIdList);
        }
        Map<Long, String> map = new HashMap<>(8);
        // A fresh helper runs both database queries on every call of this method; the loop then
        // reuses its caches.
        TaxOrgMappingFlexHelper helper = new TaxOrgMappingFlexHelper();
        for (Long orgMappingId : orgMappingIdList) {
            // Ids without a flex field are left out of the map.
            String flexField = helper.getFlexFieldByOrgMapId(orgMappingId);
            if (flexField == null) {
                continue;
            }
            map.put(orgMappingId, flexField);
        }
        return map;
    }

    /**
     * 获取和机构映射关联的表的flexfield，按核算维度类型匹配
     * map的key为tctb_orgmapentity的id
     * 
     * @param datasourceId
     * @param fieldId
     * @param orgMappingIdList
     * @return
     */
    private static Map<Long, String> getDataSourceFlexfieldByOrgMappingIdOld(Long datasourceId, Long fieldId,
        List<Long> orgMappingIdList) {
        // Each loaded mapping is tried, so the result holds every mapping whose metadata id and
        // name match a dimension type.
        Map<Long, String> map = new HashMap<>(8);
        // tctb_orgmapentity的对象集合
        DynamicObject[] orgMapEntitys = BusinessDataServiceHelper.load(
            "tctb_orgmapentity", "id,mapobject,name",
            new QFilter[0]);
        CustomSource source = TaxcCustomSourceDataServiceHelper.queryCustomSource(datasourceId);
        // 数据源实体下的数据字段
        CustomSource.EntityField field = source.getDatasourceFieldById(fieldId);
        FlexFieldTypeEnum flexFieldType = field.getFlexFieldType();
        for (DynamicObject orgMapDyn : orgMapEntitys) {
            Long mapId = orgMapDyn.getLong("id");
            String metaId = orgMapDyn.getString("mapobject.id");
            String mapName = orgMapDyn.getString("name");
            // For any other flex type no row adds an entry, and an empty map is returned.
            if (FlexFieldTypeEnum.ACCOUNTDIMENSION == flexFieldType) {
                // Each mapping costs one bd_asstacttype load, matched on both its metadata id and
                // its name.
                String targetFlexField = TableFlexHelper.getAsstactFlexFieldByMetaId(metaId, mapName);
                // 找到对应的核算维字段时塞值
                if (targetFlexField != null) {
                    map.put(mapId, targetFlexField);
                }
            }
        }
        return map;
    }

    /**
     * 获取过滤器
     * 
     * @param datasourceId
     * @param fieldId
     * @param dimIdsMap <orgmapId,值>
     * @return
     */
    public static QFilter getFlexFilter(Long datasourceId, Long fieldId, Map<Long, List<Object>> dimIdsMap) {
        // fieldKey is null when fieldId is null and the source has no flex-typed field.
        String fieldKey = getFieldKeyFromDatasource(datasourceId, fieldId);
        List<Long> orgmapIds = new ArrayList<>(10);
        orgmapIds.addAll(dimIdsMap.keySet());
        // Map<orgMapId, flexFieldCode>
        Long flexFieldId = fieldId == null ? getFirstFlexFieldIdFromDatasource(datasourceId) : fieldId;
        Map<Long, String> orgMapWithFlexfieldCode = getDataSourceFlexfieldByOrgMappingId(datasourceId, flexFieldId, orgmapIds);
        FlexFilterBuilder builder = new FlexFilterBuilder(fieldKey);
        for (Map.Entry<Long, List<Object>> entry : dimIdsMap.entrySet()) {
            Long orgmapId = entry.getKey();
            String flexFieldKey = orgMapWithFlexfieldCode.get(orgmapId);
            // Mappings with no flex code are skipped together with their id lists; if none
            // resolve, the builder receives no dimension filters.
            if (StringUtil.isEmpty(flexFieldKey)) {
                continue;
            }
            List<Object> orgMapIdDetailIds = entry.getValue();
            DimFilter dimFilter = new DimFilter(flexFieldKey);
            // Each dimension becomes an id IN condition added through andDimFilter.
            dimFilter.andId("in", orgMapIdDetailIds);
            builder.andDimFilter(dimFilter);
        }
        return builder.getFilter();
    }

    /**
     * 通过fieldId获取fieldKey，fieldId为空时取第一个核算维类型的机构字段
     * 
     * @param datasourceId
     * @param fieldId
     * @return
     */
    private static String getFieldKeyFromDatasource(Long datasourceId, Long fieldId) {
        CustomSource datasource = TaxcCustomSourceDataServiceHelper.queryCustomSource(datasourceId);
        CustomSource.EntityField entityField = null;
        if (fieldId == null) {
            entityField = getFirstFlexField(datasource);
        } else {
            entityField = datasource.getDatasourceFieldById(fieldId);
        }
        // Reached with null when no flex-typed field exists for a null fieldId.
        if (entityField == null) {
            return null;
        }
        return entityField.getFullPropName();
    }

    // The id of the field that getFieldKeyFromDatasource picks when no field id is given.
    private static Long getFirstFlexFieldIdFromDatasource(Long datasourceId) {
        CustomSource.EntityField entityField = getFirstFlexField(TaxcCustomSourceDataServiceHelper.queryCustomSource(datasourceId));
        return entityField == null ? null : entityField.getId();
    }

    /**
     * First accessmap field with any flex type, in the order getAllAccessmapFiled returns; null if
     * there is none.
     */
    private static CustomSource.EntityField getFirstFlexField(CustomSource datasource) {
        for (CustomSource.EntityField item : datasource.getAllAccessmapFiled()) {
            if (item.getFlexFieldType() != null) {
                return item;
            }
        }
        return null;
    }
}
