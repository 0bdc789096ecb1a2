// Stand-in for the host's eventual-consistency registration: the named service (cloud.app.service in
// dispatch/services.properties, a BaseEcService) runs with the parameter after the current transaction
// commits, at once outside one, and not at all when it rolls back.
package kd.bos.ext.tx.ec.consumer;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.tx.TX;
import kd.bos.kdtx.common.Param;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

public class ECServiceHelper {
    private static final Log LOG = LogFactory.getLog(ECServiceHelper.class);

    public static void execute(String cloudId, String appId, String serviceName, Param param, IDataEntityType businessType,
                               List<Long> businessIds, boolean async) {
        LOG.info("ec service {}.{}.{} registered for {} {}", cloudId, appId, serviceName,
                businessType == null ? null : businessType.getName(), businessIds);
        TX.afterCommit(() -> DispatchServiceHelper.invokeBizService(cloudId, appId, serviceName, "execute", param));
    }
}
