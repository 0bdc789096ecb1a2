package kd.taxc.bdtaxr.common.dto.license;

/**
 * @description: 证照信息查询dto
 */
public class LicenseCheckQueryDto extends LicenseDim {

}
