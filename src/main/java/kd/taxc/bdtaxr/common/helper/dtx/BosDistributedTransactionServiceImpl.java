/*
 * Packs the app ID, service name, JSON parameters and route key into a TaxcParamDto and hands it,
 * with the business entity type and IDs, to the platform ECServiceHelper targeting
 * TaxcECServiceImpl in taxc/bdtaxr.
 */
package kd.taxc.bdtaxr.common.helper.dtx;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.ext.tx.ec.consumer.ECServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxcParamDto;

public class BosDistributedTransactionServiceImpl implements DistributedTransactionService {
    @Override
    public void open(String appId, String mServiceName, String paramJson,String dbRouteKey, IDataEntityType businessEntityType, List<Long> businessIds) {
        TaxcParamDto param = new TaxcParamDto(appId, mServiceName, paramJson, dbRouteKey);
        ECServiceHelper.execute("taxc", "bdtaxr", "TaxcECServiceImpl", param, businessEntityType, businessIds, false);
    }
}
