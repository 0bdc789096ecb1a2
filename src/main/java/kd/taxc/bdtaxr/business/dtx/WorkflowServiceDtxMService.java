/*
 * Parses the deferred message as JSON and acts on one operate key. For each bill id it abandons
 * the workflows whose business key is that id.
 */
package kd.taxc.bdtaxr.business.dtx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

/**
 * Target service of WorkflowDtxServiceHelper's deferred path (taxc/bdtaxr WorkflowServiceDtxMService):
 * for operateKey "abandonByBusienssKey" it abandons the workflows of the bills in "sbbids".
 */
public class WorkflowServiceDtxMService implements TaxcDtxService {

    @Override
    public void execute(String dtxMessageJson) {
        JSONObject param = JSON.parseObject(dtxMessageJson);
        // Any other operate key is ignored without error.
        if ("abandonByBusienssKey".equals(param.getString("operateKey"))) {
            // When the key matches, "sbbids" must be present. Ids are processed in array order,
            // and each id's decimal text is passed as the business key.
            for (Long sbbid : param.getJSONArray("sbbids").toJavaList(Long.class)) {
                WorkflowServiceHelper.abandonByBusienssKey(sbbid.toString());
            }
        }
    }
}
