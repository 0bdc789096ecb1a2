/*
 * Fallback sub-service that always refuses to compare, throwing a business exception that names
 * the scheme id.
 */
package kd.taxc.bdtaxr.business.comparisonmodel.service.impl;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataCompareSubService;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareParams;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareResult;

/**
 * 默认比对子服务：比对逻辑属于各比对方案，方案未配置自己的子服务时不能比对。
 */
public class DataCompareSubService implements IDataCompareSubService {

    @Override
    public DataCompareResult compare(DataCompareParams params) {
        // The scheme id fills the %s of the localized message, so the user sees which scheme has
        // no sub-service of its own.
        throw new KDBizException(String.format(ResManager.loadKDString("数据比对方案未配置比对子服务：%s",
                "DataCompareSubService_0", "taxc-bdtaxr-base"), params.getSchemeId()));
    }
}
