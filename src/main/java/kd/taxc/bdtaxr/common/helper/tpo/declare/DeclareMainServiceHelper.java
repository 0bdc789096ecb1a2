/*
 * Queries and keeps in step declaration main tables across model versions. The query methods first
 * resolve a main table entity name from the model ID. A blank name returns an empty TaxResult
 * instead of calling the remote DeclareMainService. The event methods take changed main rows,
 * collect their IDs, and do one of two things before raising the change event through
 * DeclareMainTableBusiness. For model 2 they sync the data into model 3 and evict cached
 * tpo_declare_base entries. For model 3 they evict the cached base data rows of that model's
 * table. Draft sync runs only when a parameter config switch is on.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.taxc.bdtaxr.business.paramconfig.ParamConfigBusiness;
import kd.taxc.bdtaxr.business.tpo.DeclareMainTableBusiness;
import kd.taxc.bdtaxr.common.dto.DeclareMainTableQueryDto;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.paramconfig.ParamConfigKeyEnum;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.enums.tpo.ModelVersionEnum;
import kd.taxc.bdtaxr.common.enums.tpo.MultiTableEnum;
import kd.taxc.bdtaxr.common.utils.DynamicObjectUtils;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 申报管理-申报主表服务Helper
 */
public class DeclareMainServiceHelper {

    /**
     * 根据申报表模型和源单据服务对应的扩展参数，获取申报主表数据
     *
     * @param modelId     申报表模型ID
     * @param extendParam 源单据服务对应的申报表参数
     * @return TaxResult 查询结果
     */
    public static TaxResult getDeclareMainData(Long modelId, Map<String, String> extendParam) {

        // A null modelId still resolves to "tcvat_nsrxx", so only a non-null ID with no mapped
        // declare table ends here early.
        String declareMainTable = getEntryName(modelId);
        if (StringUtils.isBlank(declareMainTable)) {
            return new TaxResult<>();
        }
        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(declareMainTable, "DeclareMainService", "queryDeclareMainId", modelId, extendParam);
    }


    /**
     * 根据申报表模型和申报表主表ID，获取申报主表数据
     *
     * @param modelId  申报表模型ID
     * @param entryIds 申报表主表ID
     * @return TaxResult&lt;List&lt;DynamicObject&gt;&gt; 申报主表数据
     */
    public static TaxResult<List<DynamicObject>> queryDeclareMainByIds(Long modelId, List<Long> entryIds) {

        // Uses the same resolution and early exit as getDeclareMainData.
        String declareMainTable = getEntryName(modelId);
        if (StringUtils.isBlank(declareMainTable)) {
            return new TaxResult<>();
        }

        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(declareMainTable, "DeclareMainService", "queryDeclareMainByIds", modelId, entryIds);
    }

    /**
     * 根据申报表主表ID，批量获取申报表模型版本
     *
     * @param declareIds 申报表主表ID
     * @return TaxResult&lt;Map&lt;Long, String&gt;&gt; 申报表主表ID与申报表模型版本的映射关系
     */
    public static TaxResult<Map<Long, String>> queryModelVersionByIds(List<Long> declareIds) {
        // Goes through invokeTaxcTpoCalculateService rather than invokeTaxcTpoService, as do the
        // other version and sync calls below.
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(Map.class, "DeclareMainService", "queryModelVersionByIds", declareIds);
    }


    /**
     * 根据申报表类型，批量获取申报表模型版本
     *
     * @param declareType 申报表类型
     * @return TaxResult&lt;Map&lt;String, String&gt;&gt; 申报表类型与申报表模型版本的映射关系
     */
    public static TaxResult<Map<String, String>> queryModelVersionByTypes(List<String> declareType) {
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(Map.class, "DeclareMainService", "queryModelVersionByTypes", declareType);
    }


