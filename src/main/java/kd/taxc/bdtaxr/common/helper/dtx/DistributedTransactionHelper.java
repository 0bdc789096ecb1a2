/*
 * Picks a DistributedTransactionService at run time from DistributedTransactionEnum and opens the
 * transaction through it. Candidates are tried in ascending priority order, and the first whose
 * condition test passes receives the call, after the route key has been defaulted. If no condition
 * passes, the method returns without opening anything.
 */
package kd.taxc.bdtaxr.common.helper.dtx;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.common.enums.dtx.DistributedTransactionEnum;

public class DistributedTransactionHelper{

    public static void openDistributedTransaction(String appId, String mServiceName, String paramJson,String dbRouteKey, IDataEntityType businessEntityType, List<Long> businessIds){
        // An empty or null route key falls back to "taxc" before any implementation sees it.
        if (StringUtils.isEmpty(dbRouteKey)){
            dbRouteKey = "taxc";
        }
        // Sorting by ascending priority means a lower priority number is tested first.
        List<DistributedTransactionEnum> distributedTransactionEnums = Arrays.stream(DistributedTransactionEnum.values()).sorted(Comparator.comparingInt(DistributedTransactionEnum::getPriority)).collect(Collectors.toList());
        for (DistributedTransactionEnum distributedTransactionEnum : distributedTransactionEnums) {
            if(distributedTransactionEnum.getCondition().test()){
                distributedTransactionEnum.getDistributedTransactionService().open(appId, mServiceName, paramJson, dbRouteKey, businessEntityType,businessIds);
                return;
            }
        }
    }
}
