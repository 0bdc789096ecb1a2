/*
 * Reads, saves and matches flexible accounting data attached to bills. The read path loads the
 * bills and builds FlexFieldData entries per bill and field. It then fills their values in one
 * pass and can turn them into DataSets. Saving splits the input into batches of 100 and writes
 * them in a new transaction, rolling back on any failure. The query and matching methods select
 * data ids by intersecting per-dimension filters or by comparing stored JSON values.
 */
package kd.taxc.bdtaxr.business.bos;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.business.bos.flexfield.AssistFieldDao;
import kd.taxc.bdtaxr.business.bos.flexfield.FlexFieldDao;
import kd.taxc.bdtaxr.business.bos.flexfield.FlexFieldData;
import kd.taxc.bdtaxr.business.bos.flexfield.FlexFieldHelper;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter.DimFilter;
import kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter.FlexFilterBuilder;

/**
 * 辅助核算相关业务接口
 */
public class FlexFieldBusiness {
    private static Log LOGGER = LogFactory.getLog(FlexFieldBusiness.class);


    /**
     * 获取第一个辅助核算数据集
     *
     * @return 无数据集时返回null
     */
    public static DataSet getFlexValueDataSet(List<Long> billIds, String metaKey, List<String> fieldKeys) {
        // Returns whichever DataSet the map iterates first, so the choice depends on the map the
        // helper builds.
        Map<String, DataSet> dsMap = getFlexValueDataSetMulti(billIds, metaKey, fieldKeys);
        if (dsMap.size() > 0) {
            return dsMap.values().toArray(new DataSet[0])[0];
        }
        return null;
    }

    public static Map<String, DataSet> getFlexValueDataSetMulti(List<Long> billIds, String metaKey, List<String> fieldKeys) {
        // Bill grouping is discarded here; entries from all bills are merged before the DataSets
        // are built.
        Map<Long, List<FlexFieldData>> data = getFlexDetailData(billIds, metaKey, fieldKeys);
        List<FlexFieldData> allData = new ArrayList<>(10);
        for (List<FlexFieldData> itemList : data.values()) {
            allData.addAll(itemList);
        }
        return FlexFieldHelper.getAllFlexFieldDataSet(allData);
    }

    /**
     * 查询详细数据，用于辅助核算字段的值查询
     * 领域模型
     * 适用场景，需要查询详细辅助核算信息
     *
     * @param metaKey    单据或者实体标识
     * @param fieldPaths 字段标识，支持直接选中，或者字段扩展
     * @return 包含详细数据的key,辅助核算数据集合
     */
    public static Map<Long, List<FlexFieldData>> getFlexDetailData(List<Long> billIds, String metaKey, List<String> fieldPaths) {
        MetadataServiceHelper.getDataEntityType(metaKey);
        QFilter billIdF = new QFilter("id", "in", billIds);
        // The field paths are both the select list and the fields examined per bill, so each one
        // must be a field valid for metaKey.
        String selectKeys = String.join(",", fieldPaths.toArray(new String[0]));
        // The id field is read below from each loaded bill.
        DynamicObject[] bills = BusinessDataServiceHelper.load(metaKey, selectKeys, new QFilter[]{billIdF});

        Map<Long, List<FlexFieldData>> billFlexFieldInfoMap = new HashMap<>(8);
        for (DynamicObject bill : bills) {
            Long billId = bill.getLong("id");
            // Bills returned more than once by the load append to the same list rather than
            // replacing it.
            List<FlexFieldData> infoList = billFlexFieldInfoMap.computeIfAbsent(billId, k -> new ArrayList<>(10));
            for (String fieldK : fieldPaths) {
                // One bill and field may produce several entries, all appended in field-path
                // order.
                List<FlexFieldData> billInfos = FlexFieldHelper.initFlexFieldData(bill, FlexFieldHelper.getField(metaKey, fieldK), null);
                infoList.addAll(billInfos);
            }
        }
        //将dataValue填充值
        List<FlexFieldData> allInfo = new ArrayList<>(10);
        for (List<FlexFieldData> infoList : billFlexFieldInfoMap.values()) {
            allInfo.addAll(infoList);
        }
        // Values are filled once for all bills together after collection, rather than per bill.
        // The lists stored in the returned map are the ones filled here.
        FlexFieldHelper.initFlexValue(allInfo);
        return billFlexFieldInfoMap;
    }


    /**
     * 保存辅助核算数据
     *
     * @param values
     * @param flexType
     * @return 保存结果，key对应的辅助核算数据ID
     */
    public static Map<String, Long> saveFlexValue(Map<String, Map<String, Object>> values, FlexFieldTypeEnum flexType) {
        return saveFlexValueBatch(values, flexType);
    }

