// Stand-in for tsate's service PersonalGatherMservice: declaring or syncing personal-income summaries
// of an org works when the org has a channel; each call is logged per summary id.
package stubs.tsate;

import java.util.List;
import java.util.Map;

public class PersonalGatherMservice {

    public Map<String, Object> declare(Long orgId, List<Long> gatherIds) {
        return send("declare", orgId, gatherIds);
    }

    public Map<String, Object> syncsj(Long orgId, List<Long> gatherIds) {
        return send("syncsj", orgId, gatherIds);
    }

    private static Map<String, Object> send(String action, Long orgId, List<Long> gatherIds) {
        if (TsateData.channel(orgId) == null) {
            return TsateData.reply(false, orgId + " 未配置申报通道", null);
        }
        for (Long id : gatherIds) {
            TsateData.log("personalgather", action, id, orgId);
        }
        return TsateData.reply(true, null, gatherIds.size());
    }
}
