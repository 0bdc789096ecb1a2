// Stand-in for tctb's taxpayer-profile service over tctb_tax_main (with its tax org bastax_taxorg): answers
// ids of the profiles of the taxation system (any when none is given) that match the arguments, audited ones
// unless a call says "WithNoStatus", or flags and values computed from them.
package stubs.tctb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.FieldProp;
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

    public Map<String, Object> isTaxcMainByUnifiedsocialcode(String code, Long taxationsysId) {
        return Reply.ok(!find(byCode(code), taxationsysId, true, false).isEmpty());
    }

    /** With the flag false the taxation system is not asked for. */
    public Map<String, Object> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId, Boolean isIncludeTaxationsys) {
        return queryTaxcMainByOrgIds(orgIds, Boolean.TRUE.equals(isIncludeTaxationsys) ? taxationsysId : null);
    }

    public Map<String, Object> queryTaxcMainByOrgName(String orgName, Long taxationsysId) {
        return one(find(new QFilter("orgid.name", "=", orgName), taxationsysId, true, false), "org " + orgName);
    }

    public Map<String, Object> queryTaxcMainByTaxOfficeId(Long taxofficeId, Long taxationsysId) {
        return one(find(new QFilter("taxoffice", "=", taxofficeId), taxationsysId, true, false), "tax office " + taxofficeId);
    }

    public Map<String, Object> queryTaxcMainByUnifiedsocialCodes(List<String> codes, Long taxationsysId) {
        return ids(find(byCode(codes), taxationsysId, true, false));
    }

    /** The taxpayer profile of the code. */
    public Map<String, Object> queryTaxcMainByUnifiedsocialCodeAndTras(String code, Long taxationsysId) {
        return one(find(byCode(code), taxationsysId, true, true), "taxpayer code " + code);
    }

    public Map<String, Object> queryTaxcMainByUnifiedsocialCodesAndTras(List<String> codes, Long taxationsysId) {
        return ids(find(byCode(codes), taxationsysId, true, true));
    }

    public Map<String, Object> queryTaxcMain(Long taxationsysId) {
        return ids(find(null, taxationsysId, true, false));
    }

    public Map<String, Object> queryTaxcMainByOrgIdsAndTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return queryTaxcMainByOrgIdsAndIsTaxpayer(orgIds, taxationsysId);
    }

    public Map<String, Object> queryTaxcMainByOrgNumbersWithNoStatus(List<String> orgNumbers, Long taxationsysId) {
        return ids(find(new QFilter("orgid.number", "in", orgNumbers), taxationsysId, false, false));
    }

    /** Org ids of the profiles whose org has one of the org attributes (bos_org.orgpattern). */
    public Map<String, Object> queryTaxcMainOrgIdByOrgAttrIds(List<Long> orgAttrIds, Long taxationsysId) {
        return orgIds(find(new QFilter("orgid.orgpattern", "in", orgAttrIds), taxationsysId, true, false));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds(List<Long> orgIds, List<Long> orgAttrIds, Long taxationsysId) {
        return orgIds(find(new QFilter("orgid", "in", orgIds).and("orgid.orgpattern", "in", orgAttrIds), taxationsysId, true, false));
    }

    public Map<String, Object> queryTaxOfficeIdByOrgNums(List<String> orgNums, Long taxationsysId) {
        return Reply.ok(values(find(new QFilter("orgid.number", "in", orgNums), taxationsysId, true, false), p -> p.getLong("taxoffice")));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByUnifiedsocialCodes(List<String> codes, Long taxationsysId) {
        return orgIds(find(byCode(codes), taxationsysId, true, false));
    }

    /** Org ids of taxpayers that keep financial statements (an accounting standard is set). */
    public Map<String, Object> queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer(Long taxationsysId) {
        return orgIds(find(new QFilter("accountingstandards", "!=", ""), taxationsysId, true, true));
    }

    public Map<String, Object> queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return orgIds(find(new QFilter("orgid", "in", orgIds), taxationsysId, true, true));
    }

    /** With the flag false the taxation system is not asked for. */
    public Map<String, Object> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId, Boolean isIncludeTaxationsys) {
        return queryTaxcMainOrgIdByIsTaxpayer(Boolean.TRUE.equals(isIncludeTaxationsys) ? taxationsysId : null);
    }

    public Map<String, Object> queryTaxcMainOrgIdByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId, Boolean isIncludeTaxationsys) {
        return queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(orgIds, Boolean.TRUE.equals(isIncludeTaxationsys) ? taxationsysId : null);
    }

    /** Org ids of the profiles with a branch row of the category. */
    public Map<String, Object> queryTaxcMainOrgIdsByIsTaxpayerForHws(Long taxationsysId, Long categoryId, Boolean isTaxpayer) {
        return orgIds(hws(find(null, taxationsysId, true, Boolean.TRUE.equals(isTaxpayer)), categoryId, null));
    }

    public Map<String, Object> queryTaxcMainOrgIdsByTaxpayer(Long taxationsysId) {
        return queryTaxcMainOrgIdByIsTaxpayer(taxationsysId);
    }

    /** Profiles of the orgs under the taxation systems with a branch row of the categories and areas (any, where a list is empty). */
    public Map<String, Object> queryBatchTaxcMainByOrgIds(List<Long> orgIds, List<Long> taxationsysIds, List<Long> categoryIds, List<Long> taxAreaIds) {
        return ids(find(new QFilter("orgid", "in", orgIds), null, true, false).stream()
                .filter(p -> isEmpty(taxationsysIds) || taxationsysIds.contains(p.getLong("taxationsys")))
                .filter(p -> p.getDynamicObjectCollection("hwsentryentity").stream().anyMatch(r -> (isEmpty(categoryIds)
                        || categoryIds.contains(r.getLong("hwstaxtype"))) && (isEmpty(taxAreaIds) || taxAreaIds.contains(r.getLong("hwstaxarea")))))
                .collect(Collectors.toList()));
    }

    public Map<String, Object> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(List<Long> orgIds, Long taxationsysId, Long categoryId, Boolean isTaxpayer) {
        return queryTaxcMainCategoryByOrgId(orgIds, taxationsysId, categoryId, isTaxpayer);
    }

    public Map<String, Object> isTaxcMainSzysEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "szys");
    }

    public Map<String, Object> isTaxcMainHjbhsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "hjbhs");
    }

    public Map<String, Object> isTaxcMainFcsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "fcs");
    }

    public Map<String, Object> isTaxcMainFjsfEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "fjsf");
    }

    public Map<String, Object> isTaxcMainQtsfEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "qtsf");
    }

    public Map<String, Object> isTaxcMainTdzzsEnableByOrgId(Long orgId, Long taxationsysId) {
        return enabled(orgId, taxationsysId, "tdzzs");
    }

    /** Org id -> names of the must-input fields (metadata) its audited profile leaves empty; orgs with all filled are left out. */
    public Map<String, Object> checkTaxPayersMustInput(List<Long> orgIds, Long taxationsysId) {
        Map<String, String> missing = new LinkedHashMap<>();
        for (DynamicObject profile : find(new QFilter("orgid", "in", orgIds), taxationsysId, true, false)) {
            String names = EntityMetadataCache.getDataEntityType(ENTITY).getProperties().stream()
                    .filter(f -> f instanceof FieldProp && ((FieldProp) f).isMustInput())
                    .filter(f -> profile.get(f.getName()) == null || "".equals(profile.get(f.getName()).toString().trim()))
                    .map(f -> f.getDisplayName() == null ? f.getName() : f.getDisplayName().toString()).collect(Collectors.joining(","));
            if (!names.isEmpty()) {
                missing.put(String.valueOf(profile.getLong("orgid")), names);
            }
        }
        return Reply.ok(missing);
    }

    /** The org's tax-type version record (tctb_tax_ver_normal) last modified on or before the date. */
    public Map<String, Object> getTaxVer(Long orgId, String tax, Date date) {
        QFilter filter = new QFilter("org", "=", orgId).and("taxtype", "=", tax);
        if (date != null) {
            filter.and("modifydate", "<=", date);
        }
        DynamicObject[] vers = BusinessDataServiceHelper.load("tctb_tax_ver_normal", "id", filter.toArray(), "modifydate desc");
        return vers.length == 0 ? Reply.fail("no tax version of org " + orgId + " for " + tax) : Reply.ok(vers[0].getPkValue());
    }

    /** Profiles of the orgs registered at their address (registerplace). */
    public Map<String, Object> filterIsRegistedAddress(List<Long> orgIds) {
        return ids(find(new QFilter("orgid", "in", orgIds).and("registerplace", "=", true), null, true, false));
    }

    public Map<String, Object> filterAllIsRegistedAddress() {
        return ids(find(new QFilter("registerplace", "=", true), null, true, false));
    }

    private static QFilter byCode(Object codes) {
        return new QFilter("taxorg.entryentity.entry_unifiedsocialcode", codes instanceof List ? "in" : "=", codes);
    }

    private static List<DynamicObject> hws(List<DynamicObject> profiles, Long categoryId, Long taxAreaId) {
        return profiles.stream().filter(p -> p.getDynamicObjectCollection("hwsentryentity").stream()
                .anyMatch(r -> (categoryId == null || r.getLong("hwstaxtype") == categoryId)
                        && (taxAreaId == null || r.getLong("hwstaxarea") == taxAreaId))).collect(Collectors.toList());
    }

    private static boolean isEmpty(List<Long> list) {
        return list == null || list.isEmpty();
    }

    private static Map<String, Object> ids(List<DynamicObject> profiles) {
        return Reply.ok(values(profiles, p -> p.getPkValue()));
    }

    private static Map<String, Object> orgIds(List<DynamicObject> profiles) {
        return Reply.ok(values(profiles, p -> p.getLong("orgid")));
    }
}
