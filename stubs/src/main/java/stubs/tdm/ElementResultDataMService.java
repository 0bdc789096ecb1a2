// Stand-in for tdm's element-result service: stored element values (tdm_element_result) of the orgs whose
// period lies within the dates, for the use scene.
package stubs.tdm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class ElementResultDataMService {

    public Map<String, Object> getElementResultData(List<String> elementCodes, List<Long> orgIds, Date startDate, Date endDate, String useScene) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("tdm_element_result", "elementcode,org,value", new QFilter[]{
                new QFilter("elementcode", "in", elementCodes).and("org", "in", orgIds).and("startdate", ">=", startDate)
                        .and("enddate", "<=", endDate).and("usescene", "=", useScene)}, "id")) {
            Map<String, Object> result = new HashMap<>();
            result.put("elementcode", row.getString("elementcode"));
            result.put("orgid", row.getLong("org"));
            result.put("value", row.getBigDecimal("value"));
            results.add(result);
        }
        return Reply.ok(results);
    }
}
