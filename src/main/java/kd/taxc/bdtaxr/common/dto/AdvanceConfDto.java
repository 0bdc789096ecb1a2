/*
 * Carries a rule's advanced-configuration settings as one serializable object: JSON text, a data
 * type, VAT rates, a jsbl ratio, an exchange-rate conversion JSON and a read-only flag. The
 * constructors fill the values that are usually given together, and setters fill the rest, so any
 * field a caller never set stays null.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdvanceConfDto implements Serializable{
	/**
	 * A fixed serial version keeps objects that were written before a compatible field change
	 * readable after it.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * Uses the wrapper type, so the flag has three states; null means it was never set and throws
     * on unboxing if a caller reads it as a primitive.
     */
    private Boolean onlyRead;
	private String advancedconf;
	private String advancedconfjson;
	private BigDecimal vatrate;
	private BigDecimal yzvatrate;
	private BigDecimal jsbl;
	private String datatype;
	private String convertExrateJson; //汇率转换json
	private String advanceconfKey;

    public Boolean getOnlyRead() {
        return onlyRead;
    }

    public void setOnlyRead(Boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    public String getAdvanceconfKey() {
        return advanceconfKey;
    }

    public void setAdvanceconfKey(String advanceconfKey) {
        this.advanceconfKey = advanceconfKey;
    }

    public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public String getConvertExrateJson() {
		return convertExrateJson;
	}
	public void setConvertExrateJson(String convertExrateJson) {
		this.convertExrateJson = convertExrateJson;
	}
	public BigDecimal getYzvatrate() {
		return yzvatrate;
	}

	public void setYzvatrate(BigDecimal yzvatrate) {
		this.yzvatrate = yzvatrate;
	}

	public String getAdvancedconf() {
		return advancedconf;
	}
	public void setAdvancedconf(String advancedconf) {
		this.advancedconf = advancedconf;
	}
	public String getAdvancedconfjson() {
		return advancedconfjson;
	}
	public void setAdvancedconfjson(String advancedconfjson) {
		this.advancedconfjson = advancedconfjson;
	}
	public BigDecimal getVatrate() {
		return vatrate;
	}
	public void setVatrate(BigDecimal vatrate) {
		this.vatrate = vatrate;
	}


	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public BigDecimal getJsbl() {
		return jsbl;
	}

	public void setJsbl(BigDecimal jsbl) {
		this.jsbl = jsbl;
	}

	public AdvanceConfDto() {
	}
	
	/**
	 * Leaves jsbl, yzvatrate and every other field null.
	 */
	public AdvanceConfDto(String advancedconfjson, String datatype, BigDecimal vatrate) {
		this.advancedconfjson = advancedconfjson;
		this.datatype = datatype;
		this.vatrate = vatrate;
	}

	/**
	 * The arguments come in the order json, datatype, vatrate, jsbl, yzvatrate, which differs from
	 * the assignment order below; only the trailing yzvatrate sets this form apart from the
	 * four-argument one.
	 */
	public AdvanceConfDto(String advancedconfjson, String datatype, BigDecimal vatrate,BigDecimal jsbl,BigDecimal yzvatrate) {
		this.advancedconfjson = advancedconfjson;
		this.vatrate = vatrate;
		this.jsbl = jsbl;
		this.datatype = datatype;
		this.yzvatrate = yzvatrate;
	}
	public AdvanceConfDto(String advancedconfjson, String datatype, BigDecimal vatrate,BigDecimal jsbl) {
		this.advancedconfjson = advancedconfjson;
		this.vatrate = vatrate;
		this.jsbl = jsbl;
		this.datatype = datatype;
	}


}
