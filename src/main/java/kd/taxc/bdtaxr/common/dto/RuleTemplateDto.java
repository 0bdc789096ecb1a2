/*
 * Describes the fetch settings of one rule-template row: source table, entry field, value
 * property, base data, amount field, direction, advanced and filter configuration, VAT rate and
 * jsbl. The full constructor stores actual values. The suffix constructor instead stores field
 * keys, built by appending a suffix to each property name, so the same class can name the form
 * fields of a numbered row. getAllFields returns the sixteen values as one list, whichever kind
 * they are.
 */
package kd.taxc.bdtaxr.common.dto;

import java.util.Arrays;
import java.util.List;

public class RuleTemplateDto {
	private String table = "";
    private String entryentity = "";
	private String bizname = "";
	private String basedatatype = "";
	private String amountfield = "";
	private String absolute = "";
	private String datatype = "";
	private String datadirection = "";
	private String advancedconf = "";
	private String advancedconfjson;
	private String filtercondition = "";
	private String conditionjson = "";
	private String jsbl;
	private String setting;
	private String setadvancedconf;

    /**
     * Set only by the suffix constructor or setSuffix; the full constructor leaves it null.
     */
    private String suffix;
    /**
     * Stored as a String, whereas AdvanceConfDto keeps vatrate as a BigDecimal, so moving the
     * value between the two needs a parse or format step.
     */
    private String vatrate;
	
	/**
	 * Stores the values exactly as given. Neither jsbl nor suffix is a parameter, so both stay
	 * null, and getAllFields then returns null as its last element.
	 */
	public RuleTemplateDto(String table, String entryentity, String bizname, String basedatatype, String amountfield, String absolute, String datatype,
			String datadirection, String advancedconf, String advancedconfjson, String filtercondition,
			String conditionjson, String setting, String setadvancedconf, String vatrate) {
		super();
		this.table = table;
		this.entryentity = entryentity;
		this.bizname = bizname;
		this.basedatatype = basedatatype;
		this.amountfield = amountfield;
		this.absolute = absolute;
		this.datatype = datatype;
		this.datadirection = datadirection;
		this.advancedconf = advancedconf;
		this.advancedconfjson = advancedconfjson;
		this.filtercondition = filtercondition;
		this.conditionjson = conditionjson;
		this.setting = setting;
		this.setadvancedconf = setadvancedconf;
		this.vatrate = vatrate;
	}

	/**
	 * Builds each value as the property name plus the suffix. For example, suffix "_2" gives table
	 * "table_2", vatrate "vatrate_2" and jsbl "jsbl_2". A null suffix yields strings ending in
	 * "null", because string concatenation turns null into that text.
	 */
	public RuleTemplateDto(String suffix) {
		super();
		this.table = "table"+suffix;
		this.entryentity = "entryentity"+suffix;
		this.bizname = "bizname"+suffix;
		this.basedatatype = "basedatatype"+suffix;
		this.amountfield = "amountfield"+suffix;
		this.absolute = "absolute"+suffix;
		this.datatype = "datatype"+suffix;
		this.datadirection = "datadirection"+suffix;
		this.advancedconf = "advancedconf"+suffix;
		this.advancedconfjson = "advancedconfjson"+suffix;
		this.filtercondition = "filtercondition"+suffix;
		this.conditionjson = "conditionjson"+suffix;
		this.setting = "setting"+suffix;
		this.setadvancedconf = "setadvancedconf"+suffix;
		this.vatrate = "vatrate"+suffix;
		this.suffix = suffix;
		this.jsbl = "jsbl"+suffix;
	}

	/**
	 * 跳转条件参数集
	 * 
	 * @return
	 */
	public String getSetadvancedconf() {
		return setadvancedconf;
	}

	/**
	 * 跳转条件参数集
	 * 
	 * @param setadvancedconf
	 */
	public void setSetadvancedconf(String setadvancedconf) {
		this.setadvancedconf = setadvancedconf;
	}

	/**
	 * 填报配置参数集
	 * 
	 * @return
	 */
	public String getSetting() {
		return setting;
	}

	/**
	 * 填报配置参数集
	 * 
	 * @param setting
	 */
	public void setSetting(String setting) {
		this.setting = setting;
	}

	/**
	 * 高级配置json
	 * 
	 * @return
	 */
	public String getAdvancedconfjson() {
		return advancedconfjson;
	}

