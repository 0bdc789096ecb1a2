/*
 * Names the keys of the custom base-table submission plan entity bdtaxr_wfrecordtpl_ud, with entry
 * fields dotted as entry.field. The keys match the profit plan's, except that this entry has no
 * ass-prefixed second-bill fields. Each row therefore holds one bill reference and one pair of
 * amounts.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 报表提报-底表提报方案（自定义）(bdtaxr_wfrecordtpl_ud)
 */

public class TctbWfrecordtplUdConstant {
	
	public final static String ENTITYNAME="bdtaxr_wfrecordtpl_ud";	
	
	public final static String ID="id";//内码	
	public final static String WFNUMBER="wfnumber";	
	public final static String WFSEQ="wfseq";	
	public final static String CREATETIME="createtime";	
	public final static String CREATOR="creator";	
	public final static String WFMODE="wfmode";	
	public final static String BILLSTATUS="billstatus";	
	public final static String ENTRY="entry";	
	public final static String TAXORG="taxorg";	
	public final static String REMARK="remark";	
	public final static String REMARK_TAG="remark_tag";	
	public final static String WFSCHEME="wfscheme";	
	public final static String WFSCENE="wfscene";	
	public final static String ENTRY_SEQ="entry.seq";	
	public final static String ENTRY_BILLTYPE="entry.billtype";	
	public final static String ENTRY_BILLNO="entry.billno";	
	public final static String ENTRY_BILLID="entry.billid";	
	public final static String ENTRY_BILLENTRYID="entry.billentryid";	
	public final static String ENTRY_TAXAMOUNT="entry.taxamount";	
	public final static String ENTRY_WFAMOUNT="entry.wfamount";
	/**
	 * Uses the same literal select-list pattern: every key above except ENTITYNAME, in declaration
	 * order. Any edit to a key must be repeated here.
	 */
	public final static String QueryFiled = "id,wfnumber,wfseq,createtime,creator,wfmode,billstatus,entry,taxorg,remark,remark_tag,wfscheme,wfscene,entry.seq,entry.billtype,entry.billno,entry.billid,entry.billentryid,entry.taxamount,entry.wfamount";
}
