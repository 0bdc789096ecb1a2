// Stand-in for tctb's provision share-plan service (the helper's name pattern; the tree names no service):
// ids of the enabled itp_proviston_plan records of the orgs, tax type and taxation system valid in the range.
package stubs.tctb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class ProvisionSharePlanMService {

    /** planuse holds "sjjt" (provision drafts) or "nssb" (declarations); a true flag asks for that use. */
    public Map<String, Object> querySharePlanByOrgIdsAndCategoryIdAndDateRange(List<Long> orgIds, Long categoryId, Long taxationSysId,
                                                                              Date start, Date end, Boolean isSjjt, Boolean isNssb) {
        QFilter filter = new QFilter("entryentity.orgmap", "in", orgIds).and("taxtype", "=", categoryId).and("enable", "=", "1");
        if (taxationSysId != null) {
            filter.and("taxsystem", "=", taxationSysId);
        }
        List<Long> ids = new ArrayList<>();
        for (DynamicObject plan : BusinessDataServiceHelper.load("itp_proviston_plan", "id", filter.toArray(), "startdate")) {
            Date from = plan.getDate("startdate");
            Date to = plan.getDate("enddate");
            boolean valid = (end == null || from == null || !from.after(end)) && (start == null || to == null || !to.before(start));
            boolean use = (!Boolean.TRUE.equals(isSjjt) || "sjjt".equals(plan.getString("planuse")))
                    && (!Boolean.TRUE.equals(isNssb) || "nssb".equals(plan.getString("planuse")));
            if (valid && use) {
                ids.add((Long) plan.getPkValue());
            }
        }
        return Reply.ok(ids);
    }
}
