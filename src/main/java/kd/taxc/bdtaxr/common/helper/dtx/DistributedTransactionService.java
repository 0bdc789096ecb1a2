/*
 * Contract for registering a deferred cross-service call, implemented by the platform-backed and
 * message-table-backed helpers here.
 */
package kd.taxc.bdtaxr.common.helper.dtx;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface DistributedTransactionService {

    public void open(String appId, String mServiceName, String paramJson, String dbRouteKey, IDataEntityType businessEntityType,List<Long> businessIds);
}
