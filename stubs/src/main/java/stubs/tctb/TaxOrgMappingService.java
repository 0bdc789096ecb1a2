// Stand-in for tctb's org-mapping service: the mapping relations (tctb_orgmaprelation) used by orgs, by tax
// category rows valid in a period and by mapping group (tctb_orgmapentity).
package stubs.tctb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class TaxOrgMappingService {

    public Map<String, Object> getOrgMappingByOrgIds(List<Long> orgIds) {
        return Reply.ok(Reply.ids("tctb_orgmaprelation", "id", new QFilter("useorg", "in", orgIds)));
    }

    public Map<String, Object> getOrgMappingByOrgIdAndCategoryIdAndGroup(Long orgId, Long categoryId, Long groupId, Date start, Date end) {
        return getOrgMappingByOrgIdsAndCategoryIdsAndGroups(Collections.singletonList(orgId), Collections.singletonList(categoryId),
                groupId == null ? null : Collections.singletonList(groupId), start, end);
    }

    /** {"id": relations of the orgs (and groups, when given) with a row of the categories valid on some day of [start, end]}. */
    public Map<String, Object> getOrgMappingByOrgIdsAndCategoryIdsAndGroups(List<Long> orgIds, List<Long> categoryIds, List<Long> groupIds,
                                                                            Date start, Date end) {
        QFilter filter = new QFilter("useorg", "in", orgIds);
        if (groupIds != null && !groupIds.isEmpty()) {
            filter.and("group", "in", groupIds);
        }
        List<Long> ids = new ArrayList<>();
        for (DynamicObject relation : BusinessDataServiceHelper.load("tctb_orgmaprelation", "id", filter.toArray(), "id")) {
            if (relation.getDynamicObjectCollection("entryentity").stream().anyMatch(r -> categoryIds.contains(r.getLong("taxcategory"))
                    && (end == null || r.getDate("startdate") == null || !r.getDate("startdate").after(end))
                    && (start == null || r.getDate("enddate") == null || !r.getDate("enddate").before(start)))) {
                ids.add((Long) relation.getPkValue());
            }
        }
        return Reply.ok(Collections.singletonMap("id", ids));
    }

    public Map<String, Object> getOrgMappingPlanByIds(List<Long> ids) {
        return Reply.ok(Reply.ids("tctb_orgmapentity", "id", new QFilter("id", "in", ids)));
    }
}
