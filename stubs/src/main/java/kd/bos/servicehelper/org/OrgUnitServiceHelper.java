// Stand-in for the host's org service: view membership from bos_org_structure (org, view, parent, enable)
// and relations between orgs of two views from bos_org_relation (fromorg/fromviewtype -> toorg/toviewtype, isdefault).
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    /** The org at the top of the structure (no parent); 0 when none is declared. */
    public static long getRootOrgId() {
        DynamicObject root = QueryServiceHelper.queryOne("bos_org_structure", "org",
                new QFilter[]{new QFilter("parent", "is null", null)});
        return root == null ? 0L : root.getLong("org");
    }

    /** Orgs of a view; disabled ones only when asked for. */
    public static List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisabled) {
        QFilter filter = new QFilter("view", "=", viewNumber);
        if (!includeDisabled) {
            filter.and("enable", "=", "1");
        }
        List<Long> ids = new ArrayList<>();
        QueryServiceHelper.query("bos_org_structure", "org", filter.toArray()).forEach(r -> ids.add(r.getLong("org")));
        return ids;
    }

    public static List<Long> getFromOrgs(String toViewType, Long toOrgId, String fromViewType) {
        return getFromOrgs(toViewType, toOrgId, fromViewType, false);
    }

    /** Orgs of the from-view related to the given org of the to-view (the org itself too when asked and it is in the from-view). */
    public static List<Long> getFromOrgs(String toViewType, Long toOrgId, String fromViewType, boolean includeSelf) {
        List<Long> ids = related("fromorg", "toorg", toOrgId, fromViewType, toViewType);
        addSelf(ids, toOrgId, fromViewType, includeSelf);
        return ids;
    }

    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long fromOrgId) {
        return getAllToOrg(fromViewType, toViewType, fromOrgId, false);
    }

    /** Orgs of the to-view related to the given org of the from-view. */
    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long fromOrgId, boolean includeSelf) {
        List<Long> ids = related("toorg", "fromorg", fromOrgId, fromViewType, toViewType);
        addSelf(ids, fromOrgId, toViewType, includeSelf);
        return ids;
    }

    /** {data: [{orgId, isDefault}], orgId: [ids]}: "toorg" direction lists the to-orgs of the org, otherwise its from-orgs. */
    public static Map<String, Object> getOrgRelation(OrgRelationParam param) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        relations(param, param.getOrgId()).forEach((id, isDefault) -> {
            Map<String, Object> row = new HashMap<>();
            row.put("orgId", id);
            row.put("isDefault", isDefault);
            data.add(row);
            ids.add(id);
        });
        Map<String, Object> result = new HashMap<>();
        result.put("data", data);
        result.put("orgId", ids);
        return result;
    }

    /** Per org of the parameter: related org -> {isDefault}. */
    public static Map<Long, Map<Long, Map<String, Object>>> getMultiOrgRelation(OrgRelationParam param) {
        Map<Long, Map<Long, Map<String, Object>>> result = new LinkedHashMap<>();
        for (Long orgId : param.getOrgIds()) {
            Map<Long, Map<String, Object>> related = new LinkedHashMap<>();
            relations(param, orgId).forEach((id, isDefault) -> {
                Map<String, Object> info = new HashMap<>();
                info.put("isDefault", isDefault);
                related.put(id, info);
            });
            result.put(orgId, related);
        }
        return result;
    }

    private static Map<Long, Boolean> relations(OrgRelationParam param, Long orgId) {
        boolean toOrgs = "toorg".equals(param.getDirectViewType());
        QFilter filter = new QFilter(toOrgs ? "fromorg" : "toorg", "=", orgId)
                .and("fromviewtype", "=", param.getFromViewType()).and("toviewtype", "=", param.getToViewType());
        Map<Long, Boolean> related = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org_relation", "fromorg,toorg,isdefault", filter.toArray(), "id")) {
            related.put(row.getLong(toOrgs ? "toorg" : "fromorg"), row.getBoolean("isdefault"));
        }
        return related;
    }

    private static List<Long> related(String select, String key, Long orgId, String fromViewType, String toViewType) {
        QFilter filter = new QFilter(key, "=", orgId).and("fromviewtype", "=", fromViewType).and("toviewtype", "=", toViewType);
        List<Long> ids = new ArrayList<>();
        QueryServiceHelper.query("bos_org_relation", select, filter.toArray(), "id").forEach(r -> ids.add(r.getLong(select)));
        return ids;
    }

    private static void addSelf(List<Long> ids, Long orgId, String viewType, boolean includeSelf) {
        if (includeSelf && !ids.contains(orgId) && getAllOrgByViewNumber(viewType, false).contains(orgId)) {
            ids.add(orgId);
        }
    }
}
