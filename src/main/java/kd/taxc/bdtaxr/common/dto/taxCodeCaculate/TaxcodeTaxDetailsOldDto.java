/*
 * Gathers the values of one tax details row and turns them into a platform DynamicObject. The row
 * covers organization, draft, range, report key, period dates, area, tax system, item, rate, tax
 * type, template, rate type, draft purpose, status and two interval amounts. A caller fills the
 * fields through a constructor or the setters, then calls bulidDynamicObject. That call creates a
 * new bdtaxr_tax_details object and copies each of the 17 fields into the property of the same
 * name; any field left unset is copied as null. Unlike TaxcodeResultObjectDto and
 * TaxcodeSubDetailDto, this class does not implement Serializable.
 */
package kd.taxc.bdtaxr.common.dto.taxCodeCaculate;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaxcodeTaxDetailsOldDto{

    private Long orgid; //申报组织
    private Long draftid; //草稿id
    private String range; //计算范围
    private String reportkey; //表单标识
    private Date skssqq;  //所属期起
    private Date skssqz; //所属期止
    private Long taxareagroup; //税务认定地区编码
    private Long taxationsys; //核定征收
    private Long taxcodetype; //征收品目
    /**
     * Unlike the BigDecimal taxrate in TaxcodeResultObjectDto, this is a String and is passed to
     * the entity as text.
     */
    private String taxrate; //计算项
    private Long taxtype; //税种
    private Long templateid; //模板id
    private Long taxratetype; //税率项类型
    private String draftpurpose; //草稿用途
    /**
     * Copied as is into the datastatus property; nothing here limits which values it may take.
     */
    private String datastatus;

    /**
     * The two interval amounts are set only by the 17-argument constructor or by their setters;
     * the 15-argument constructor leaves them null.
     */
    private BigDecimal intervalamount;  //区间金额

    private BigDecimal intervalrateamount;  //区间税额

    public BigDecimal getIntervalamount() {
        return intervalamount;
    }

    public void setIntervalamount(BigDecimal intervalamount) {
        this.intervalamount = intervalamount;
    }

    public BigDecimal getIntervalrateamount() {
        return intervalrateamount;
    }

    public void setIntervalrateamount(BigDecimal intervalrateamount) {
        this.intervalrateamount = intervalrateamount;
    }

    /**
     * Leaves every field null, so a caller must fill the fields through setters before building
     * the entity object.
     */
    public TaxcodeTaxDetailsOldDto(){
        super();
    }

    /**
     * Sets every field except intervalamount and intervalrateamount. Several adjacent parameters
     * share a type, such as skssqq and skssqz (both Date) or taxareagroup, taxationsys and
     * taxcodetype (all Long). A swapped pair therefore compiles without error and ends up in the
     * wrong properties.
     */
    public TaxcodeTaxDetailsOldDto(Long orgid, Long draftid, String range, String reportkey, Date skssqq, Date skssqz,
                                   Long taxareagroup, Long taxationsys, Long taxcodetype, String taxrate, Long taxtype,
                                   Long templateid, Long taxratetype, String draftpurpose, String datastatus){
        this.orgid = orgid;
        this.draftid = draftid;
        this.range = range;
        this.reportkey = reportkey;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxareagroup = taxareagroup;
        this.taxationsys = taxationsys;
        this.taxcodetype = taxcodetype;
        this.taxrate = taxrate;
        this.taxtype = taxtype;
        this.templateid = templateid;
        this.taxratetype = taxratetype;
        this.draftpurpose = draftpurpose;
        this.datastatus = datastatus;
    }


    /**
     * The parameter order differs from the 15-argument form: intervalamount comes right after
     * orgid and intervalrateamount right after draftid. A caller moving between the two
     * constructors must insert the amounts there, not append them at the end.
     */
    public TaxcodeTaxDetailsOldDto(Long orgid, BigDecimal intervalamount, Long draftid, BigDecimal intervalrateamount,
                                   String range, String reportkey, Date skssqq, Date skssqz, Long taxareagroup,
                                   Long taxationsys, Long taxcodetype, String taxrate, Long taxtype, Long templateid,
                                   Long taxratetype, String draftpurpose, String datastatus) {
        this.orgid = orgid;
        this.intervalamount = intervalamount;
        this.draftid = draftid;
        this.intervalrateamount = intervalrateamount;
        this.range = range;
        this.reportkey = reportkey;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxareagroup = taxareagroup;
        this.taxationsys = taxationsys;
        this.taxcodetype = taxcodetype;
        this.taxrate = taxrate;
        this.taxtype = taxtype;
        this.templateid = templateid;
        this.taxratetype = taxratetype;
        this.draftpurpose = draftpurpose;
        this.datastatus = datastatus;
    }

    public Long getOrgid() {
        return orgid;
    }

    public void setOrgid(Long orgid) {
        this.orgid = orgid;
    }

    public Long getDraftid() {
        return draftid;
    }

    public void setDraftid(Long draftid) {
        this.draftid = draftid;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getReportkey() {
        return reportkey;
    }

    public void setReportkey(String reportkey) {
        this.reportkey = reportkey;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
    }

    public Long getTaxareagroup() {
        return taxareagroup;
    }

    public void setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
    }

    public Long getTaxationsys() {
        return taxationsys;
    }

    public void setTaxationsys(Long taxationsys) {
        this.taxationsys = taxationsys;
    }

    public Long getTaxcodetype() {
        return taxcodetype;
    }

    public void setTaxcodetype(Long taxcodetype) {
        this.taxcodetype = taxcodetype;
    }

    public String getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(String taxrate) {
        this.taxrate = taxrate;
    }

    public Long getTaxtype() {
        return taxtype;
    }

    public void setTaxtype(Long taxtype) {
        this.taxtype = taxtype;
    }

    public Long getTemplateid() {
        return templateid;
    }

    public void setTemplateid(Long templateid) {
        this.templateid = templateid;
    }

    public Long getTaxratetype() {
        return taxratetype;
    }

    public void setTaxratetype(Long taxratetype) {
        this.taxratetype = taxratetype;
    }

    public String getDraftpurpose() {
        return draftpurpose;
    }

    public void setDraftpurpose(String draftpurpose) {
        this.draftpurpose = draftpurpose;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    /**
     * Creates a fresh bdtaxr_tax_details object through BusinessDataServiceHelper on each call and
     * fills it, but does not save it, so storing it is up to the caller.
     */
    public DynamicObject bulidDynamicObject(){
        DynamicObject taxDetails = BusinessDataServiceHelper.newDynamicObject("bdtaxr_tax_details");
        // Each property key is spelled exactly like the DTO field it copies, and these keys must
        // match the property names of the bdtaxr_tax_details entity.
        taxDetails.set("orgid", orgid);
        taxDetails.set("draftid",draftid);
        // Some properties are read through getters and others straight from fields. The getters
        // return the fields unchanged, so the values are the same either way. Still, a subclass
        // overriding getRange, getTaxcodetype, getTaxrate, getTaxratetype or getDatastatus would
        // change only those five properties.
        taxDetails.set("range",getRange());
        taxDetails.set("reportkey",reportkey);
        taxDetails.set("skssqq",skssqq);
        taxDetails.set("skssqz",skssqz);
        taxDetails.set("taxareagroup",taxareagroup);
        taxDetails.set("taxationsys",taxationsys);
        taxDetails.set("taxcodetype",getTaxcodetype());
        taxDetails.set("taxrate",getTaxrate());
        taxDetails.set("taxtype",taxtype);
        taxDetails.set("templateid",templateid);
        taxDetails.set("taxratetype",getTaxratetype());
        taxDetails.set("draftpurpose",draftpurpose);
        taxDetails.set("datastatus",getDatastatus());
        taxDetails.set("intervalamount",intervalamount);
        taxDetails.set("intervalrateamount",intervalrateamount);
        return taxDetails;
    }



}
