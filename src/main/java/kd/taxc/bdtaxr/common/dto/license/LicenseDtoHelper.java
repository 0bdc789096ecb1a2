/*
 * Builds LicenseCheckResultDto objects from LicenseCheckQueryDto objects, either bare or carrying
 * one shared flag and message. Every list overload calls the single-object copy once per query and
 * keeps the input order.
 */
package kd.taxc.bdtaxr.common.dto.license;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 证照信息
 */

public class LicenseDtoHelper {
    /**
     * Copies the four key fields, with taxcategoryId shared as the same list object rather than
     * copied; hasLicense, status, code and msg stay null.
     */
    public static LicenseCheckResultDto initResultByQueryDto(LicenseCheckQueryDto queryDto){
        LicenseCheckResultDto resultDto = new LicenseCheckResultDto();
        resultDto.setOrgId(queryDto.getOrgId());
        resultDto.setTaxsysId(queryDto.getTaxsysId());
        resultDto.setNsrsbh(queryDto.getNsrsbh());
        resultDto.setTaxcategoryId(queryDto.getTaxcategoryId());
        return resultDto;
    }

    public static List<LicenseCheckResultDto> initResultByQueryDto(List<LicenseCheckQueryDto> queryDtos){
        List<LicenseCheckResultDto> resultDtos = new ArrayList<>(10);
        for(LicenseCheckQueryDto queryDto :queryDtos){
            resultDtos.add(initResultByQueryDto(queryDto));
        }
        return resultDtos;
    }

    /**
     * Delegates with an empty message, so msg is set on each result instead of left null.
     */
    public static List<LicenseCheckResultDto> initResultByQueryDto(List<LicenseCheckQueryDto> queryDtos, Boolean hasLicense){
        return  initResultByQueryDto(queryDtos, hasLicense,"");
    }

    /**
     * Every result gets the same flag and message, e.g. two queries with FALSE yield two results
     * both FALSE. A null list throws NullPointerException at the loop.
     */
    public static List<LicenseCheckResultDto> initResultByQueryDto(List<LicenseCheckQueryDto> queryDtos, Boolean hasLicense, String msg){
        List<LicenseCheckResultDto> resultDtos = new ArrayList<>(10);
        for(LicenseCheckQueryDto queryDto :queryDtos){
            LicenseCheckResultDto resultDto =  initResultByQueryDto(queryDto);
            resultDto.setHasLicense(hasLicense);
            resultDto.setMsg(msg);
            resultDtos.add(resultDto);
        }
        return resultDtos;
    }
}
