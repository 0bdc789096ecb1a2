package kd.taxc.bdtaxr.business.comparisonmodel.service;

/**
 * 数据比对方案的计算服务，由比对方案的配置（DataCompareConfig）按类名给出。
 */
public interface IDataCalculateService {
}