    /**
     * Maps a model ID to its main table entity. For example, null gives "tcvat_nsrxx". An ID known
     * to MultiTableEnum gives that table's main table. An unknown ID gives null, which callers
     * treat as blank and use to skip the remote call.
     */
    private static String getEntryName(Long modelId) {
        String declareMainTable;
        if (modelId == null) {
            declareMainTable = "tcvat_nsrxx";
        } else {
            DeclareTable declareTable = MultiTableEnum.getDeclareTable(modelId);
            if (declareTable == null) {
                return null;
            }
            declareMainTable = declareTable.getMainTable();
        }
        return declareMainTable;
    }


    /**
     * 根据申报表模型和查询条件查询申报主表数据
     *
     * @param modelId       申报表模型ID
     */
    public static TaxResult<List<DynamicObject>> queryDeclareMainTable(Long modelId, DeclareMainTableQueryDto queryDto) {

        // Unlike getEntryName, no lookup is done here. Any non-null modelId, whatever its value,
        // uses the TSCOO1 main table, and null falls back to "tcvat_nsrxx".
        String declareMainTable = modelId != null ? MultiTableEnum.TSCOO1.getDeclareMainTable() : "tcvat_nsrxx";

        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(declareMainTable, "DeclareMainService", "queryDeclareMainTable", modelId, queryDto);

    }

    /**
     * 根据查询条件查询底稿主表数据
     *
     * @param queryDto 查询条件
     */
    public static TaxResult<List<DynamicObject>> queryDraftMainTable(DeclareMainTableQueryDto queryDto) {

        // Always uses the TSD001 main table and calls the remote queryTsdTable.
        String declareMainTable = MultiTableEnum.TSD001.getDeclareMainTable();

        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(declareMainTable, "DeclareMainService", "queryTsdTable", queryDto);

    }


    /**
     * 返回老模型字段与新模型字段对应关系的map
     * key:老模型字段   value：新模型字段
     */
    public static TaxResult<Map<String, String>> getModel2ToModel3FieldMap() {
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(Map.class, "DeclareMainService", "getModel2ToModel3FieldMap");
    }


    /**
     * 同步模型2与模型3的数据
     **/
    public static TaxResult<Boolean> syncModel2DataToModel3(List<Long> pKIds, DeclareOperationEnum operation) {
        // An empty or null ID list returns an empty TaxResult without calling the service or
        // touching the cache.
        if (EmptyCheckUtils.isEmpty(pKIds)) {
            return new TaxResult<>();
        }
        // A null operation is sent as a null operation string rather than being rejected.
        String operate = operation != null ? operation.getOperation() : null;
        TaxResult<Boolean> result = ServiceInvokeUtils.invokeTaxcTpoCalculateService(Boolean.class, "DeclareMainService", "syncModel2DataToModel3", pKIds, operate);
        // After the remote sync, the cached tpo_declare_base entries for these primary keys are
        // removed. This happens whatever the TaxResult reports, so a failed sync still evicts
        // them.
        DynamicObjectType type = EntityMetadataCache.getDataEntityType("tpo_declare_base");
        DataEntityCacheManager clearCacheManager = new DataEntityCacheManager(type);
        clearCacheManager.removeByPrimaryKey(pKIds.toArray(new Object[pKIds.size()]));
        return result;
    }

    /**
     * 触发模型2申报表事件变更
     */
    public static void fireModel2DeclareMainChangeEvent(DynamicObject[] mainModelData, DeclareOperationEnum operation) {
        // Null or empty input raises no event and runs no sync.
        if (EmptyCheckUtils.isEmpty(mainModelData)) {
            return;
        }
        // Each row must carry an "id" field, and IDs keep the array's order.
        List<Long> pkIds = Arrays.stream(mainModelData).map(v -> v.getLong("id")).collect(Collectors.toList());
        List<DynamicObject> declares = Arrays.stream(mainModelData).collect(Collectors.toList());
        // The sync runs before the event is triggered, so event handlers run after the model 3
        // data has been updated and the tpo_declare_base cache cleared. Its result is not checked.
        syncModel2DataToModel3(pkIds, operation);
        DeclareMainTableBusiness.triggerDeclareMainEvent(pkIds,
                declares, ModelVersionEnum.MODEL2, operation, "bdtaxr", null);
    }

