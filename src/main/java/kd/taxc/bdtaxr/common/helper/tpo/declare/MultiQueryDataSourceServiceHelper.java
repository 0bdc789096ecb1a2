/*
 * Forwards a JSON request to tpo's MultiQueryDataSourceService and returns the summed amount; the
 * two methods differ only in the remote method called.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.math.BigDecimal;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 多维表取数（tpo）：底稿、申报表按请求参数汇总取数，data 为合计金额。
 */
public class MultiQueryDataSourceServiceHelper {

    /**
     * Remote service name shared by both calls.
     */
    private static final String SERVICE = "MultiQueryDataSourceService";

    /**
     * Remote method queryDataSourceWithDraftSum; the JSON text is passed unchanged.
     */
    public static TaxResult<BigDecimal> queryDataSourceWithDraftSum(String requestJson) {
        return ServiceInvokeUtils.invokeTaxcTpoService(BigDecimal.class, SERVICE, "queryDataSourceWithDraftSum", requestJson);
    }

    /**
     * Same request form, routed to queryDataSourceWithDeclareSum.
     */
    public static TaxResult<BigDecimal> queryDataSourceWithDeclareSum(String requestJson) {
        return ServiceInvokeUtils.invokeTaxcTpoService(BigDecimal.class, SERVICE, "queryDataSourceWithDeclareSum", requestJson);
    }
}
