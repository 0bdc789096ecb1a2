// Stand-in for tsate's service QcDownloadMservice: a pre-pull of the tax bureau's inventory for an
// org succeeds when the org has a channel; with an event trigger (triggerNumber, customParams) the
// result is announced at once as that business event.
package stubs.tsate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.servicehelper.workflow.EventServiceHelper;

public class QcDownloadMservice {

    public Map<String, Object> downloadQc(Long orgId, String templateTypeId, String taxPeriodTypeCode, String eventTrigger) {
        boolean success = TsateData.channel(orgId) != null;
        String message = success ? "清册预拉取完成" : orgId + " 未配置申报通道";
        Map<String, Object> request = new HashMap<>();
        request.put("orgId", orgId);
        request.put("templateTypeId", templateTypeId);
        request.put("taxPeriodTypeCode", taxPeriodTypeCode);
        TsateData.log("qcxz", templateTypeId, null, request);
        if (eventTrigger != null && !eventTrigger.isEmpty()) {
            JSONObject trigger = JSON.parseObject(eventTrigger);
            JSONObject data = new JSONObject();
            data.put("executeStatus", success ? "success" : "fail");
            data.put("executeMsg", message);
            JSONObject event = new JSONObject();
            event.put("number", trigger.getString("triggerNumber"));
            event.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            event.put("customParams", trigger.getString("customParams"));
            event.put("data", data.toJSONString());
            EventServiceHelper.triggerEventSubscribe(trigger.getString("triggerNumber"), "[" + event.toJSONString() + "]");
        }
        return TsateData.reply(success, message, request);
    }
}
