/*
 * Checks two DTO helpers. The first is the positional constructor of TaxcodeTaxDetailsOldDto and
 * the bdtaxr_tax_details record produced by bulidDynamicObject. The second is the licence lookups
 * of LicenseCheckResultData over results built by LicenseDtoHelper.initResultByQueryDto.
 */
package kd.taxc.bdtaxr.common.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckQueryDto;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckResultData;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckResultDto;
import kd.taxc.bdtaxr.common.dto.license.LicenseDtoHelper;
import kd.taxc.bdtaxr.common.dto.taxCodeCaculate.TaxcodeTaxDetailsOldDto;

class TaxDtoBuildersTest {

    @Test
    void taxDetailRowsAreBuiltAsRecords() {
        Date start = new Date(0L);
        // Arguments are positional: the string "0.13" lands in taxrate, and the long 8, the last
        // one before the two trailing strings, lands in taxratetype. A shifted argument would fail
        // these checks.
        DynamicObject row = new TaxcodeTaxDetailsOldDto(1L, 2L, "all", "report", start, start, 3L, 4L, 5L, "0.13", 6L, 7L, 8L, "p", "A")
                .bulidDynamicObject();
        assertEquals("bdtaxr_tax_details", row.getDataEntityType().getName());
        assertEquals("0.13", row.getString("taxrate"));
        assertEquals(8L, row.getLong("taxratetype"));
    }

    @Test
    void licenceResultsMatchOrgTaxSystemAndTaxpayer() {
        LicenseCheckQueryDto chn = new LicenseCheckQueryDto();
        chn.setOrgId(1L);
        chn.setTaxsysId(1L);
        LicenseCheckQueryDto other = new LicenseCheckQueryDto();
        other.setOrgId(1L);
        other.setTaxsysId(2L);
        other.setNsrsbh("X1");
        // Every query gets a result carrying FALSE and the given message, so both licence checks
        // are false. getLicenseCheckDto matches org, tax system and taxpayer number together, so
        // X1 finds the message and X2 finds nothing.
        List<LicenseCheckResultDto> results = LicenseDtoHelper.initResultByQueryDto(Arrays.asList(chn, other), Boolean.FALSE, "no licence");
        LicenseCheckResultData data = new LicenseCheckResultData();
        data.setLicenseCheckResultDtoList(results);
        assertFalse(data.hasChnLicense(1L));
        assertFalse(data.hasLicense(1L, 2L, "X1"));
        assertEquals("no licence", data.getLicenseCheckDto(1L, 2L, "X1").getMsg());
        assertNull(data.getLicenseCheckDto(1L, 2L, "X2"));
    }
}
