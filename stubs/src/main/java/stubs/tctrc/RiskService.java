// Stand-in for tctrc's risk service: the metric results stored for a template type, period, org, draft
// purpose and tax type (tctrc_risk_result).
package stubs.tctrc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class RiskService {

    /** One {metric, result} per stored metric. */
    public Map<String, Object> getRiskMetricsResult(String templateType, String skssqq, String skssqz, Long orgId,
                                                    String draftPurpose, Long taxTypeId) {
        List<Map<String, String>> metrics = new ArrayList<>();
        for (DynamicObject row : rows(templateType, skssqq, skssqz, orgId, draftPurpose, taxTypeId, null)) {
            Map<String, String> metric = new HashMap<>();
            metric.put("metric", row.getString("metric"));
            metric.put("result", row.getString("result"));
            metrics.add(metric);
        }
        return Reply.ok(metrics);
    }

    /** metric -> result of the metrics checked for the operation. */
    public Map<String, Object> getRiskControlResult(String templateType, String skssqq, String skssqz, Long orgId,
                                                    String draftPurpose, Long taxTypeId, String operateType) {
        Map<String, String> results = new HashMap<>();
        rows(templateType, skssqq, skssqz, orgId, draftPurpose, taxTypeId, operateType)
                .forEach(row -> results.put(row.getString("metric"), row.getString("result")));
        return Reply.ok(results);
    }

    /** One control result per parameter map (keys as in getRiskControlResult's arguments). */
    public Map<String, Object> getRiskControlResults(List<Map<String, Object>> parameters) {
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> p : parameters) {
            results.add(getRiskControlResult((String) p.get("templateTypeNumber"), (String) p.get("skssqq"), (String) p.get("skssqz"),
                    toLong(p.get("orgId")), (String) p.get("draftPurpose"), toLong(p.get("taxTypeId")), (String) p.get("operateType")).get("data"));
        }
        return Reply.ok(results);
    }

    private static Long toLong(Object value) {
        return value == null ? null : Long.valueOf(value.toString());
    }

    private static List<DynamicObject> rows(String templateType, String skssqq, String skssqz, Long orgId, String draftPurpose,
                                            Long taxTypeId, String operateType) {
        QFilter filter = new QFilter("templatetype", "=", templateType).and("skssqq", "=", skssqq).and("skssqz", "=", skssqz)
                .and("org", "=", orgId).and("draftpurpose", "=", draftPurpose).and("taxtype", "=", taxTypeId);
        if (operateType != null) {
            filter.and("operatetype", "=", operateType);
        }
        return QueryServiceHelper.query("tctrc_risk_result", "metric,result", filter.toArray(), "id");
    }
}