	/**
	 * 高级配置json
	 * 
	 * @param advancedconfjson
	 */
	public void setAdvancedconfjson(String advancedconfjson) {
		this.advancedconfjson = advancedconfjson;
	}

	/**
	 * 过滤条件json
	 * 
	 * @return
	 */
	public String getConditionjson() {
		return conditionjson;
	}

	/**
	 * 过滤条件json
	 * 
	 * @param conditionjson
	 */
	public void setConditionjson(String conditionjson) {
		this.conditionjson = conditionjson;
	}

	/**
	 * 数据来源
	 * 
	 * @return
	 */
	public String getTable() {
		return table;
	}

	/**
	 * 数据来源
	 * 
	 * @param table
	 */
	public void setTable(String table) {
		this.table = table;
	}

    /**
	 * 分录字段
	 * 
	 * @return
	 */
	public String getEntryentity() {
		return entryentity;
	}

	/**
	 * 分录字段
	 * 
	 * @param entryentity
	 */
	public void setEntryentity(String entryentity) {
		this.entryentity = entryentity;
	}

	/**
	 * 取值属性
	 * 
	 * @return
	 */
	public String getBizname() {
		return bizname;
	}

	/**
	 * 取值属性
	 * 
	 * @param bizname
	 */
	public void setBizname(String bizname) {
		this.bizname = bizname;
	}

	/**
	 * 基础资料
	 * 
	 * @return
	 */
	public String getBasedatatype() {
		return basedatatype;
	}

	/**
	 * 基础资料
	 * 
	 * @param basedatatype
	 */
	public void setBasedatatype(String basedatatype) {
		this.basedatatype = basedatatype;
	}

	/**
	 * 金额字段
	 * 
	 * @return
	 */
	public String getAmountfield() {
		return amountfield;
	}

	/**
	 * 金额字段
	 * 
	 * @param amountfield
	 */
	public void setAmountfield(String amountfield) {
		this.amountfield = amountfield;
	}

	/**
	 * 类型
	 * 
	 * @return
	 */
	public String getAbsolute() {
		return absolute;
	}

	/**
	 * 类型
	 * 
	 * @param absolute
	 */
	public void setAbsolute(String absolute) {
		this.absolute = absolute;
	}

	/**
	 * 类别
	 * 
	 * @return
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * 类别
	 * 
	 * @param datatype
	 */
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	/**
	 * 增减
	 * 
	 * @return
	 */
	public String getDatadirection() {
		return datadirection;
	}

	/**
	 * 增减
	 * 
	 * @param datadirection
	 */
	public void setDatadirection(String datadirection) {
		this.datadirection = datadirection;
	}

	/**
	 * 高级配置
	 * 
	 * @return
	 */
	public String getAdvancedconf() {
		return advancedconf;
	}

	/**
	 * 高级配置
	 * 
	 * @param advancedconf
	 */
	public void setAdvancedconf(String advancedconf) {
		this.advancedconf = advancedconf;
	}

	/**
	 * 跳转条件
	 * 
	 * @return
	 */
	public String getFiltercondition() {
		return filtercondition;
	}

	/**
	 * 跳转条件
	 * 
	 * @param filtercondition
	 */
	public void setFiltercondition(String filtercondition) {
		this.filtercondition = filtercondition;
	}

	/**
	 * 增值税税率
	 * 
	 * @return
	 */
	public String getVatrate() {
		return vatrate;
	}

	/**
	 * 增值税税率
	 * 
	 * @param vatrate
	 */
	public void setVatrate(String vatrate) {
		this.vatrate = vatrate;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getJsbl() {
		return jsbl;
	}

	public void setJsbl(String jsbl) {
		this.jsbl = jsbl;
	}
	
	/**
	 * Returns the sixteen values in a fixed order, from table to jsbl; suffix is not included. The
	 * list comes from Arrays.asList, so its size is fixed: set works, but add and remove throw
	 * UnsupportedOperationException. Setter calls made on this object afterwards do not change a
	 * list that was already returned, because the list holds the references that were current when
	 * it was built.
	 */
	public List<String> getAllFields(){
		return  Arrays.asList(table,entryentity,bizname,basedatatype,amountfield,absolute,datatype,
				datadirection,advancedconf,advancedconfjson,filtercondition,conditionjson,
				setting,setadvancedconf,vatrate,jsbl);
	}
}
