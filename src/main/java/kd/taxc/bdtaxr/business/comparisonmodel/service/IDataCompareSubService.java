/*
 * Holds the comparison logic of one scheme; the compare service finds it in the scheme's
 * configuration and calls it.
 */
package kd.taxc.bdtaxr.business.comparisonmodel.service;

import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareParams;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareResult;

/**
 * 数据比对子服务：方案自己的比对逻辑。
 */
public interface IDataCompareSubService {

    DataCompareResult compare(DataCompareParams params);
}
