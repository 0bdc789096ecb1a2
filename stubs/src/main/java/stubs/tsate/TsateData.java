// Stand-in for tsate's data that its service stand-ins share: declaration channels per org
// (tsate_channel), the declaration list (tsate_multideclare_list) and the call log (tsate_apilog).
package stubs.tsate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import stubs.Reply;

final class TsateData {

    private TsateData() {
    }

    /** The supplier of the org's declaration channel, null when none is configured. */
    static String channel(Object orgId) {
        DynamicObject channel = QueryServiceHelper.queryOne("tsate_channel", "supplier", new QFilter[]{new QFilter("org", "=", orgId)});
        return channel == null ? null : channel.getString("supplier");
    }

    static boolean allHaveChannel(List<Long> orgIds) {
        return orgIds != null && !orgIds.isEmpty() && orgIds.stream().allMatch(org -> channel(org) != null);
    }

    /** Why a declaration cannot be sent through its org's channel (noChannel when the org has none), null when it can. */
    static String sendFailure(Long id, String noChannel) {
        DynamicObject declaration = declaration(id);
        if (declaration == null) {
            return id + " does not exist";
        }
        return channel(declaration.getLong("org.id")) == null ? declaration.getString("org.name") + noChannel : null;
    }

    static DynamicObject declaration(Long id) {
        return BusinessDataServiceHelper.loadSingle(id, "tsate_multideclare_list");
    }

    /** Logs a call and returns the log row's id. */
    static long log(String logName, String executeType, Long sbbid, Object content) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("tsate_apilog");
        log.set("logname", logName);
        log.set("executetype", executeType);
        log.set("sbbid", sbbid);
        log.set("content", JSON.toJSONString(content));
        SaveServiceHelper.save(new DynamicObject[]{log});
        return (Long) log.getPkValue();
    }

    static Map<String, Object> reply(boolean success, String message, Object data) {
        return Reply.of(success, success ? "0" : "1", message, data);
    }

    /** A per-declaration result: isfail and failmsg, the declaration id as sbbid. */
    static Map<String, Object> result(Long sbbid, String failMsg) {
        Map<String, Object> result = new HashMap<>();
        result.put("sbbid", sbbid);
        result.put("isfail", failMsg != null);
        result.put("failmsg", failMsg);
        return result;
    }
}
