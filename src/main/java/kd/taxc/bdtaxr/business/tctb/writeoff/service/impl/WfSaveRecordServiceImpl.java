/*
 * Saves write-off records and runs the bill write-back statements, or deletes records and runs the
 * undo statements. Each entry point first checks routes: when every route equals "taxc", all steps
 * run inside one new transaction that is marked for rollback on any exception. Otherwise the same
 * steps run with no transaction spanning them. executeBatch groups statement instances by SQL text
 * and sends their parameter arrays in chunks sized by calcBatchSize. Records are saved before the
 * bill updates run, and deleted before them.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfSaveRecordService;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseSqlVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseVo;

public class WfSaveRecordServiceImpl implements WfSaveRecordService {

    private static Log logger = LogFactory.getLog(WfSaveRecordServiceImpl.class);

    @Override
    public void saveReocrd(List<DynamicObject> recordDataList, WfReverseVo wfReverseVo) {
        // 所有sql更新是否是同一个库
        if (transactions(wfReverseVo.getRoute())) {
            // Every route is "taxc", so record saves and bill updates can share one transaction.
            saveSameDb(recordDataList, wfReverseVo);
        } else {
            saveOtherDb(recordDataList, wfReverseVo);
        }
    }

    @Override
    public void deleteReocrd(String billKey, List<Long> wfRecordId, List<WfReverseVo> wfReverseVoList) {
        List<String> routes = new ArrayList<>();
        // Routes of all the value objects are pooled, so a single non-taxc route anywhere sends
        // the whole delete down the separate path.
        wfReverseVoList.forEach(e -> routes.addAll(e.getRoute()));
        if (transactions(routes)) {
            deleteSameDb(billKey, wfRecordId, wfReverseVoList);
        } else {
            deleteOtherDb(billKey, wfRecordId, wfReverseVoList);
        }
    }

    /**
     * 计算批处理大小
     */
    private int calcBatchSize(int totalSize) {
        // Batch size grows with the total count: 1500 items fall in the second band, giving
        // batches of 1000, so two batches of 1000 and 500.
        if (totalSize <= 1000) {
            return 500;  // 小批量：每批500
        } else if (totalSize <= 10000) {
            return 1000; // 中批量：每批1000
        } else if (totalSize <= 50000) {
            return 2000; // 大批量：每批2000
        } else {
            return 3000; // 超大批量：每批3000
        }
    }

    private void executeBatch(List<WfReverseSqlVo> result, String route) {
        // An empty list runs nothing.
        if (result.size() > 0) {
            // The size is computed from the total across all statements, not from each grouped
            // statement.
            int batchSize = calcBatchSize(result.size());

            // Grouping by SQL text lets each distinct statement run as one batch over many
            // parameter rows.
            Map<String, List<Object[]>> temp = new HashMap<>();
            for (WfReverseSqlVo r : result) {
                List<Object[]> params = temp.get(r.getSql());
                if (null == params) {
                    params = new ArrayList<>();
                    temp.put(r.getSql(), params);
                }
                params.add(r.getValues().toArray(new Object[0]));
            }
            // 分批处理
            temp.forEach((k, v) -> {
                // Lists.partition gives consecutive sublists, the last one possibly shorter: 1200
                // rows with size 1000 become 1000 and 200.
                List<List<Object[]>> batchParams = Lists.partition(v, batchSize);
                batchParams.forEach(e -> DB.executeBatch(new DBRoute(route), k, e));
            });
        }
    }

    /**
     * 所有路由是否都为taxc库
     *
     * @param route
     * @return
     */
    private boolean transactions(List<String> route) {
        // An empty route list yields true, so having no routes counts as the same-database case.
        Boolean flag = true;
        for (String r : route) {
            if (!"taxc".equals(r)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private void saveSameDb(List<DynamicObject> recordDataList, WfReverseVo wfReverseVo) {
        // requiresNew opens a transaction of its own for this block; markRollback in the catch
        // makes the record saves and the bill updates roll back together.
        try (TXHandle tx = TX.requiresNew()) {
            try {
                logger.info("保存核销记录: 总数=" + (recordDataList != null ? recordDataList.size() : 0) + ", " + wfReverseVo.toString());

                // 批量保存核销记录
                if (null != recordDataList && recordDataList.size() > 0) {
                    // Records are saved in chunks; 2500 records give a batch size of 1000, so
                    // three save calls.
                    int batchSize = calcBatchSize(recordDataList.size());
                    List<List<DynamicObject>> batches = Lists.partition(recordDataList, batchSize);
                    for (List<DynamicObject> batch : batches) {
                        SaveServiceHelper.save(batch.toArray(new DynamicObject[0]));
                    }
                }

                // 执行工作流同步sql
                executeBatch(wfReverseVo.getPrimary(), wfReverseVo.getPrimaryRoute());
                executeBatch(wfReverseVo.getSecondary(), wfReverseVo.getSecondaryRoute());
            } catch (Exception e) {
                logger.error("保存核销记录异常: " + e.getMessage(), e);
                tx.markRollback();
                throw e;
            }
        }
    }

    private void deleteSameDb(String billKey, List<Long> wfRecordId, List<WfReverseVo> wfReverseVoList) {
        try (TXHandle tx = TX.requiresNew()) {
            try {
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(billKey);
                // 先删除核销记录
                DeleteServiceHelper.delete(mainEntityType, wfRecordId.toArray(new Object[0]));
                wfReverseVoList.forEach(wfReverseVo -> {
                    // 执行工作流同步sql
                    executeBatch(wfReverseVo.getPrimary(), wfReverseVo.getPrimaryRoute());
                    executeBatch(wfReverseVo.getSecondary(), wfReverseVo.getSecondaryRoute());
                });
            } catch (Exception e) {
                tx.markRollback();
                throw e;
            }
        }
    }

    private void saveOtherDb(List<DynamicObject> recordDataList, WfReverseVo wfReverseVo) {
        try {
            // 保存核销记录
            if (null != recordDataList && recordDataList.size() > 0) {
                // Here all records go in one save call, and no transaction spans this save and the
                // updates that follow.
                SaveServiceHelper.save(recordDataList.toArray(new DynamicObject[0]));
            }

            // 执行工作流同步sql
            executeBatch(wfReverseVo.getPrimary(), wfReverseVo.getPrimaryRoute());
            executeBatch(wfReverseVo.getSecondary(), wfReverseVo.getSecondaryRoute());
        } catch (Exception e) {
            logger.error("保存核销记录异常: " + e.getMessage(), e);
            throw e;
        }
    }

    private void deleteOtherDb(String billKey, List<Long> wfRecordId, List<WfReverseVo> wfReverseVoList) {
        try {
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(billKey);
            // 先删除核销记录
            DeleteServiceHelper.delete(mainEntityType, wfRecordId.toArray(new Object[0]));
            wfReverseVoList.forEach(wfReverseVo -> {
                // 执行工作流同步sql
                executeBatch(wfReverseVo.getPrimary(), wfReverseVo.getPrimaryRoute());
                executeBatch(wfReverseVo.getSecondary(), wfReverseVo.getSecondaryRoute());
            });
        } catch (Exception e) {
            // The exception is rethrown unchanged; unlike the save path, this one logs nothing.
            throw e;
        }

    }


}
