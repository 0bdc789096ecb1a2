// Stand-in for tpo's depreciation service: ids of the enabled depreciation details (of a taxation system and area when given).
package stubs.tpo;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import stubs.Reply;

public class TpoDepreciationService {

    public Map<String, Object> loadTpoYbDepreciationEnable() {
        return Reply.ok(Reply.ids("tpo_depreciation_detail", "id", new QFilter("enable", "=", "1")));
    }

    public Map<String, Object> loadTpoYbDepreciationEnable(Long taxationsysId, Long taxareaId) {
        return Reply.ok(Reply.ids("tpo_depreciation_detail", "id", new QFilter("enable", "=", "1")
                .and("taxationsys", "=", taxationsysId).and("taxarea", "=", taxareaId)));
    }
}