    /**
     * 触发模型3申报表事件变更
     */
    public static void fireModel3DeclareMainChangeEvent(DynamicObject[] mainModelData, DeclareOperationEnum operation) {
        if (EmptyCheckUtils.isEmpty(mainModelData)) {
            return;
        }
        List<Long> pkIds = Arrays.stream(mainModelData).map(v -> v.getLong("id")).collect(Collectors.toList());
        List<DynamicObject> declares = Arrays.stream(mainModelData).collect(Collectors.toList());
        // Evicts cached base data before triggering the event. Model 3 does no model 2 sync.
        clearDeclareBaseDataCache(mainModelData, pkIds);
        DeclareMainTableBusiness.triggerDeclareMainEvent(pkIds,
                declares, ModelVersionEnum.MODEL3, operation, "bdtaxr", null);
    }

    private static void clearDeclareBaseDataCache(DynamicObject[] mainModelData, List<Long> pkIds) {
        // Only the first row's model is read, so every row passed in is taken to share one model.
        // The caller's empty check guarantees index 0 exists.
        DynamicObject declare = mainModelData[0];
        Long modelId = DynamicObjectUtils.getDynamicObjectValue(declare, "model");
        DeclareTable declareTable = MultiTableEnum.getDeclareTable(modelId);
        // No mapped declare table or no base data table for the model means nothing is evicted.
        if (declareTable == null || EmptyCheckUtils.isEmpty(declareTable.getBaseDataTable())) {
            return;
        }
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(declareTable.getBaseDataTable());
        DataEntityCacheManager clearCacheManager = new DataEntityCacheManager(type);
        clearCacheManager.removeByPrimaryKey(pkIds.toArray(new Object[pkIds.size()]));
    }

    /**
     * 触发申报表变更事件
     *
     * @param pKIds     申报表主表ID
     * @param mainModel 申报表主表
     * @param version   申报表版本
     * @param operation 申报表操作
     * @param source    事件来源
     * @param extParam  扩展参数
     */
    public static void fireDeclareMainChangeEvent(List<Long> pKIds, List<DynamicObject> mainModel,
                                                  ModelVersionEnum version, DeclareOperationEnum operation,
                                                  String source, Map<String, Object> extParam) {
        // Only MODEL2 triggers the sync first. An empty pKIds makes the sync return early, but the
        // event still fires.
        if (ModelVersionEnum.MODEL2 == version) {
            syncModel2DataToModel3(pKIds, operation);
        }
        DeclareMainTableBusiness.triggerDeclareMainEvent(pKIds,
                mainModel, version, operation, source, extParam);
    }

    /**
     * Runs unconditionally, unlike syncDraftData, which first checks the config switch.
     */
    public static TaxResult<Boolean> syncDraftToDeclareData(List<Long> pKIds, DeclareOperationEnum operation) {
        String operate = operation != null ? operation.getOperation() : null;
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(Boolean.class, "DeclareMainService", "syncDraftToDeclareData", pKIds, operate);
    }

    public static TaxResult<Boolean> syncDraftData(List<Long> pKIds, DeclareOperationEnum operation) {
        // Syncs only when the ENABLE_DRAFT_SYNC config value is exactly "1". For example, "0",
        // blank or null returns an empty TaxResult and makes no remote call.
        String enableSync = ParamConfigBusiness.getParamConfigByKey(ParamConfigKeyEnum.ENABLE_DRAFT_SYNC.getConfigType(), ParamConfigKeyEnum.ENABLE_DRAFT_SYNC.getConfigKey());
        if (StringUtils.isNotBlank(enableSync) && "1".equals(enableSync)) {
            String operate = operation != null ? operation.getOperation() : null;
            return ServiceInvokeUtils.invokeTaxcTpoCalculateService(Boolean.class, "DeclareMainService", "syncDraftData", pKIds, operate);
        }
        return new TaxResult<>();
    }
}
