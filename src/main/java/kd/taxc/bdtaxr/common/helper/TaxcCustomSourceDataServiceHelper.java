/*
 * Query helpers over configured data-fetch tables. Most methods pass their arguments unchanged to
 * the CustomSourceFactory singleton, which returns rows, counts, sums or grouped sums for an
 * organization, date range and table id. Table metadata comes from DbQueryService as a
 * CustomSource. getMappingMeta and getQfilterByDetailRow work as a pair: the first maps
 * org-mapping entry ids to mapped object ids, and the second uses that map with a row of record
 * ids to turn each mapped field of a CustomSource into an equality or flex-dimension filter. No
 * state is held between calls.
 */
package kd.taxc.bdtaxr.common.helper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.CustomSourceFactory;
import kd.taxc.bdtaxr.business.customsource.DbQueryService;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxOrgMappingFlexHelper;

public class TaxcCustomSourceDataServiceHelper {


    /**
     * 通用查询对象
     * @param orgId 组织
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param tableId 取数配置id
     * @param fields 查询字段
     * @param whereFilter 过滤条件
     * @return
     */
    public static DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId,
                                             List<Long> fields, String whereFilter) {
        // The field ids and the raw filter string go to the factory as they are; nothing is parsed
        // or checked here.
        return CustomSourceFactory.getInstance().queryBizDataRetDoc(orgId, startDate,  endDate,  tableId,
                              fields, whereFilter);
    }

    /**
     * 通用查询对象
     * @param orgId 组织
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param tableId 取数配置id
     * @param selectKey 查询字段
     * @param whereFilter 过滤条件
     * @param accessLogic 过滤条件
     * @return
     */
    public static DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId,
                                             String selectKey, List<QFilter> whereFilter, String accessLogic) {
        // The 1 = 1 seed gives the and-chain a starting point, so an empty list yields a filter
        // that matches everything. A null list throws NullPointerException in the loop.
        QFilter q = new QFilter("1", "=", 1);
        for(QFilter qf: whereFilter) {
            q.and(qf);
        }
        // The combined filter is handed to the single-QFilter overload below.
        return queryBizDataRetDoc(orgId, startDate, endDate, tableId, selectKey, q, accessLogic);
    }

    /**
     * 通用查询对象
     * @param orgId 组织
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param tableId 取数配置id
     * @param selectKey 查询字段
     * @param whereFilter 过滤条件
     * @param accessLogic 过滤条件
     * @return
     */
    public static DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId,
                                             String selectKey, QFilter whereFilter, String accessLogic) {
        // Unlike the string-filter overloads, this one takes the filter as a QFilter plus an
        // accessLogic string, and passes both through.
        return CustomSourceFactory.getInstance().queryBizDataRetDoc(orgId, startDate, endDate, tableId,
                              selectKey,  whereFilter,  accessLogic);
    }

    /**
     * 通用查询对象数量
     * @param orgId
     * @param startDate
     * @param endDate
     * @param tableId
     * @param whereFilter
     * @param accessLogic
     * @return
     */
    public static int queryBizDataCount(long orgId, String startDate, String endDate, long tableId,
                                  QFilter whereFilter, String accessLogic) {
        // Count counterpart of the QFilter query above, taking the same organization, dates,
        // table, filter and accessLogic.
        return CustomSourceFactory.getInstance().queryBizDataCount(orgId, startDate, endDate, tableId,
                whereFilter, accessLogic);
    }

    /**
     * 通用查询对象
     * @param orgId 组织
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param tableId 取数配置id
     * @param selectKey 查询字段
     * @param selectKeyEntity 查询字段所在实体
     * @param whereFilter 过滤条件
     * @return
     */
    public static DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId,
                                             String selectKey, String selectKeyEntity, String whereFilter) {
        return CustomSourceFactory.getInstance().queryBizDataRetDoc(orgId, startDate, endDate, tableId,
                              selectKey, selectKeyEntity,  whereFilter);
    }

    /**
     * 查询和
     */
    public static BigDecimal queryBizDataRetSum(List<Long> orgId, Date startDate, Date endDate, long tableId,
                                                String selectKey,  String selectKeyEntity, String whereFilter,
                                                String accesslogic) {
        // This overload takes a list of organizations and Date bounds instead of date strings; the
        // sum itself comes from the factory.
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId, startDate, endDate, tableId,
                selectKey,  selectKeyEntity, whereFilter, accesslogic);
    }

    /**
     * 查询和
     */
    public static BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId,
                                                String selectKey,  String selectKeyEntity, String whereFilter,
                                                String accesslogic, Long categoryId) {
        // Single-organization sum with an extra categoryId passed through.
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId, startDate, endDate, tableId,
                selectKey,  selectKeyEntity, whereFilter, accesslogic, categoryId);
    }
    /**
     * 查询和
     */
    @Deprecated
    public static BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId,
                                                String selectKey,  String selectKeyEntity, String whereFilter,
                                                String accesslogic, Long categoryId, QFilter customFilter) {
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId, startDate, endDate, tableId,
                selectKey,  selectKeyEntity, whereFilter, accesslogic, categoryId,customFilter);
    }

    /**
     * 查询和
     */
    @Deprecated
    public static BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId,
                                                String selectKey,  String selectKeyEntity, String whereFilter,Map<String, QFilter> customFilter,
                                                String accesslogic) {
        // Note the argument order: customFilter comes before accesslogic in this signature but is
        // passed after it to the factory.
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId, startDate, endDate, tableId,
                selectKey,  selectKeyEntity, whereFilter, accesslogic,customFilter);
    }
    /**
     * 分组查询和
     */
    public static List<Map<String, Object>> queryGroupBizData(Long orgId, Date startDate, Date endDate, Long tableId,
                                                 String selectKey, String selectKeyEntity,  String whereFilter,
                                                 String accesslogic, Long categoryId) {
        // Grouped sums come back as one map per group row, as built by the factory.
        return CustomSourceFactory.getInstance().queryGroupBizData(orgId, startDate, endDate, tableId,
                selectKey,  selectKeyEntity, whereFilter, accesslogic, categoryId);
    }

    /**
     * 分组查询和
     */
    public static List<Map<String, Object>> queryGroupBizData(Long orgId, Date startDate, Date endDate,
                                                              Long tableId, List<String> selectKeyList,
                                                              QFilter whereFilter, String accesslogic,
                                                              List<Long> groupDims) {
        // This overload takes several select keys and a list of group dimension ids instead of one
        // key and a category.
        return CustomSourceFactory.getInstance().queryGroupBizData(orgId, startDate, endDate, tableId,
                selectKeyList, whereFilter, accesslogic, groupDims);
    }

    /**
     * 根据取数配置id获取维度映射
     *
     */
    public static Map<Long, String> queryAccessMapIdByTableId(Long tableId, List<Long> accessmapIds) {
        // The CustomSource is loaded anew on each call and then asked for the keys of the given
        // accessmap ids.
        CustomSource customSource = DbQueryService.getInstance().queryCustomSource(tableId);
        return customSource.getAccessmapKey(accessmapIds);
    }
    /**
     * 根据取数配置id获取取数来源
     *
     */
    public static CustomSource queryCustomSource(Long tableId) {
        CustomSource customSource = DbQueryService.getInstance().queryCustomSource(tableId);
        return customSource;
    }

    /**
     * 获取组织映射元数据
     * @return
     */
    public static Map<Long, String> getMappingMeta() {
        Map<Long, String> map = new HashMap<>(8);
        // An empty QFilter array loads every tctb_orgmapentity row, selecting only id and
        // mapobject.id.
        DynamicObject[] dyns = BusinessDataServiceHelper.load("tctb_orgmapentity", "id,mapobject.id", new QFilter[]{});
        for(DynamicObject dyn: dyns) {
            Long k = dyn.getLong("id");
            // Entries without a mapobject are left out, so a missing key in the returned map means
            // no mapped object.
            if (dyn.get("mapobject") != null) {
                String v = dyn.getString("mapobject.id");
                map.put(k, v);
            }
        }

        return map;
    }

    /**
     * 根据数据获取表过滤
     * @param mappintMeta 组织维度元数据
     * @param metaRecordIdData 元数据主键数据，key为元数据的id
     * @return
     */
    public static QFilter getQfilterByDetailRow(CustomSource source, Map<Long, String> mappintMeta, Map<String,Object> metaRecordIdData) {
        // q starts as 1 = 1 so that conditions can be and-ed onto it; validate records whether any
        // real condition was added.
        QFilter q = new QFilter("1", "=", 1);
        List<CustomSource.EntityField> allMapField = source.getAllAccessmapFiled();
        boolean validate = false;
        for (CustomSource.EntityField field : allMapField) {
            List<Long> fieldMappingIds = field.getAccessmapIds();
            // Fields with no flex type are plain dimensions matched by equality; the others are
            // flex dimensions that need a helper-built filter.
            if (field.getFlexFieldType() == null) {
                //非辅助维度
                Long fieldMappingId = fieldMappingIds.get(0);
                // Each id resolves in two steps: accessmap id to meta id through mappintMeta, then
                // meta id to record id through the row, and a gap at either step skips the field.
                // Example: ids [5], mappintMeta {5: "m1"} and row {"m1": 100} add fullPropName =
                // 100.
                String metaId = mappintMeta.get(fieldMappingId);
                if (metaId == null) {
                    continue;
                }
                Object recordId = metaRecordIdData.get(metaId);
                if (recordId == null) {
                    continue;
                }
                q.and(field.getFullPropName(), "=", recordId);
                validate = true;
            } else{
                // A flex field collects every accessmap id that resolves, each paired with a
                // one-element list holding its record id.
                Map<Long,List<Object>> dimIdsMap = new HashMap<>(8);
                for (Long fieldMappingId : fieldMappingIds) {
                    String metaId = mappintMeta.get(fieldMappingId);
                    if (metaId == null) {
                        continue;
                    }
                    Object recordId = metaRecordIdData.get(metaId);
                    if (recordId == null) {
                        continue;
                    }
                    dimIdsMap.put(fieldMappingId,Collections.singletonList(recordId));
                }
                // When no dimension resolves there is no flex filter, so the field adds nothing.
                if (dimIdsMap.size() == 0) {
                    continue;
                }
                // The flex filter is built from the field's own table id and field id plus the
                // collected dimension values.
                QFilter flexFilter = TaxOrgMappingFlexHelper.getFlexFilter(field.getCustomSource().getTableId(), field.getId(), dimIdsMap);
                q.and(flexFilter);
                validate = true;

            }

        }
        // Null, not the bare 1 = 1 filter, is returned when no field matched, so callers must
        // check for null before using the result.
        return validate? q: null;
    }

}
