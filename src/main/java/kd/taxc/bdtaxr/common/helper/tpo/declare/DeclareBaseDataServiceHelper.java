/*
 * Asks the remote DeclareBaseDataService whether base data records are already referenced. It can
 * answer per entity in one batch, for a whole list at once, or per record. It also resolves a
 * declaration model's primary key from its number. Each call goes through
 * ServiceInvokeUtils.invokeTaxcTpoService with the same method name as the helper.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 申报管理-申报基础数据底层相关业务Helper
 */
public class DeclareBaseDataServiceHelper {

    /**
     * 批量检查基础数据是否已被引用
     *
     * @param baseDataIdMap 基础数据实体名到基础数据ID列表的映射
     * @return TaxResult&lt;Map&lt;String, Boolean&gt;&gt; 基础数据实体名到基础数据是否已被引用的映射
     */
    public static TaxResult<Map<String, Boolean>> checkReferenceBatch(Map<String, List<Long>> baseDataIdMap) {
        // The map key is the base data entity name, and each value gives one Boolean for the whole
        // ID list under that name.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "DeclareBaseDataService", "checkReferenceBatch", baseDataIdMap);
    }

    /**
     * 检查基础数据是否已被引用
     *
     * @param baseDataIdList 基础数据ID列表
     * @return TaxResult&lt;Boolean&gt; 基础数据是否已被引用
     */
    public static TaxResult<Boolean> checkReference(String baseDataName, List<Long> baseDataIdList) {
        // Gives a single Boolean for the whole ID list of one entity, rather than one answer per
        // ID.
        return ServiceInvokeUtils.invokeTaxcTpoService(Boolean.class, "DeclareBaseDataService", "checkReference", baseDataName, baseDataIdList);
    }

    /**
     * 逐个检查基础数据是否已被引用
     *
     * @param baseDataIdList 基础数据ID列表
     * @return TaxResult&lt;Map&lt;Long, Boolean&gt;&gt; 基础数据ID到是否已被引用的映射
     */
    public static TaxResult<Map<Long, Boolean>> checkSingleReference(String baseDataName, List<Long> baseDataIdList) {
        // Unlike checkReference, this returns one Boolean per ID, keyed by the ID itself.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class, "DeclareBaseDataService", "checkSingleReference", baseDataName, baseDataIdList);
    }

    /**
     * 查询申报表模型主键id通过模型编码
     */
    public static TaxResult<Long> queryModelIdByNumber(String modelNumber) {
        // Passes the model number and declares a Long primary key as the result.
        return ServiceInvokeUtils.invokeTaxcTpoService(Long.class, "DeclareBaseDataService", "queryModelIdByNumber", modelNumber);
    }
}
