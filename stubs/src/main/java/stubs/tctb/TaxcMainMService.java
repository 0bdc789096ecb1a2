// Stand-in for tctb's taxpayer-profile service over tctb_tax_main (with its tax org bastax_taxorg):
// answers ids of the audited profiles of the orgs and taxation system, or flags computed from them.
package stubs.tctb;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class TaxcMainMService {
    private static final String ENTITY = "tctb_tax_main";

    public Map<String, Object> queryTaxcMainByOrgId(Long orgId, Long taxationsysId) {
        List<Long> ids = ids(profiles(Collections.singletonList(orgId), taxationsysId, false));
        return ids.isEmpty() ? Reply.fail("no taxpayer profile for org " + orgId) : Reply.ok(ids.get(0));
    }

    public Map<String, Object> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return Reply.ok(ids(profiles(orgIds, taxationsysId, false)));
    }

    /** Profiles whose tax org is a taxpayer under the taxation system (any system when none is given). */
    public Map<String, Object> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return Reply.ok(ids(profiles(orgIds, taxationsysId, true)));
    }

    public Map<String, Object> isTaxcMainByOrgId(Long orgId, Long taxationsysId) {
        return Reply.ok(!profiles(Collections.singletonList(orgId), taxationsysId, false).isEmpty());
    }

    /** Profiles carrying branch tax-type rows (of the category when given). */
    public Map<String, Object> queryTaxcMainCategoryByOrgId(List<Long> orgIds, Long taxationsysId, Long categoryId, Boolean isTaxpayer) {
        return Reply.ok(ids(profiles(orgIds, taxationsysId, Boolean.TRUE.equals(isTaxpayer)).stream()
                .filter(p -> p.getDynamicObjectCollection("hwsentryentity").stream()
                        .anyMatch(r -> categoryId == null || r.getLong("hwstaxtype") == categoryId))
                .collect(Collectors.toList())));
    }

    private static List<DynamicObject> profiles(List<Long> orgIds, Long taxationsysId, boolean taxpayerOnly) {
        QFilter filter = new QFilter("orgid", "in", orgIds).and("billstatus", "=", "C");
        if (taxationsysId != null) {
            filter.and("taxationsys", "=", taxationsysId);
        }
        return java.util.Arrays.stream(BusinessDataServiceHelper.load(ENTITY, "id", filter.toArray(), "id"))
                .filter(p -> !taxpayerOnly || p.getDynamicObject("taxorg") != null && p.getDynamicObject("taxorg")
                        .getDynamicObjectCollection("entryentity").stream().anyMatch(e -> e.getBoolean("entry_istaxpayer")
                                && e.getLong("entry_taxationsys") == p.getLong("taxationsys")))
                .collect(Collectors.toList());
    }

    private static List<Long> ids(List<DynamicObject> profiles) {
        return profiles.stream().map(p -> (Long) p.getPkValue()).collect(Collectors.toList());
    }
}
