/*
 * Names the keys of the submission-type entity tctb_wf_type so that every reader or writer of it
 * uses one spelling. Header fields are plain keys. Fields inside the wfbillentry entry, and inside
 * its two nested sub-entries wffieldsubentry and wfshowsubentry, are written as dotted paths from
 * the header down, one segment per level. QueryFiled repeats the keys as one comma-separated
 * select list. That string is a literal and is not built from the constants, so a renamed, added
 * or removed key must be changed in both places, or queries will miss or misname the field. The
 * class holds only static constants and keeps no state.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 报表提报-提报类型实体(tctb_wf_type)
 */

public class TctbWfTypeConstant {
	
	/**
	 * Entity key that all the field keys below belong to. The dotted paths resolve only against
	 * this entity's entry structure.
	 */
	public final static String ENTITYNAME="tctb_wf_type";	
	
	public final static String ID="id";//内码	
	public final static String NUMBER="number";	
	public final static String NAME="name";	
	public final static String STATUS="status";	
	public final static String CREATOR="creator";	
	public final static String MODIFIER="modifier";	
	public final static String ENABLE="enable";	
	public final static String CREATETIME="createtime";	
	public final static String MODIFYTIME="modifytime";	
	public final static String MASTERID="masterid";	
	public final static String TARGETOBJ="targetobj";	
	public final static String DESCRIPTION="description";	
	/**
	 * Key of the first-level entry. Each WFBILLENTRY_ constant below is this key, a dot, and the
	 * field key, for example wfbillentry.wfbill.
	 */
	public final static String WFBILLENTRY="wfbillentry";	
	public final static String ISPRESET="ispreset";	
	public final static String WFBILLENTRY_SEQ="wfbillentry.seq";	
	public final static String WFBILLENTRY_WFBILL="wfbillentry.wfbill";	
	public final static String WFBILLENTRY_WFBILLTYPE="wfbillentry.wfbilltype";	
	public final static String WFBILLENTRY_FILTERCONDITION="wfbillentry.filtercondition";	
	public final static String WFBILLENTRY_FILTERCONDITIONDESC="wfbillentry.filterconditiondesc";	
	public final static String WFBILLENTRY_FILTERCONDITIONDESC_TAG="wfbillentry.filterconditiondesc_tag";	
	public final static String WFBILLENTRY_WFCONF="wfbillentry.wfconf";	
	/**
	 * Second-level sub-entry under wfbillentry. Its fields carry a three-segment path, for example
	 * wfbillentry.wffieldsubentry.valuemethod.
	 */
	public final static String WFBILLENTRY_WFFIELDSUBENTRY="wfbillentry.wffieldsubentry";	
	public final static String WFBILLENTRY_DATEFIELDKEY="wfbillentry.datefieldkey";	
	/**
	 * The other sub-entry under wfbillentry. Its fields use the same three-segment form, starting
	 * with wfbillentry.wfshowsubentry.
	 */
	public final static String WFBILLENTRY_WFSHOWSUBENTRY="wfbillentry.wfshowsubentry";	
	public final static String WFBILLENTRY_DATEFIELDNAME="wfbillentry.datefieldname";	
	public final static String WFBILLENTRY_ORGFIELDNAME="wfbillentry.orgfieldname";	
	public final static String WFBILLENTRY_ORGFIELDKEY="wfbillentry.orgfieldkey";	
	/**
	 * seq occurs at each entry level: wfbillentry, wffieldsubentry and wfshowsubentry. Only the
	 * full path tells which rows' order is meant.
	 */
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_SEQ="wfbillentry.wffieldsubentry.seq";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_VALUEMETHOD="wfbillentry.wffieldsubentry.valuemethod";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFFIELDPLUGIN="wfbillentry.wffieldsubentry.wffieldplugin";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFFIELDNAME="wfbillentry.wffieldsubentry.wffieldname";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFFIELDKEY="wfbillentry.wffieldsubentry.wffieldkey";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFCALCFIELD="wfbillentry.wffieldsubentry.wfcalcfield";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_CALCULATIONRULE="wfbillentry.wffieldsubentry.calculationrule";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFSHOWFIELD="wfbillentry.wffieldsubentry.wfshowfield";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFFIELDTYPE="wfbillentry.wffieldsubentry.wffieldtype";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFFIELDFORMULADESC="wfbillentry.wffieldsubentry.wffieldformuladesc";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFFIELDFORMULA="wfbillentry.wffieldsubentry.wffieldformula";	
	public final static String WFBILLENTRY_WFFIELDSUBENTRY_WFFIELDFORMULA_TAG="wfbillentry.wffieldsubentry.wffieldformula_tag";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_SEQ="wfbillentry.wfshowsubentry.seq";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_OTHERFIELDNAME="wfbillentry.wfshowsubentry.otherfieldname";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_OTHERFIELDKEY="wfbillentry.wfshowsubentry.otherfieldkey";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_FORMULADESC="wfbillentry.wfshowsubentry.formuladesc";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_FORMULA="wfbillentry.wfshowsubentry.formula";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_FORMULA_TAG="wfbillentry.wfshowsubentry.formula_tag";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_AMOUNTFIELD="wfbillentry.wfshowsubentry.amountfield";	
	public final static String WFBILLENTRY_WFSHOWSUBENTRY_OTHERSHOWFIELD="wfbillentry.wfshowsubentry.othershowfield";
	/**
	 * Holds 47 keys: every constant above except ENTITYNAME, in declaration order, comma-separated
	 * with no spaces. It is 14 header keys, 13 wfbillentry keys, 12 wffieldsubentry keys and 8
	 * wfshowsubentry keys.
	 */
	public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,targetobj,description,wfbillentry,ispreset,wfbillentry.seq,wfbillentry.wfbill,wfbillentry.wfbilltype,wfbillentry.filtercondition,wfbillentry.filterconditiondesc,wfbillentry.filterconditiondesc_tag,wfbillentry.wfconf,wfbillentry.wffieldsubentry,wfbillentry.datefieldkey,wfbillentry.wfshowsubentry,wfbillentry.datefieldname,wfbillentry.orgfieldname,wfbillentry.orgfieldkey,wfbillentry.wffieldsubentry.seq,wfbillentry.wffieldsubentry.valuemethod,wfbillentry.wffieldsubentry.wffieldplugin,wfbillentry.wffieldsubentry.wffieldname,wfbillentry.wffieldsubentry.wffieldkey,wfbillentry.wffieldsubentry.wfcalcfield,wfbillentry.wffieldsubentry.calculationrule,wfbillentry.wffieldsubentry.wfshowfield,wfbillentry.wffieldsubentry.wffieldtype,wfbillentry.wffieldsubentry.wffieldformuladesc,wfbillentry.wffieldsubentry.wffieldformula,wfbillentry.wffieldsubentry.wffieldformula_tag,wfbillentry.wfshowsubentry.seq,wfbillentry.wfshowsubentry.otherfieldname,wfbillentry.wfshowsubentry.otherfieldkey,wfbillentry.wfshowsubentry.formuladesc,wfbillentry.wfshowsubentry.formula,wfbillentry.wfshowsubentry.formula_tag,wfbillentry.wfshowsubentry.amountfield,wfbillentry.wfshowsubentry.othershowfield";
}
