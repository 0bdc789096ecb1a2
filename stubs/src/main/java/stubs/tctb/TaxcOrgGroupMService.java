// Stand-in for tctb's service over summary-tax org groups (tctb_org_group_latest with its org rows):
// answers the ids of the groups that match the arguments.
package stubs.tctb;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class TaxcOrgGroupMService {
    private static final String ENTITY = "tctb_org_group_latest";

    /** Is the org a branch (an org row below another) of a valid group of the tax type and summary way. */
    public Map<String, Object> isFzjg(Long orgId, String taxType, String summaryway, Date effectdate, Date invaliddate, String status) {
        return Reply.ok(!groups(g -> taxType.equals(g.getString("taxtype")) && summaryway.equals(g.getString("summaryway"))
                && valid(g, effectdate, invaliddate, status) && rows(g, r -> r.getLong("orgid") == orgId && r.getLong("parentid") != 0L)).isEmpty());
    }

    public Map<String, Object> checkOrgDeclaration(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate, String status) {
        return Reply.ok(!groups(g -> taxType.equals(g.getString("taxtype")) && valid(g, effectdate, invaliddate, status)
                && rows(g, r -> r.getLong("orgid") == orgId && declaration.equals(r.getString("declaration")))).isEmpty());
    }

    public Map<String, Object> queryOrgGroupByDeclaration(Long orgId, String declaration, String taxType, String status) {
        return byId(g -> taxType.equals(g.getString("taxtype")) && valid(g, null, null, status)
                && rows(g, r -> r.getLong("orgid") == orgId && declaration.equals(r.getString("declaration"))));
    }

    public Map<String, Object> queryOrgGroupForMultiDimension(List<Long> orgIds, String taxType, String summarypurpose,
                                                              Boolean isStepsummary, Date effectdate, Date invaliddate) {
        return Reply.ok(groups(g -> taxType.equals(g.getString("taxtype")) && summarypurpose.equals(g.getString("summarypurpose"))
                && g.getBoolean("stepsummary") == isStepsummary && valid(g, effectdate, invaliddate, null)
                && rows(g, r -> orgIds.contains(r.getLong("orgid")))));
    }

    public Map<String, Object> queryOrgGroupByIds(List<Long> ids, String status) {
        return Reply.ok(groups(g -> ids.contains((Long) g.getPkValue()) && valid(g, null, null, status)));
    }

    public Map<String, Object> queryOrgGroupByOrgIds(List<Long> orgIds) {
        return Reply.ok(groups(g -> rows(g, r -> orgIds.contains(r.getLong("orgid")))));
    }

    public Map<String, Object> queryOrgGroupByTaxTypeWithValidDate(String taxType, Date effectdate, Date invaliddate, String status) {
        return byId(g -> taxType.equals(g.getString("taxtype")) && valid(g, effectdate, invaliddate, status));
    }

    public Map<String, Object> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date effectdate, Date invaliddate) {
        return queryOrgGroupByOrgIdAndTaxTypeWithValidDate(orgId, taxType, effectdate, invaliddate, null);
    }

    public Map<String, Object> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date effectdate, Date invaliddate, String status) {
        return byId(g -> taxType.equals(g.getString("taxtype")) && valid(g, effectdate, invaliddate, status) && rows(g, r -> r.getLong("orgid") == orgId));
    }

    public Map<String, Object> queryOrgGroupByIdsAndDeclaration(List<Long> ids, String declaration) {
        return byId(g -> ids.contains((Long) g.getPkValue()) && rows(g, r -> declaration.equals(r.getString("declaration"))));
    }

    public Map<String, Object> queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate(Long orgId, String summaryorgtype, Date effectdate,
                                                                                  Date invaliddate, String status) {
        return byId(g -> summaryorgtype.equals(g.getString("summaryorgtype")) && valid(g, effectdate, invaliddate, status)
                && rows(g, r -> r.getLong("orgid") == orgId));
    }

    public Map<String, Object> queryOrgGroupByDeclarationWithValidDate(Long orgId, String taxType, String declaration, Date effectdate,
                                                                      Date invaliddate, String status) {
        return byId(g -> taxType.equals(g.getString("taxtype")) && valid(g, effectdate, invaliddate, status)
                && rows(g, r -> r.getLong("orgid") == orgId && declaration.equals(r.getString("declaration"))));
    }

    public Map<String, Object> queryOrgGroupByOrgIdWithValidDate(Long orgId, Date effectdate, Date invaliddate, String status) {
        return byId(g -> valid(g, effectdate, invaliddate, status) && rows(g, r -> r.getLong("orgid") == orgId));
    }

    public Map<String, Object> queryOrgGroupByNumber(String number) {
        List<Long> ids = groups(g -> number.equals(g.getString("number")));
        return ids.isEmpty() ? Reply.fail("no org group " + number) : Reply.ok(ids.get(0));
    }

    /** The ids of the matching groups as the map of field to ids the caller queries by. */
    private static Map<String, Object> byId(Predicate<DynamicObject> match) {
        return Reply.ok(Collections.singletonMap("id", groups(match)));
    }

    private static List<Long> groups(Predicate<DynamicObject> match) {
        return java.util.Arrays.stream(BusinessDataServiceHelper.load(ENTITY, "id", null, "id")).filter(match)
                .map(g -> (Long) g.getPkValue()).collect(Collectors.toList());
    }

    private static boolean rows(DynamicObject group, Predicate<DynamicObject> match) {
        return group.getDynamicObjectCollection("orgrow").stream().anyMatch(match);
    }

    /** Status matches when given; the group's validity overlaps the given dates (open ends allowed). */
    private static boolean valid(DynamicObject group, Date effectdate, Date invaliddate, String status) {
        Date from = group.getDate("effectdate");
        Date to = group.getDate("invaliddate");
        return (status == null || status.equals(group.getString("status")))
                && (invaliddate == null || from == null || !from.after(invaliddate))
                && (effectdate == null || to == null || !to.before(effectdate));
    }
}
