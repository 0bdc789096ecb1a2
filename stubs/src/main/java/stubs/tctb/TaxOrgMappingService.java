// Stand-in for tctb's org-mapping service: the mapping relations (tctb_orgmaprelation) used by orgs, by tax
// category rows valid in a period and by mapping group (tctb_orgmapentity).
package stubs.tctb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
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

    /** Group number -> mapping rows (businessid, number, name, dates, category) of the org's relations valid for the category in [start, end]. */
    public Map<String, Object> getOrgMappingByOrgIdAndCategoryId(Long orgId, Long categoryId, Date start, Date end) {
        Map<String, List<Map<String, Object>>> byGroup = new LinkedHashMap<>();
        for (DynamicObject relation : BusinessDataServiceHelper.load("tctb_orgmaprelation", "id,group", new QFilter[]{new QFilter("useorg", "=", orgId)}, "id")) {
            String group = relation.getDynamicObject("group") == null ? "" : relation.getDynamicObject("group").getString("number");
            byGroup.computeIfAbsent(group, k -> new ArrayList<>()).addAll(rows(relation, categoryId, start, end));
        }
        byGroup.values().removeIf(List::isEmpty);
        return Reply.ok(byGroup);
    }

    /** {isMapping: the org has mapping rows for the category in [start, end], mappingList: group number -> those rows}. */
    public Map<String, Object> getOrgMappingInfoByOrgIdAndCategoryId(Long orgId, Long categoryId, Date start, Date end) {
        Object byGroup = getOrgMappingByOrgIdAndCategoryId(orgId, categoryId, start, end).get("data");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isMapping", !((Map<?, ?>) byGroup).isEmpty());
        info.put("mappingList", byGroup);
        return Reply.ok(info);
    }

    /** The data source's mapping for the tax orgs: {isMapping, fieldkey, mappingList: org id -> mapping rows}, answered as the reply itself. */
    public Map<String, Object> getDataSourceMappingListByTaxorg(Long dataSourceId, List<Long> taxOrgs, Date start, Date end) {
        return sourceMapping(dataSourceId, taxOrgs, null, start, end);
    }

    /** Data source id -> its mapping for the tax org (see getDataSourceMappingListByTaxorg), answered as the reply itself. */
    public Map<Long, Map<String, Object>> getDataSourceMappingList(List<Long> dataSourceIds, Long taxOrg, Date start, Date end, Long categoryId) {
        Map<Long, Map<String, Object>> mappings = new LinkedHashMap<>();
        dataSourceIds.forEach(id -> mappings.put(id, sourceMapping(id, Collections.singletonList(taxOrg), categoryId, start, end)));
        return mappings;
    }

    /** A source field mapped through an org-mapping plan (accessmap) maps to the businessids of the orgs' relations in that plan. */
    private static Map<String, Object> sourceMapping(Long dataSourceId, List<Long> taxOrgs, Long categoryId, Date start, Date end) {
        Map<String, Object> mapping = new LinkedHashMap<>();
        DynamicObject source = BusinessDataServiceHelper.loadSingle(dataSourceId, "tctb_custom_datasource");
        DynamicObject field = source == null ? null : source.getDynamicObjectCollection("entryentity").stream()
                .filter(r -> r.getDynamicObject("accessmap") != null).findFirst().orElse(null);
        mapping.put("isMapping", field != null);
        if (field != null) {
            mapping.put("fieldkey", field.getString("fieldname"));
            Map<Long, List<Map<String, Object>>> byOrg = new LinkedHashMap<>();
            for (DynamicObject relation : BusinessDataServiceHelper.load("tctb_orgmaprelation", "id,useorg", new QFilter[]{
                    new QFilter("useorg", "in", taxOrgs).and("group", "=", field.getDynamicObject("accessmap").getPkValue())}, "id")) {
                byOrg.computeIfAbsent((Long) relation.getDynamicObject("useorg").getPkValue(), k -> new ArrayList<>()).addAll(rows(relation, categoryId, start, end));
            }
            mapping.put("mappingList", byOrg);
        }
        return mapping;
    }

    private static List<Map<String, Object>> rows(DynamicObject relation, Long categoryId, Date start, Date end) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject r : relation.getDynamicObjectCollection("entryentity")) {
            if ((categoryId == null || categoryId == r.getLong("taxcategory")) && (end == null || r.getDate("startdate") == null
                    || !r.getDate("startdate").after(end)) && (start == null || r.getDate("enddate") == null || !r.getDate("enddate").before(start))) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"businessid", "businessnumber", "businessname", "startdate", "enddate", "taxcategory"}) {
                    row.put(key, r.get(key));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
