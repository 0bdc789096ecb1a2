/*
 * Looks up license check results by organization, tax system and nsrsbh, and turns a lookup into a
 * yes or no answer. getLicenseCheckDto scans the list given to the setter, and hasLicense and
 * hasChnLicense build on that scan.
 */
package kd.taxc.bdtaxr.common.dto.license;

import java.util.List;

import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;

/**
 * @description: 证照检查依照数据
 */

public class LicenseCheckResultData {
    private List<LicenseCheckResultDto> licenseCheckResultDtoList;

    public void setLicenseCheckResultDtoList( List<LicenseCheckResultDto> licenseCheckResultDtoList ) {
        this.licenseCheckResultDtoList = licenseCheckResultDtoList;
    }

    /**
     * A missing answer counts as licensed: with no list or no match this returns TRUE, otherwise
     * the stored flag, which may itself be null.
     */
    public Boolean hasLicense(Long orgId,Long taxsysId,String nsrsbh){
        LicenseCheckResultDto licenseCheckDto = getLicenseCheckDto(orgId,taxsysId,nsrsbh);
        return licenseCheckDto == null ? Boolean.TRUE : licenseCheckDto.getHasLicense();
    }

    public Boolean hasChnLicense(Long orgId){
        return hasLicense(orgId,TaxationsysMappingEnum.CHN.getId(),null);
    }
    public LicenseCheckResultDto getLicenseCheckDto(Long orgId,Long taxsysId,String nsrsbh){
        if(licenseCheckResultDtoList == null){
            return null;
        }
        for (LicenseCheckResultDto licenseCheckResultDto : licenseCheckResultDtoList) {
            // The CHN tax system matches on org and tax system alone, which lets hasChnLicense
            // pass a null nsrsbh; other systems also need an equal nsrsbh. The first match in list
            // order wins.
            if(licenseCheckResultDto.getOrgId().equals(orgId) && licenseCheckResultDto.getTaxsysId().equals(taxsysId)){
                if(TaxationsysMappingEnum.CHN.getId().equals(taxsysId)){
                    return licenseCheckResultDto;
                }else if ( licenseCheckResultDto.getNsrsbh().equals(nsrsbh)){
                    return licenseCheckResultDto;
                }
            }
        }
        return null;
    }
}
