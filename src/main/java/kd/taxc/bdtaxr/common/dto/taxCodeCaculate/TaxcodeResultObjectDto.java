/*
 * Carries one record found during tax code calculation: its ids, owning organization, tax system,
 * category, area, validity dates, control strategy, rate type, rate and a list of detail records.
 * All state sits in fields that start as null and change only through the paired getters and
 * setters. Nothing is checked or derived, so the calls can come in any order.
 */
package kd.taxc.bdtaxr.common.dto.taxCodeCaculate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @Description 接收结算过程中查出的对象的实体
 */
public class TaxcodeResultObjectDto implements Serializable {

    //需要接受的属性
    private Long Id;
    private String number;
    private String name;
    private Long createorg;
    private Long taxationsys;
    private Long taxcategoryid;
    private Long taxarea;
    /**
     * activedate and expdate are stored as given; nothing here checks that either is set or that
     * one comes before the other.
     */
    private Date activedate;
    private Date expdate;
    private String ctrlstrategy;
    /**
     * The rate type is held twice, by id and by number, and each setter changes only its own
     * field, so a caller must update both to keep them matching.
     */
    private Long taxratetypeId;
    private String taxratetypeNumber;
    //计税方式
    private String valuetype;
	/**
	 * BigDecimal keeps the rate exact, so 0.13 stays 0.13 instead of a binary approximation; null
	 * means no rate was set.
	 */
	private BigDecimal taxrate;

    private List<TaxcodeResultObjectDetailDto> detailDtoList;


    public Long getId() {
        return Id;
    }

    /**
     * The field is spelled Id with a capital letter, so this assignment works without this.; if
     * the parameter were also named Id, the line would assign the parameter to itself.
     */
    public void setId(Long id) {
        Id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCreateorg() {
        return createorg;
    }

    public void setCreateorg(Long createorg) {
        this.createorg = createorg;
    }

    public Long getTaxationsys() {
        return taxationsys;
    }

    public void setTaxationsys(Long taxationsys) {
        this.taxationsys = taxationsys;
    }

    public Long getTaxcategoryid() {
        return taxcategoryid;
    }

    public void setTaxcategoryid(Long taxcategoryid) {
        this.taxcategoryid = taxcategoryid;
    }

    public Long getTaxarea() {
        return taxarea;
    }

    public void setTaxarea(Long taxarea) {
        this.taxarea = taxarea;
    }

    public Date getActivedate() {
        return activedate;
    }

    public void setActivedate(Date activedate) {
        this.activedate = activedate;
    }

    public Date getExpdate() {
        return expdate;
    }

    public void setExpdate(Date expdate) {
        this.expdate = expdate;
    }

    public String getCtrlstrategy() {
        return ctrlstrategy;
    }

    public void setCtrlstrategy(String ctrlstrategy) {
        this.ctrlstrategy = ctrlstrategy;
    }

    public List<TaxcodeResultObjectDetailDto> getDetailDtoList() {
        return detailDtoList;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later edits to that list are seen
     * through getDetailDtoList.
     */
    public void setDetailDtoList(List<TaxcodeResultObjectDetailDto> detailDtoList) {
        this.detailDtoList = detailDtoList;
    }

    public Long getTaxratetypeId() {
        return taxratetypeId;
    }

    public void setTaxratetypeId(Long taxratetypeId) {
        this.taxratetypeId = taxratetypeId;
    }

    public String getTaxratetypeNumber() {
        return taxratetypeNumber;
    }

    public void setTaxratetypeNumber(String taxratetypeNumber) {
        this.taxratetypeNumber = taxratetypeNumber;
    }

    public String getValuetype() {
        return valuetype;
    }

    public void setValuetype(String valuetype) {
        this.valuetype = valuetype;
    }

	public BigDecimal getTaxrate() {
		return taxrate;
	}

	public void setTaxrate(BigDecimal taxrate) {
		this.taxrate = taxrate;
	}
	
	
}
