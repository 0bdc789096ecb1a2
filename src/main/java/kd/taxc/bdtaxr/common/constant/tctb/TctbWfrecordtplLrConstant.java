/*
 * Names the keys of the profit base-table submission plan entity bdtaxr_wfrecordtpl_lr. Header
 * fields are plain keys, and fields of its single entry are dotted as entry.field. QueryFiled
 * lists every key except ENTITYNAME, in declaration order, as one literal string, so any key
 * change must also be made there.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 报表提报-底表提报方案（利润）(bdtaxr_wfrecordtpl_lr)
 */

public class TctbWfrecordtplLrConstant {
	
	public final static String ENTITYNAME="bdtaxr_wfrecordtpl_lr";	
	
	public final static String ID="id";//内码	
	public final static String WFNUMBER="wfnumber";	
	public final static String WFSEQ="wfseq";	
	public final static String CREATETIME="createtime";	
	public final static String CREATOR="creator";	
	public final static String BILLSTATUS="billstatus";	
	public final static String ENTRY="entry";	
	public final static String TAXORG="taxorg";	
	public final static String WFMODE="wfmode";	
	public final static String REMARK="remark";	
	public final static String REMARK_TAG="remark_tag";	
	public final static String WFSCHEME="wfscheme";	
	public final static String WFSCENE="wfscene";	
	public final static String ENTRY_SEQ="entry.seq";	
	public final static String ENTRY_BILLTYPE="entry.billtype";	
	public final static String ENTRY_BILLNO="entry.billno";	
	public final static String ENTRY_BILLID="entry.billid";	
	public final static String ENTRY_BILLENTRYID="entry.billentryid";	
	/**
	 * The four ass-prefixed keys mirror billtype, billno, billid and billentryid, so each entry
	 * row carries a second bill reference alongside the first. asstaxamount and asswfamount pair
	 * with taxamount and wfamount in the same way.
	 */
	public final static String ENTRY_ASSBILLTYPE="entry.assbilltype";	
	public final static String ENTRY_ASSBILLNO="entry.assbillno";	
	public final static String ENTRY_ASSBILLID="entry.assbillid";	
	public final static String ENTRY_ASSBILLENTRYID="entry.assbillentryid";	
	public final static String ENTRY_TAXAMOUNT="entry.taxamount";	
	public final static String ENTRY_WFAMOUNT="entry.wfamount";	
	public final static String ENTRY_ASSTAXAMOUNT="entry.asstaxamount";	
	public final static String ENTRY_ASSWFAMOUNT="entry.asswfamount";
	public final static String QueryFiled = "id,wfnumber,wfseq,createtime,creator,billstatus,entry,taxorg,wfmode,remark,remark_tag,wfscheme,wfscene,entry.seq,entry.billtype,entry.billno,entry.billid,entry.billentryid,entry.assbilltype,entry.assbillno,entry.assbillid,entry.assbillentryid,entry.taxamount,entry.wfamount,entry.asstaxamount,entry.asswfamount";
}