    /**
     * Only FLEXPROP is written; any other type makes the first batch throw, so nothing is saved.
     * An empty input saves nothing and returns an empty map.
     */
    private static Map<String, Long> saveFlexValueBatch(Map<String, Map<String, Object>> values, FlexFieldTypeEnum flexType) {
        Map<String, Long> result = new HashMap<>(64);
        List<Map<String, Map<String, Object>>> batchListData = new ArrayList<>();
        int chunkSize = 100;//一次处理 100条
        AtomicInteger counter = new AtomicInteger(0);
        values.forEach((k, v) -> {
            // Integer division assigns consecutive entries to batches. Indexes 0 to 99 go to batch
            // 0 and 100 to batch 1, so 250 entries become batches of 100, 100 and 50. The
            // LinkedHashMap keeps each batch in the input's iteration order.
            int index = counter.getAndIncrement() / chunkSize;
            if (batchListData.size() <= index) {
                batchListData.add(new LinkedHashMap<>(128));
            }
            batchListData.get(index).put(k, v);
        });
        // The writes run in a transaction separate from any caller transaction, so a rollback here
        // affects only this save.
        try (TXHandle h = TX.requiresNew()) {
            try {
                for (Map<String, Map<String, Object>> bachData : batchListData) {
                    if (FlexFieldTypeEnum.FLEXPROP == flexType) {
                        result.putAll(FlexFieldDao.addFlexPropData(bachData));
                    } else {
                        // This is thrown inside the try, so it is logged, marks the transaction
                        // for rollback and is rethrown wrapped with its stack trace message.
                        throw new KDBizException("flextype not support:" + flexType);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("saveFlexValue fail：{}", ExceptionUtils.getExceptionStackTraceMessage(e));
                // Marking rollback before rethrowing undoes batches already written, so a save
                // never leaves a partial set of batches.
                h.markRollback();
                throw new KDBizException(ExceptionUtils.getExceptionStackTraceMessage(e));
            }
        }
        return result;
    }

    /**
     * 根据过滤器查询
     *
     * @return 辅助核算主档ID
     */
    public static Set<Long> queryFlexDataIdByDimFilter(FlexFilterBuilder filterBuilder, FlexFieldTypeEnum flexType) {
        // The result is the intersection of the ids matched by each dimension filter.
        Map<String, DimFilter> dimFilters = filterBuilder.getDimFilterMap();
        Set<Long> dataIds = new HashSet<>(8);
        // The first dimension seeds the set and later ones narrow it. For example, {1,2,3} then
        // {2,3,4} gives {2,3}. With no filters the result is empty.
        boolean init = false;
        for (Map.Entry<String, DimFilter> entry : dimFilters.entrySet()) {
            String flexField = entry.getKey();
            QFilter dimQ = entry.getValue().getDimQueryFilter();
            List<Long> dimFilterDataIds = new ArrayList<>(10);
            if (FlexFieldTypeEnum.ACCOUNTDIMENSION == flexType) {
                dimFilterDataIds = AssistFieldDao.loadBdDataId(flexField, dimQ, null);
            } else if (FlexFieldTypeEnum.FLEXPROP == flexType) {
                dimFilterDataIds = FlexFieldDao.loadBdDataId(flexField, dimQ, null);
            }
            if (!init) {
                dataIds.addAll(dimFilterDataIds);
                init = true;
            } else {
                dataIds.retainAll(dimFilterDataIds);
            }
        }
        return dataIds;
    }

    /**
     * 维度匹配
     */
    public static List<Long> matchDimention(List<Long> toBeMatchfelxDataIds, Long targetFelxDataId, FlexFieldTypeEnum flexType) {
        List<Long> matchDimentionDataIds = new ArrayList<>(10);
        if (flexType == FlexFieldTypeEnum.FLEXPROP) {
            Map<Long, Object[]> toBeMatchfelxDatas = FlexFieldDao.queryMainDataByFid(toBeMatchfelxDataIds);
            Map<Long, Object[]> targetFelxDatas = FlexFieldDao.queryMainDataByFid(Collections.singletonList(targetFelxDataId));

            Object[] targetData = targetFelxDatas.get(targetFelxDataId);
            // Returns null, not an empty list, when the target's row is missing, malformed or has
            // no stored value.
            if (targetData == null || targetData.length != 2 || targetData[1] == null) {
                return null;
            }
            String targetValue = (String) targetData[1];
            JSONObject targetJson = JSON.parseObject(targetValue);
            TreeMap sortedTarget = new TreeMap();
            // Copying into a TreeMap orders the top-level keys, so toString gives the same text
            // regardless of JSON key order. For example, {"b":2,"a":1} and {"a":1,"b":2} both
            // become {a=1, b=2}.
            sortedTarget.putAll(targetJson);
            String sortedTargetString = sortedTarget.toString();

            for (Object[] rowData : toBeMatchfelxDatas.values()) {
                if (rowData == null || rowData.length != 2) {
                    continue;
                }
                // Each row holds the data id in the first slot and its JSON value in the second.
                Long tobeMatchDataId = (Long) rowData[0];
                //等于自己
                if (targetFelxDataId.equals(tobeMatchDataId)) {
                    matchDimentionDataIds.add(tobeMatchDataId);
                    continue;
                }
                String tobeMatchDataValue = (String) rowData[1];
                if (tobeMatchDataValue == null) {
                    continue;
                }
                JSONObject tobeMatchJson = JSON.parseObject(tobeMatchDataValue);
                TreeMap sortedTobeMatch = new TreeMap();
                sortedTobeMatch.putAll(tobeMatchJson);
                String sortedTobeMatchStr = sortedTobeMatch.toString();
                // Candidates match only when every key and value string equals the target's, so
                // extra or missing keys prevent a match.
                if (sortedTargetString.equals(sortedTobeMatchStr)) {
                    matchDimentionDataIds.add(tobeMatchDataId);
                }
            }

        } else {
            throw new KDBizException("flex type not support :" + flexType);
        }
        return matchDimentionDataIds;
    }

}
