/*
 * Identifies what a license check is about: organization, tax system, nsrsbh and a list of tax
 * category ids. LicenseCheckQueryDto and LicenseCheckResultDto extend it, and LicenseDtoHelper
 * copies these four fields from query to result.
 */
package kd.taxc.bdtaxr.common.dto.license;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 证照信息维度数据类(组织、税收制度、纳税人识别号)
 */

public class LicenseDim implements Serializable {
    /**
     * Fixed serialization id; both subclasses are Serializable through this class.
     */
    private static final long serialVersionUID = 35416541315465232L;
    private Long orgId;
    private Long taxsysId;
    private String nsrsbh;
    /**
     * Holds a list of ids; LicenseDtoHelper hands the same list object to the result it builds.
     */
    private List<Long> taxcategoryId;

    public Long getOrgId( ) {
        return orgId;
    }

    public void setOrgId( Long orgId ) {
        this.orgId = orgId;
    }

    public Long getTaxsysId( ) {
        return taxsysId;
    }

    public void setTaxsysId( Long taxsysId ) {
        this.taxsysId = taxsysId;
    }

    public String getNsrsbh( ) {
        return nsrsbh;
    }

    public void setNsrsbh( String nsrsbh ) {
        this.nsrsbh = nsrsbh;
    }

    public List<Long> getTaxcategoryId( ) {
        return taxcategoryId;
    }

    public void setTaxcategoryId( List<Long> taxcategoryId ) {
        this.taxcategoryId = taxcategoryId;
    }
}
