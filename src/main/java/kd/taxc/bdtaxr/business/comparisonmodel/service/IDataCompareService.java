/*
 * Runs one data comparison for the scheme named in the parameters and returns its result.
 */
package kd.taxc.bdtaxr.business.comparisonmodel.service;

import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareParams;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareResult;

/**
 * 数据比对服务：按参数中的方案执行一次比对。
 */
public interface IDataCompareService {

    DataCompareResult compare(DataCompareParams params);
}
