// Stand-in for tctb's taxpayer-profile service over tctb_tax_main (with its tax org bastax_taxorg): answers
// ids of the profiles of the taxation system (any when none is given) that match the arguments, audited ones
// unless a call says "WithNoStatus", or flags and values computed from them.
package stubs.tctb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class TaxcMainMService {
    private static final String ENTITY = "tctb_tax_main";

    public Map<String, Object> queryTaxcMainByOrgId(Long orgId, Long taxationsysId) {
        return one(find(new QFilter("orgid", "=", orgId), taxationsysId, true, false), "org " + orgId);
    }

    public Map<String, Object> queryTaxcMainByOrgIdAndIsTaxpayer(Long orgId, Long taxationsysId) {
        return one(find(new QFilter("orgid", "=", orgId), taxationsysId, true, true), "taxpayer org " + orgId);
    }

    public Map<String, Object> queryTaxcMainByOrgNum(String orgNum, Long taxationsysId) {
        return one(find(new QFilter("orgid.number", "=", orgNum), taxationsysId, true, false), "org " + orgNum);
    }

    public Map<String, Object> queryTaxcMainByTaxpayer(String taxpayer, Long taxationsysId) {
        return one(find(new QFilter("taxorg.entryentity.entry_taxpayer", "=", taxpayer), taxationsysId, true, false), "taxpayer " + taxpayer);
    }

    public Map<String, Object> queryTaxcMainByUnifiedsocialCode(String code, Long taxationsysId) {
        return one(find(new QFilter("taxorg.entryentity.entry_unifiedsocialcode", "=", code), taxationsysId, true, false), "code " + code);
    }

    public Map<String, Object> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("orgid", "in", orgIds), taxationsysId, true, false), p -> p.getPkValue()));
    }

    public Map<String, Object> queryTaxcMainByOrgNums(List<String> orgNums, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("orgid.number", "in", orgNums), taxationsysId, true, false), p -> p.getPkValue()));
    }

    public Map<String, Object> queryTaxcMainByOrgIdsWithNoStatus(List<Long> orgIds, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("orgid", "in", orgIds), taxationsysId, false, false), p -> p.getPkValue()));
    }

    public Map<String, Object> queryTaxcMainIdByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return queryTaxcMainByOrgIds(orgIds, taxationsysId);
    }

    /** Profiles whose tax org is a taxpayer under the profile's taxation system. */
    public Map<String, Object> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("orgid", "in", orgIds), taxationsysId, true, true), p -> p.getPkValue()));
    }

    public Map<String, Object> queryTaxcMainByIsTaxpayer(Long taxationsysId) {
        return Reply.ok(values(find(null, taxationsysId, true, true), p -> p.getPkValue()));
    }

    public Map<String, Object> queryTaxcMainOrgIdByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("orgid", "in", orgIds), taxationsysId, true, false), p -> p.getLong("orgid")));
    }

    public Map<String, Object> queryTaxcMainOrgIds(Long taxationsysId) {
        return Reply.ok(values(find(null, taxationsysId, true, false), p -> p.getLong("orgid")));
    }

    public Map<String, Object> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId) {
        return Reply.ok(values(find(null, taxationsysId, true, true), p -> p.getLong("orgid")));
    }

    public Map<String, Object> queryTaxOfficeIdByOrgId(List<Long> orgIds, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("orgid", "in", orgIds), taxationsysId, true, false), p -> p.getLong("taxoffice")));
    }

    public Map<String, Object> queryTaxcMainByTaxOfficeIds(List<Long> taxofficeIds, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("taxoffice", "in", taxofficeIds), taxationsysId, true, false), p -> p.getPkValue()));
    }

    public Map<String, Object> isTaxcMainByOrgId(Long orgId, Long taxationsysId) {
        return Reply.ok(!find(new QFilter("orgid", "=", orgId), taxationsysId, true, false).isEmpty());
    }

    public Map<String, Object> isTaxcMainByOrgIdAndIsTaxpayer(Long orgId, Long taxationsysId) {
        return Reply.ok(!find(new QFilter("orgid", "=", orgId), taxationsysId, true, true).isEmpty());
    }

    public Map<String, Object> isTaxcMainByOrgNum(String orgNum, Long taxationsysId) {
        return Reply.ok(!find(new QFilter("orgid.number", "=", orgNum), taxationsysId, true, false).isEmpty());
    }

    public Map<String, Object> isTaxcMainZzsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "zzs");
    }

    public Map<String, Object> isTaxcMainQysdsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "qysds");
    }

    public Map<String, Object> isTaxcMainYhsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "yhs");
    }

    public Map<String, Object> isTaxcMainXfsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "xfs");
    }

    /** org id -> (tax type -> enabled) of the orgs' profiles. */
    public Map<String, Object> isTaxcMainCategoryEnableByOrgIds(List<Long> orgIds, Long taxationsysId) {
        Map<Long, Map<String, Boolean>> result = new LinkedHashMap<>();
        for (DynamicObject profile : find(new QFilter("orgid", "in", orgIds), taxationsysId, true, false)) {
            Map<String, Boolean> types = result.computeIfAbsent(profile.getLong("orgid"), k -> new HashMap<>());
            profile.getDynamicObjectCollection("categoryentryentity").forEach(r -> types.put(r.getString("taxtype"), "1".equals(r.getString("enable"))));
        }
        return Reply.ok(result);
    }

    /** Is the org's VAT row a general taxpayer (ybnsr). */
    public Map<String, Object> queryTaxcMainZzsTaxpayerTypeByOrgId(Long orgId, Long taxationsysId) {
        return Reply.ok(find(new QFilter("orgid", "=", orgId), taxationsysId, true, false).stream()
                .flatMap(p -> p.getDynamicObjectCollection("categoryentryentity").stream())
                .anyMatch(r -> "zzs".equals(r.getString("taxtype")) && "ybnsr".equals(r.getString("taxpayertype"))));
    }

    /** Profiles carrying branch tax-type rows (of the category when given); the flag asks for taxpayers. */
    public Map<String, Object> queryTaxcMainCategoryByOrgId(List<Long> orgIds, Long taxationsysId, Long categoryId, Boolean isTaxpayer) {
        return Reply.ok(values(find(new QFilter("orgid", "in", orgIds), taxationsysId, true, Boolean.TRUE.equals(isTaxpayer)).stream()
                .filter(p -> p.getDynamicObjectCollection("hwsentryentity").stream()
                        .anyMatch(r -> categoryId == null || r.getLong("hwstaxtype") == categoryId))
                .collect(Collectors.toList()), p -> p.getPkValue()));
    }

    private static Map<String, Object> enabled(Long orgId, Long taxationsysId, String taxType) {
        return Reply.ok(find(new QFilter("orgid", "=", orgId), taxationsysId, true, false).stream()
                .flatMap(p -> p.getDynamicObjectCollection("categoryentryentity").stream())
                .anyMatch(r -> taxType.equals(r.getString("taxtype")) && "1".equals(r.getString("enable"))));
    }

    private static Map<String, Object> one(List<DynamicObject> profiles, String what) {
        return profiles.isEmpty() ? Reply.fail("no taxpayer profile for " + what) : Reply.ok(profiles.get(0).getPkValue());
    }

    private static List<Object> values(List<DynamicObject> profiles, Function<DynamicObject, Object> value) {
        List<Object> values = new ArrayList<>();
        profiles.stream().map(value).filter(v -> !values.contains(v)).forEach(values::add);
        return values;
    }

    private static List<DynamicObject> find(QFilter filter, Long taxationsysId, boolean audited, boolean taxpayerOnly) {
        QFilter all = filter == null ? QFilter.of("1=1") : filter;
        if (audited) {
            all.and("billstatus", "=", "C");
        }
        if (taxationsysId != null) {
            all.and("taxationsys", "=", taxationsysId);
        }
        return Arrays.stream(BusinessDataServiceHelper.load(ENTITY, "id", all.toArray(), "id"))
                .filter(p -> !taxpayerOnly || p.getDynamicObject("taxorg") != null && p.getDynamicObject("taxorg")
                        .getDynamicObjectCollection("entryentity").stream().anyMatch(e -> e.getBoolean("entry_istaxpayer")
                                && e.getLong("entry_taxationsys") == p.getLong("taxationsys")))
                .collect(Collectors.toList());
    }
}
