/*
 * Resolves the model id of MultiTableEnum.TSCOO1 and hands the by-id declaration lookup to
 * DeclareMainServiceHelper.
 */
package kd.taxc.bdtaxr.common.helper.tpo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.tpo.MultiTableEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;

/**
 * 多表模式申报数据服务
 */
public class MultiDeclareDataServiceHelper {

    /**
     * Declaration main records (model TSC001) by id.
     */
    public static TaxResult<List<DynamicObject>> queryDeclareMainByIds(List<Long> declareIds) {
        // The model number from TSCOO1.getModel() is turned into a model id before the lookup.
        return DeclareMainServiceHelper.queryDeclareMainByIds(MultiTableEnum.getModelIdByNumber(MultiTableEnum.TSCOO1.getModel()), declareIds);
    }
}
