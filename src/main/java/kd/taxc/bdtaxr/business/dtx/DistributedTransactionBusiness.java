/*
 * Dispatches to method execute of service mServiceName in app appId under taxc, with paramJson as
 * the sole argument.
 */
package kd.taxc.bdtaxr.business.dtx;

import kd.bos.servicehelper.DispatchServiceHelper;

public class DistributedTransactionBusiness {

    public static void doDistributedTransaction(String appId,String mServiceName,String paramJson){
        DispatchServiceHelper.invokeBizService("taxc",appId, mServiceName, "execute", new Object[]{paramJson});
    }
}
