/*
 * Runs as the eventual-consistency step after the caller's transaction commits. It forwards the
 * app id, target service name and JSON payload to DistributedTransactionBusiness.
 */
package kd.taxc.bdtaxr.business.dtx;

import kd.bos.ext.tx.ec.provider.BaseEcService;
import kd.bos.kdtx.common.Param;
import kd.taxc.bdtaxr.common.dto.TaxcParamDto;

/**
 * The eventual-consistency service that BosDistributedTransactionServiceImpl registers (taxc/bdtaxr
 * TaxcECServiceImpl): after the caller's transaction commits, it runs the named target service.
 */
public class TaxcECServiceImpl extends BaseEcService {

    @Override
    public Object execute(Param param) {
        // The cast requires the incoming Param to be a TaxcParamDto; any other type throws
        // ClassCastException.
        TaxcParamDto dto = (TaxcParamDto) param;
        DistributedTransactionBusiness.doDistributedTransaction(dto.getAppId(), dto.getMServiceName(), dto.getParamJson());
        return null;
    }
}
