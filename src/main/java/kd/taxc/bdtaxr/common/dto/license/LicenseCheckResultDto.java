/*
 * Result of one license check, keyed by the inherited LicenseDim fields, adding a hasLicense flag,
 * a status, a code and a message.
 */
package kd.taxc.bdtaxr.common.dto.license;

/**
 * @description: 证照信息检查结果
 */

public class LicenseCheckResultDto extends LicenseDim {
    /**
     * Boxed, so it may be null; LicenseCheckResultData.hasLicense returns it as is when this
     * result matches.
     */
    private Boolean hasLicense;
    private String licenseStatus;
    private String code;
    private String msg;

    public String getMsg( ) {
        return msg;
    }

    public void setMsg( String msg ) {
        this.msg = msg;
    }

    public Boolean getHasLicense( ) {
        return hasLicense;
    }

    public void setHasLicense( Boolean hasLicense ) {
        this.hasLicense = hasLicense;
    }

    public String getLicenseStatus( ) {
        return licenseStatus;
    }

    public void setLicenseStatus( String licenseStatus ) {
        this.licenseStatus = licenseStatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code ) {
        this.code = code;
    }
}
