/*
 * Builds org-structure rows, bastax_taxorg records and tctb_tax_main profiles for the taxcmain
 * tests; each tax org shares its org's id and each profile's id is the org id plus 50.
 */
package kd.taxc.bdtaxr.business.taxcmain;

import static kd.taxc.bdtaxr.TaxTestData.record;
import static kd.taxc.bdtaxr.TaxTestData.row;
import static kd.taxc.bdtaxr.TaxTestData.save;

import kd.bos.dataentity.entity.DynamicObject;

/** Taxpayer profiles (tctb_tax_main) of orgs in the tax-org view, with their tax org under the CHN taxation system (id 1). */
public class TaxcMainCards {

    public static void org(long org, boolean enabled) {
        // Enable is stored as the string "1" or "0", in the view the taxcmain queries read.
        save("bos_org_structure", "org", org, "view", "40", "enable", enabled ? "1" : "0");
    }

    /** A profile of the org; the tax org (same id as the org) is enabled/taxpayer as given; categories are taxtype:taxpayertype pairs. */
    public static DynamicObject profile(long org, String billstatus, String entryStatus, boolean taxpayer, String... categories) {
        DynamicObject taxorg = record("bastax_taxorg", "id", org, "org", org);
        row(taxorg, "entryentity", "entry_taxationsys", 1L, "entry_status", entryStatus, "entry_istaxpayer", taxpayer);
        save(taxorg);
        // For example, org 13001 gets profile 13051, the id the tests look up.
        DynamicObject profile = record("tctb_tax_main", "id", org + 50L, "orgid", org, "taxorg", org, "taxationsys", 1L, "billstatus", billstatus);
        for (String category : categories) {
            // "zzs:ybnsr" gives taxtype zzs and taxpayertype ybnsr, while "yhs" has no colon and
            // gets an empty taxpayertype. Every category row is enabled.
            String[] parts = category.split(":");
            row(profile, "categoryentryentity", "taxtype", parts[0], "taxpayertype", parts.length > 1 ? parts[1] : "", "enable", "1");
        }
        return save(profile);
    }
}
