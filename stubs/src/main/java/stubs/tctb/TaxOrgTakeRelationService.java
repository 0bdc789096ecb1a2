// Stand-in for tctb's service of the accounting orgs a tax org takes in a period (tctb_org_take_relation);
// it answers a bare id list.
package stubs.tctb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaxOrgTakeRelationService {

    /** Accounting orgs related to the tax orgs by a relation valid on some day of [start, end]. */
    public List<Long> getOrgTakeRelation(List<Long> taxOrgIds, Date start, Date end) {
        List<Long> takes = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("tctb_org_take_relation", "takeorg,startdate,enddate",
                new QFilter[]{new QFilter("taxorg", "in", taxOrgIds)}, "id")) {
            Date from = row.getDate("startdate");
            Date to = row.getDate("enddate");
            boolean valid = (end == null || from == null || !from.after(end)) && (start == null || to == null || !to.before(start));
            if (valid && !takes.contains(row.getLong("takeorg"))) {
                takes.add(row.getLong("takeorg"));
            }
        }
        return takes;
    }

    /** The other way round: tax orgs that take the given accounting orgs by a relation valid on some day of [start, end]. */
    public List<Long> getOrgTakeRelationFix(List<Long> orgIds, Date start, Date end) {
        List<Long> taxOrgs = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("tctb_org_take_relation", "taxorg,startdate,enddate",
                new QFilter[]{new QFilter("takeorg", "in", orgIds)}, "id")) {
            Date from = row.getDate("startdate");
            Date to = row.getDate("enddate");
            boolean valid = (end == null || from == null || !from.after(end)) && (start == null || to == null || !to.before(start));
            if (valid && !taxOrgs.contains(row.getLong("taxorg"))) {
                taxOrgs.add(row.getLong("taxorg"));
            }
        }
        return taxOrgs;
    }
}
