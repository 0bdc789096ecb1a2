// Stand-in for tcret's tax-source service: the tax-source rows of a declaration (tcret_taxsource_detail),
// grouped by tax-source type; the tax sources of orgs valid on a day.
package stubs.tcret;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class CcxwsTaxSourceDetailService {

    public Map<String, Object> getTaxSourceDetailBySbbId(Long sbbId) {
        Map<String, List<Map<String, Object>>> details = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("tcret_taxsource_detail", "taxsourcetype,taxsourceno,taxamount",
                new QFilter[]{new QFilter("sbbid", "=", sbbId)}, "id")) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("taxsourceno", row.getString("taxsourceno"));
            detail.put("taxamount", row.getBigDecimal("taxamount"));
            details.computeIfAbsent(row.getString("taxsourcetype"), k -> new ArrayList<>()).add(detail);
        }
        return Reply.ok(details);
    }

    /** Ids of the orgs' tax sources of the category (taxsourcetype) under the tax authority that are valid on the declare date. */
    public Map<String, Object> queryFcsIdsByDeclareDate(List<Long> orgIds, Date declareDate, String category, Long taxAuthorityId) {
        QFilter filter = new QFilter("org", "in", orgIds).and("taxsourcetype", "=", category);
        if (taxAuthorityId != null) {
            filter.and("taxauthority", "=", taxAuthorityId);
        }
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("tcret_taxsource_detail", "id,startdate,enddate", filter.toArray(), "id")) {
            if ((row.getDate("startdate") == null || !row.getDate("startdate").after(declareDate))
                    && (row.getDate("enddate") == null || !row.getDate("enddate").before(declareDate))) {
                ids.add(row.getLong("id"));
            }
        }
        return Reply.ok(ids);
    }
}
