/*
 * Checks that TaxmainDomain loads every tax main of an org in one call and then answers filters
 * and field lookups from what it loaded. The test builds one org with a tax org whose only entry
 * is for the VAT taxation system. It adds an audited VAT tax main tied to that entry and to an
 * office, and an unaudited CIT tax main with no entry. Each assertion then shows which of the two
 * a lookup picks and which record a field is read from.
 */
package kd.taxc.bdtaxr.business.tctb.taxmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.TaxTestData;

class TaxmainDomainTest {

    /**
     * Saves through TaxTestData and returns the new id; the cast requires the primary key to be a
     * Long.
     */
    private static long save(String entity, Object... keyValues) {
        return (Long) TaxTestData.save(entity, keyValues).getPkValue();
    }

    /**
     * Full load by id, used to fill reference fields.
     */
    private static DynamicObject ref(String entity, long id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    @Test
    void loadsTaxMainsOfAnOrgAndFiltersByTaxpayerAuditAndTaxationSystem() {
        long vat = save("bd_taxationsys", "number", "VAT");
        long cit = save("bd_taxationsys", "number", "CIT");
        long org = save("bos_org", "name", "taxmain-org");
        long office = save("bastax_taxorgan", "name", "office");
        DynamicObject taxOrg = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        taxOrg.set("org", ref("bos_org", org));
        taxOrg.set("taxpayer", "taxmain-payer");
        DynamicObject entry = taxOrg.getDynamicObjectCollection("entryentity").addNew();
        // The tax org's only entry is for VAT, so nothing on the tax org covers CIT.
        entry.set("entry_taxationsys", ref("bd_taxationsys", vat));
        entry.set("entry_istaxpayer", true);
        entry.set("entry_taxpayer", "payer-vat");
        entry.set("entry_unifiedsocialcode", "91VAT");
        SaveServiceHelper.save(new DynamicObject[]{taxOrg});
        long vatMain = save("tctb_tax_main", "orgid", ref("bos_org", org), "taxorg", taxOrg, "taxorgentry", entry,
                "taxationsys", ref("bd_taxationsys", vat), "billstatus", "C", "taxoffice", ref("bastax_taxorgan", office));
        long citMain = save("tctb_tax_main", "orgid", ref("bos_org", org), "taxorg", taxOrg, "taxationsys", ref("bd_taxationsys", cit),
                "billstatus", "A");
        TaxmainDomain domain = new TaxmainDomain();

        domain.loadByOrgIds(Arrays.asList(org));

        // Both mains are loaded regardless of their audit status.
        assertEquals(2, domain.getLoadedTaxmainDyns().size());
        // Keyed by tax-main id. Only the audited VAT main passes; the CIT main has billstatus A
        // and no taxpayer entry.
        Map<Long, DynamicObject> taxpayers = domain.filterLoadedData(true, true, null);
        assertEquals(Arrays.asList(vatMain), Arrays.asList(taxpayers.keySet().toArray()));
        // The lookup by org and taxation system finds the CIT main even though it is unaudited.
        assertEquals(citMain, domain.filterLoadedData(org, cit).getLong("id"));
        assertTrue(domain.checkLoadedDataAudiedAndIstaxpayer(org, vat));
        // False for CIT because its main is unaudited and the tax org has no CIT entry.
        assertFalse(domain.checkLoadedDataAudiedAndIstaxpayer(org, cit));
        assertEquals(office, domain.getTaxOffice(org, vat));
        // getOrgName reads the tax org's taxpayer field. The identification number and taxpayer
        // name come from the tax org's VAT entry.
        assertEquals("taxmain-payer", domain.getOrgName(org, vat));
        assertEquals("91VAT", domain.getNsrsbh(org, vat));
        assertEquals("payer-vat", domain.getNsrsmc(org, vat));
    }
}
