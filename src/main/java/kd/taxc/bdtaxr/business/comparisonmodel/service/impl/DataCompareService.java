/*
 * Hands a comparison to the sub-service configured for the scheme in the parameters.
 */
package kd.taxc.bdtaxr.business.comparisonmodel.service.impl;

import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataCompareService;
import kd.taxc.bdtaxr.common.enums.comparisonmodel.DataCompareEnum;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareParams;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareResult;

/**
 * 默认比对服务：取参数中方案的配置，交给该方案的比对子服务。
 */
public class DataCompareService implements IDataCompareService {

    @Override
    public DataCompareResult compare(DataCompareParams params) {
        // getEnum resolves the scheme id to its enum constant, and the sub-service's result is
        // returned unchanged.
        return DataCompareEnum.getEnum(params.getSchemeId()).getConfig().getCompareSubService().compare(params);
    }
}
