/*
 * Collects the result of a tax code calculation for one organization, template, tax system, tax
 * type and skssqq to skssqz period. It adds a total tax amount, a chosen tax code and one
 * TaxcodeDetailDto per tax code line. The constructors set the request context, while the amount,
 * the tax code fields and the details are filled later through setters or by adding to the detail
 * list.
 */
package kd.taxc.bdtaxr.common.dto.taxCodeCaculate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 税目计算结果dto
 */

public class TaxcodeResultDto implements Serializable {
    /**
     * Set only by the eleven-argument constructor or setDraftId; the eight-argument constructor
     * leaves it null.
     */
    private  Long draftId ;
    private  Long orgId;
    private  Long templateId;
    /**
     * Neither constructor sets the amount, and no method here sums it from the details; it stays
     * null until setTaxAmount.
     */
    private  BigDecimal taxAmount;
    private  Long taxationsys;
    private  Long taxtype;
    private  Date skssqq;
    private  Date skssqz;
    /**
     * Like draftId, reportkey and splitstartdate are set only by the longer constructor or their
     * setters.
     */
    private  String reportkey;
    private Long taxareagroup;
    private String draftpurpose;
    private Date splitstartdate;
    /**
     * taxcodeId, taxcodeNumber and taxcodeName are outside both constructors and start null.
     */
    private Long taxcodeId;
    private String taxcodeNumber;
    private String taxcodeName;

    /**
     * Both constructors start this as an empty list, so the getter returns a non-null list until
     * the setter replaces it.
     */
    private List<TaxcodeDetailDto> taxcodeDetailDtoList;

    /**
     * Sets every context field, including draftId, reportkey and splitstartdate, and leaves the
     * amount and tax code fields null.
     */
    public TaxcodeResultDto(Long draftId, Long orgId, Long templateId, Long taxationsys, Long taxtype, Date skssqq,
        Date skssqz, String reportkey, Long taxareagroup, String draftpurpose, Date splitstartdate) {
        taxcodeDetailDtoList = new ArrayList<>(8);
        this.draftId = draftId;
        this.orgId = orgId;
        this.templateId = templateId;
        this.taxationsys = taxationsys;
        this.taxtype = taxtype;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.reportkey = reportkey;
        this.taxareagroup = taxareagroup;
        this.draftpurpose = draftpurpose;
        this.splitstartdate = splitstartdate;
    }

    /**
     * Context-only constructor: draftId, reportkey and splitstartdate stay null along with the
     * amount and tax code fields.
     */
    public TaxcodeResultDto(Long orgId, Long templateId, Long taxationsys, Long taxtype, Date skssqq, Date skssqz,
        Long taxareagroup, String draftpurpose) {
        taxcodeDetailDtoList = new ArrayList<>(8);
        this.orgId = orgId;
        this.templateId = templateId;
        this.taxationsys = taxationsys;
        this.taxtype = taxtype;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxareagroup = taxareagroup;
        this.draftpurpose = draftpurpose;
    }

    public Long getDraftId( ) {
        return draftId;
    }

    public void setDraftId( Long draftId ) {
        this.draftId = draftId;
    }

    public Long getOrgId( ) {
        return orgId;
    }

    public void setOrgId( Long orgId ) {
        this.orgId = orgId;
    }

    public Long getTemplateId( ) {
        return templateId;
    }

    public void setTemplateId( Long templateId ) {
        this.templateId = templateId;
    }

    public BigDecimal getTaxAmount( ) {
        return taxAmount;
    }

    public void setTaxAmount( BigDecimal taxAmount ) {
        this.taxAmount = taxAmount;
    }

    public Long getTaxationsys( ) {
        return taxationsys;
    }

    public void setTaxationsys( Long taxationsys ) {
        this.taxationsys = taxationsys;
    }

    public Long getTaxtype( ) {
        return taxtype;
    }

    public void setTaxtype( Long taxtype ) {
        this.taxtype = taxtype;
    }

    public Date getSkssqq( ) {
        return skssqq;
    }

    public void setSkssqq( Date skssqq ) {
        this.skssqq = skssqq;
    }

    public Date getSkssqz( ) {
        return skssqz;
    }

    public void setSkssqz( Date skssqz ) {
        this.skssqz = skssqz;
    }

    public String getReportkey( ) {
        return reportkey;
    }

    public void setReportkey( String reportkey ) {
        this.reportkey = reportkey;
    }

    public Long getTaxareagroup( ) {
        return taxareagroup;
    }

    public void setTaxareagroup( Long taxareagroup ) {
        this.taxareagroup = taxareagroup;
    }

    public String getDraftpurpose( ) {
        return draftpurpose;
    }

    public void setDraftpurpose( String draftpurpose ) {
        this.draftpurpose = draftpurpose;
    }

    public Date getSplitstartdate( ) {
        return splitstartdate;
    }

    public void setSplitstartdate( Date splitstartdate ) {
        this.splitstartdate = splitstartdate;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this result directly.
     */
    public List<TaxcodeDetailDto> getTaxcodeDetailDtoList( ) {
        return taxcodeDetailDtoList;
    }

    /**
     * Stores the given reference as is; passing null makes the getter return null.
     */
    public void setTaxcodeDetailDtoList( List<TaxcodeDetailDto> taxcodeDetailDtoList ) {
        this.taxcodeDetailDtoList = taxcodeDetailDtoList;
    }

    public Long getTaxcodeId( ) {
        return taxcodeId;
    }

    public void setTaxcodeId( Long taxcodeId ) {
        this.taxcodeId = taxcodeId;
    }

    public String getTaxcodeNumber( ) {
        return taxcodeNumber;
    }

    public void setTaxcodeNumber( String taxcodeNumber ) {
        this.taxcodeNumber = taxcodeNumber;
    }

    public String getTaxcodeName( ) {
        return taxcodeName;
    }

    public void setTaxcodeName( String taxcodeName ) {
        this.taxcodeName = taxcodeName;
    }

    /**
     * Includes the detail list, so the toString of each TaxcodeDetailDto is nested inside this
     * output.
     */
    @Override
    public String toString( ) {
        return "TaxcodeResultDto{" +
            "draftId=" + draftId +
            ", orgId=" + orgId +
            ", templateId=" + templateId +
            ", taxAmount=" + taxAmount +
            ", taxationsys=" + taxationsys +
            ", taxtype=" + taxtype +
            ", skssqq=" + skssqq +
            ", skssqz=" + skssqz +
            ", reportkey='" + reportkey + '\'' +
            ", taxareagroup=" + taxareagroup +
            ", draftpurpose='" + draftpurpose + '\'' +
            ", splitstartdate=" + splitstartdate +
            ", taxcodeId=" + taxcodeId +
            ", taxcodeNumber='" + taxcodeNumber + '\'' +
            ", taxcodeName='" + taxcodeName + '\'' +
            ", taxcodeDetailDtoList=" + taxcodeDetailDtoList +
            '}';
    }
}
