/*
 * Collects the string keys used for dimension-member customization. They cover form and field
 * keys, entity keys of templates, sheets, rules and base dimensions, select lists for loading
 * them, cache keys, and separators for packing member data into strings. Several values appear
 * twice under different names: tpo_multi_template, tpo_sheet and isext. Either name reaches the
 * same key, and changing only one of a pair would split them. All members are static constants,
 * and the class keeps no state.
 */
package kd.taxc.bdtaxr.common.constant.tpo;

/**
 * 维度成员定制化字段
 * 
 */
public class DimensionMemberConstant {
	public final static String DIMENSIONSHOW = "dimensionshow";
	public final static String DIMENSION_ENTRY = "dimensionentry";
	public final static String DIMENSION_PANEL = "dimensionpanel";
	public final static String DIMENSIONTYPE = "dimensiontype";
	public final static String DIMENSIONMEMBER = "dimensionmember";
	
	/**
	 * Sub-entry whose rows hold member ids. memberid is the field key inside it, written without
	 * the entry prefix, unlike the dotted dimensionsubentry.memberid in the query strings below.
	 */
	public final static String DIMENSION_SUBENTRY = "dimensionsubentry";
	public final static String DIMENSION_SUBENTRY_MEMBERID = "memberid";
	/**
	 * The four separators ; : , and # are distinct single characters. A string built with them can
	 * be split at each level without one separator being mistaken for another.
	 */
	public static final String MEMBERTYPE_SPLIT=";";
	public static final String MEMBERTYPE_AND_MEMBER_SPLIT=":";
	public static final String MEMBER_SPLIT=",";
	public static final String NODE_SPLIT = "#";
	
	public final static String TEMPLATE_TYPE_ENTITYNAME = "tpo_template_type";
	public final static String TEMPLATE_ENTITYNAME = "tpo_multi_template";
	public final static String SHEET_ENTITYNAME = "tpo_sheet";
	public final static String SHEET_EDIT_ENTITYNAME = "tpo_sheet_edit";
	
	/**
	 * 国家维度
	 */
	public final static String DIMENSION_COUNTRY = "bd_country";
	
	/**
	 * 税制维度
	 */
	public final static String DIMENSION_TAXATIONSYS = "bd_taxationsys";
	/**
	 * countryid.id adds the id of each tax system's referenced country. The tax category list
	 * below does the same with taxationsysid.id, so each level links to the level above it.
	 */
	public final static String DIMENSION_TAXATIONSYS_QUERYFIELD = "id,number,name,countryid.id";
	
	/**
	 * 税种维度
	 */
	public final static String DIMENSION_TAXCATEGORY = "bd_taxcategory";
	public final static String DIMENSION_TAXCATEGORY_QUERYFIELD = "id,number,name,taxationsysid.id";
	
	/**
	 * 维度成员id集合，目前缓存中存入全局维度成员所设置的id集合
	 */
	public final static String DIMENSION_IDS_MAP = "dimensionMemberIdMap";
	//维度说明
	public final static String DIMENSION_DESC = "dimensiondesc";
	public final static String TOTAL_DIMENSION_IDS_MAP = "TotalDimensionMemberAliasMap";
	
	/**
	 * 新建实体用到的字段
	 */
	public final static String TPO_FORMULA_WDPZ = "tpo_formula_wdpz";
	public final static String ISEXT = "isext";
	public final static String ENTRY_SHEET = "entrysheet";
	/**
	 * Dotted path to the id of the sourcebill reference, which SOURCE_BILL names below.
	 */
	public final static String SOURCEBILL_ID = "sourcebill.id";
	public final static String ID = "id";
	public final static String TEMPLATE_ID = "template_id";
	public final static String SOURCE_TEMPLATE = "sourcetemplate";
	public final static String MODIFY_TIME = "modifytime";
	public final static String MODIFIER = "modifier";
	public final static String CREATE_TIME = "createtime";
	public final static String CREATOR = "creator";
	public final static String IS_EXT = "isext";	// 是否外部添加 （内置模板数据 bdtaxr_template_dynrow有的标准行 但是用户选择不带出 这种情况也会算外部添加的行）
	public final static String SOURCE_BILL = "sourcebill";
	public final static String SYS_PRESET = "syspreset";
	public final static String IS_PRESET = "ispreset";
	public final static String NAME = "name";
	public final static String NUMBER = "number";
	public final static String LONG_NUMBER = "longnumber";

	/**
	 * 复制后的后缀标识
	 */
	public final static String SUFFIX_TAG = "_copy";
	/**
	 * 取数规则、校验规则、样式规则公用字段
	 */
	public final static String TPO_MULTI_TEMPLATE = "tpo_multi_template";
	public final static String TPO_SHEET = "tpo_sheet";
	public final static String TPO_REPORT_ITEM = "tpo_report_item";
	public final static String BDTAXR_TEMPLATE_DYNROW = "bdtaxr_template_dynrow";
	public final static String TPO_RULE_FETCH = "tpo_rule_fetch";
	public final static String TPO_RULE_CHECK = "tpo_rule_check";
	public final static String TPO_RULE_STYLE = "tpo_rule_style";

	public final static String TPO_ROW_MEMBER = "tpo_row_member";
	public final static String TPO_COL_MEMBER = "tpo_col_member";
	
	/**
	 * 维度数据内容需要的字段
	 */
	public final static String QUERY_DIMENSIONOJBECT_FIELDS = "id,number,name,enable,status,dimensionentry,dimensionentry.dimensiontype,dimensionentry.dimensiontype.id,dimensionentry.dimensiontype.number,dimensionentry.dimensiontype.name,dimensionentry.dimensiontype.bizobject,dimensionentry.dimensiontype.bizobject.id,dimensionentry.dimensiontype.bizobject.number,dimensionentry.dimensiontype.bizobject.name,dimensionsubentry,dimensionsubentry.memberid";
	/**
	 * Identical to QUERY_DIMENSIONOJBECT_FIELDS except that startdate and enddate are inserted
	 * after status, so the member's date range is loaded too.
	 */
	public final static String QUERY_DIMENSIONOJBECT_FIELDS2 = "id,number,name,enable,status,startdate,enddate,dimensionentry,dimensionentry.dimensiontype,dimensionentry.dimensiontype.id,dimensionentry.dimensiontype.number,dimensionentry.dimensiontype.name,dimensionentry.dimensiontype.bizobject,dimensionentry.dimensiontype.bizobject.id,dimensionentry.dimensiontype.bizobject.number,dimensionentry.dimensiontype.bizobject.name,dimensionsubentry,dimensionsubentry.memberid";

	/**
	 *bos_dimension中的租户扩展维度。
	 */
	public final static String TPO_CO_DIMENSION_MEMBER = "tpo_co_dimension_member";

	/**
	 * Business object key used for the language dimension.
	 */
	public final static String LANGUAGE_DIMENSION_BIZ_OBJECT = "inte_enabledlanguage";
}
