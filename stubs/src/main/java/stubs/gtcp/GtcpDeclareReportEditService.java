// Stand-in for gtcp's overseas declaration service: branch (hws) tax types, areas and deadlines of an org,
// read from the enabled branch rows of its audited taxpayer profile (tctb_tax_main); provision plans (itp_proviston_plan);
// declarations (tpo_declare_main_tsc) and their cells; its licence check never passes.
package stubs.gtcp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.ImmutablePair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class GtcpDeclareReportEditService {

    public Map<String, Object> queryHwsCategoryByOrgId(Long orgId, Long taxationSysId) {
        return Reply.ok(rows(orgId, taxationSysId, r -> true, r -> r.getLong("hwstaxtype")));
    }

    public Map<String, Object> queryHwsTaxAreaByOrgId(Long orgId, Long taxationSysId, Long taxTypeId) {
        return Reply.ok(rows(orgId, taxationSysId, r -> r.getLong("hwstaxtype") == taxTypeId, r -> r.getLong("hwstaxarea")));
    }

    public Map<String, Object> queryHwsTaxlimit(Long orgId, Long taxationSysId, Long categoryId, Long taxAreaId) {
        return Reply.ok(rows(orgId, taxationSysId, r -> r.getLong("hwstaxtype") == categoryId && r.getLong("hwstaxarea") == taxAreaId,
                r -> r.getString("hwsdeadline")));
    }

    /** Audited profiles of the org, under the taxation system only when isIncludeTaxationsys is true. */
    public Map<String, Object> queryTaxcMainByOrgIds(Long orgId, Long taxationSysId, Boolean isIncludeTaxationsys) {
        QFilter filter = new QFilter("orgid", "=", orgId).and("billstatus", "=", "C");
        if (Boolean.TRUE.equals(isIncludeTaxationsys)) {
            filter.and("taxationsys", "=", taxationSysId);
        }
        return Reply.ok(Reply.ids("tctb_tax_main", "id", filter));
    }

    /** Cell key -> value of a declaration, for the keys asked. */
    public Map<String, Object> getDeclareCellValue(Long modelId, Long declareMainId, Collection<String> cellKeys) {
        Map<String, String> cells = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("tpo_declare_detail_tsc", "cellkey,value",
                new QFilter[]{new QFilter("mainid", "=", declareMainId).and("cellkey", "in", cellKeys)}, "id")) {
            cells.put(row.getString("cellkey"), row.getString("value"));
        }
        return Reply.ok(cells);
    }

    /** The overseas-tax licence is never granted by the stand-in. */
    public Map<String, Object> checkLicense(Long orgId, Long taxationSysId, Long taxCategoryId, String operateKey) {
        return Reply.ok(Boolean.FALSE);
    }

    private static List<Object> rows(Long orgId, Long taxationSysId, Predicate<DynamicObject> match, Function<DynamicObject, Object> value) {
        List<Object> values = new ArrayList<>();
        for (DynamicObject profile : BusinessDataServiceHelper.load("tctb_tax_main", "id", new QFilter[]{new QFilter("orgid", "=", orgId)
                .and("taxationsys", "=", taxationSysId).and("billstatus", "=", "C")}, "id")) {
            profile.getDynamicObjectCollection("hwsentryentity").stream().filter(r -> r.getBoolean("hwsenable")).filter(match)
                    .map(value).filter(v -> !values.contains(v)).forEach(values::add);
        }
        return values;
    }

    /** Numbers of the org's enabled provision plans (itp_proviston_plan, use "sjjt") of the tax type and area valid in the period. */
    public Map<String, Object> queryAllJtPlanBySharePlan(Long orgId, Long taxationSysId, Long taxTypeId, Long taxAreaId, Date skssqq, Date skssqz) {
        QFilter filter = new QFilter("entryentity.orgmap", "=", orgId).and("taxsystem", "=", taxationSysId).and("taxtype", "=", taxTypeId)
                .and("enable", "=", "1").and("planuse", "=", "sjjt");
        if (taxAreaId != null) {
            filter.and("taxarea", "=", taxAreaId);
        }
        List<Object> numbers = new ArrayList<>();
        for (DynamicObject plan : QueryServiceHelper.query("itp_proviston_plan", "number,startdate,enddate", filter.toArray(), "number")) {
            boolean valid = (skssqz == null || plan.getDate("startdate") == null || !plan.getDate("startdate").after(skssqz))
                    && (skssqq == null || plan.getDate("enddate") == null || !plan.getDate("enddate").before(skssqq));
            if (valid && !numbers.contains(plan.getString("number"))) {
                numbers.add(plan.getString("number"));
            }
        }
        return Reply.ok(numbers);
    }

    /** The provision period holding the day, by the plan's cycle: "year", "quarter", otherwise a month. */
    public Map<String, Object> provisionPeriod(Date now, String provisionPlan) {
        DynamicObject plan = QueryServiceHelper.queryOne("itp_proviston_plan", "cycle", new QFilter[]{new QFilter("number", "=", provisionPlan)});
        if (plan == null) {
            return Reply.fail("no provision plan " + provisionPlan);
        }
        int months = "year".equals(plan.getString("cycle")) ? 12 : "quarter".equals(plan.getString("cycle")) ? 3 : 1;
        Calendar start = Calendar.getInstance();
        start.setTime(now);
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH) / months * months, 1, 0, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, months);
        end.add(Calendar.DAY_OF_MONTH, -1);
        return Reply.ok(new ImmutablePair<>(start.getTime(), end.getTime()));
    }

    /** The tax year is the calendar year: its first day, for an org with an overseas tax type row. */
    public Map<String, Object> getTaxYearStartDate(Long orgId, Long taxSysId, Long taxTypeId) {
        if (rows(orgId, taxSysId, r -> r.getLong("hwstaxtype") == taxTypeId, r -> r).isEmpty()) {
            return Reply.fail("org " + orgId + " has no overseas tax type " + taxTypeId);
        }
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        return Reply.ok(day.getTime());
    }

    /** The deadline of the org's first enabled branch row of the tax type. */
    public Map<String, Object> queryDefaultTaxPeriod(Long orgId, Long taxationSysId, Long categoryId) {
        List<Object> limits = rows(orgId, taxationSysId, r -> r.getLong("hwstaxtype") == categoryId, r -> r.getString("hwsdeadline"));
        return Reply.ok(limits.isEmpty() ? null : limits.get(0));
    }

    /** Orgs of the audited profiles with an enabled branch (hws) row. */
    public Map<String, Object> queryValidTaxOrg() {
        List<Object> orgs = new ArrayList<>();
        for (DynamicObject profile : BusinessDataServiceHelper.load("tctb_tax_main", "id,orgid", new QFilter[]{new QFilter("billstatus", "=", "C")}, "id")) {
            if (profile.getDynamicObjectCollection("hwsentryentity").stream().anyMatch(r -> r.getBoolean("hwsenable"))
                    && !orgs.contains(profile.getLong("orgid"))) {
                orgs.add(profile.getLong("orgid"));
            }
        }
        return Reply.ok(orgs);
    }

    /** Numbers of the org's declarations (tpo_declare_main_tsc) of the template type whose period meets [start, end] (yyyy-MM-dd). */
    public Map<String, Object> getDateIntersectionTscNumber(Long orgId, String type, String startDate, String endDate, QFilter extendFilter) {
        QFilter filter = declarations(orgId, type, extendFilter).and("skssqq", "<=", day(endDate)).and("skssqz", ">=", day(startDate));
        List<Object> numbers = new ArrayList<>();
        QueryServiceHelper.query("tpo_declare_main_tsc", "billno", filter.toArray(), "skssqq").forEach(r -> numbers.add(r.getString("billno")));
        return Reply.ok(numbers);
    }

    /** The model's declaration of the org and type of the latest period starting on or before the day. */
    public Map<String, Object> getNearCurPeriodDeclareReportDataId(Long modelId, String templateTypeId, Long orgId, Date startDate, QFilter extendFilter) {
        return declarationId(modelId, declarations(orgId, templateTypeId, extendFilter).and("skssqq", "<=", startDate));
    }

    /** The model's declaration of the org and type for exactly the period. */
    public Map<String, Object> getDeclareReportDataId(Long modelId, String templateTypeId, Long orgId, Date startDate, Date endDate, QFilter extendFilter) {
        return declarationId(modelId, declarations(orgId, templateTypeId, extendFilter).and("skssqq", "=", startDate).and("skssqz", "=", endDate));
    }

    /** The default declaration version type (gtcp_versiontype, an entity the stand-in names) of the tax type. */
    public Map<String, Object> getDefaultVersionTypeIdByTaxType(Long taxTypeId) {
        DynamicObject type = QueryServiceHelper.queryOne("gtcp_versiontype", "id", new QFilter[]{
                new QFilter("taxtype", "=", taxTypeId).and("isdefault", "=", true)});
        return Reply.ok(type == null ? null : type.getLong("id"));
    }

    private static QFilter declarations(Long orgId, String type, QFilter extendFilter) {
        QFilter filter = new QFilter("org", "=", orgId).and("templatetype", "=", type);
        return extendFilter == null ? filter : filter.and(extendFilter);
    }

    private static Map<String, Object> declarationId(Long modelId, QFilter filter) {
        DynamicObject model = BusinessDataServiceHelper.loadSingle(modelId, "tpo_model");
        String main = model == null ? "tpo_declare_main_tsc" : model.getString("mainentity");
        DynamicObject[] found = BusinessDataServiceHelper.load(main, "id", filter.toArray(), "skssqq desc");
        return Reply.ok(found.length == 0 ? null : found[0].getPkValue());
    }

    private static Date day(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }
}
