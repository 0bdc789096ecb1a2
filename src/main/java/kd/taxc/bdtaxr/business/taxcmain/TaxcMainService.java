/*
 * Narrows arrays of taxpayer cards. Each filter returns a new array in the original order, and a
 * null input gives null back. The org-view filter loads the enabled tax-view org ids once per
 * call. The other two delegate the bill-status, status, taxpayer and taxation-system checks to
 * TaxcMainBusiness.filterCommon and can add a tax-type match.
 */
package kd.taxc.bdtaxr.business.taxcmain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.constant.bastax.TaxcOrgConstant;

import org.apache.commons.lang3.StringUtils;

/**
 * 纳税主体卡片过滤：税务组织视图启用、审核、纳税人状态启用、是否纳税人、税种
 */
public class TaxcMainService {

    /**
     * Keeps the cards whose org is an enabled org of the tax-org view.
     */
    public static DynamicObject[] filterOrgViewEnbale(DynamicObject[] docs) {
        // An empty array is returned as the same instance, with no org lookup.
        if (docs == null || docs.length == 0) {
            return docs;
        }
        // The ids are collected into a set so each card's lookup is constant time.
        Set<Long> enabled = new HashSet<>(OrgUnitServiceHelper.getAllOrgByViewNumber(TaxcOrgConstant.ORG_VIEWTYPE_TAXC, false));
        // The cards must carry orgid, since its id is read here.
        return filter(docs, doc -> enabled.contains(doc.getLong("orgid.id")));
    }

    /**
     * Keeps audited cards whose tax org is enabled and a taxpayer under the taxation system.
     */
    public static DynamicObject[] filterBillStatusAndStatusAndIsTaxPayer(DynamicObject[] docs, Long taxationsysId) {
        return filter(docs, doc -> TaxcMainBusiness.filterCommon(doc, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, taxationsysId));
    }

    /**
     * Keeps audited cards whose tax org is enabled under the taxation system and that carry the tax
     * type; taxpayer status is required only when isTaxpayer is set.
     */
    public static DynamicObject[] filterBillStatusAndStatusWithTaxtype(DynamicObject[] docs, Long taxationsysId,
                                                                       String taxtype, boolean isTaxpayer) {
        // A null taxpayer flag leaves that check to filterCommon. A blank taxtype skips the
        // tax-type match. Otherwise at least one tax-type entry must equal taxtype exactly,
        // including case.
        return filter(docs, doc -> TaxcMainBusiness.filterCommon(doc, Boolean.TRUE, Boolean.TRUE, isTaxpayer ? Boolean.TRUE : null, taxationsysId)
                && (StringUtils.isBlank(taxtype) || doc.getDynamicObjectCollection("categoryentryentity").stream()
                .anyMatch(entry -> taxtype.equals(entry.getString("taxtype")))));
    }

    private static DynamicObject[] filter(DynamicObject[] docs, Predicate<DynamicObject> keep) {
        if (docs == null) {
            return null;
        }
        // Always builds a new array, even when every card is kept.
        return Arrays.stream(docs).filter(keep).toArray(DynamicObject[]::new);
    }
}
