/*
 * Holds the string keys of the tsate_declare_query_list entity: one constant per field name, plus
 * a comma-separated field list for reading many columns in one query. Every key is a plain field
 * name except TEMPLATE_TYPE_ID, which is a dotted path to the id of the templatetype reference.
 */
package kd.taxc.bdtaxr.common.constant.tsate;

public class TsateDeclareQueryListConstant {

    /**
     * Name of the entity that all the field constants below belong to.
     */
    public static final String ENTITYNAME = "tsate_declare_query_list";


    public static final String ID ="id";      //      主键	BOS默认的ID字段名称
    /**
     * Dotted path that reads only the primary key of the templatetype reference rather than the
     * whole reference; it is separate from TEMPLATEID, which is a field of its own.
     */
    public static final String TEMPLATE_TYPE_ID ="templatetype.id";        //模板ID  标识模板
    public static final String DECLARE_METHOD ="declaremethod";        //申报方式
    public static final String TEMPLATE_TYPE ="templatetype";        //模版类型
    public static final String TYPE ="type";           //申报表类型	标识报表
    public static final String SKSSQQ ="skssqq";       //所属期起     
    public static final String SKSSQZ ="skssqz";       //所属期止
    public static final String BQYBTSE ="bqybtse";       // 当前版本应补退税金额     
    public static final String BILLNO ="billno";      //申报表编号 标识报表编号
    public static final String BILLSTATUS ="billstatus";   //  申报表单据状态 标识报表状态
    public static final String CREATOR ="creator";     //    创建人        
    public static final String AUDITOR ="auditor";     //    审核人        
    public static final String MODIFIER ="modifier";    //   修改人        
    public static final String AUDITDATE ="auditdate";     //审核日期      
    public static final String CREATETIME ="createtime";     //   创建时间        
    public static final String MODIFYTIME ="modifytime";   //   修改时间          
    public static final String EWBLXH ="ewblxh";         //申请流水号        
    public static final String NSRSBH ="nsrsbh";          //纳税人识别号        
    public static final String TEMPLATEID ="templateid";     //   模板ID    
    public static final String SSHYMC ="sshymc";    //       所属行业名称     
    public static final String FDDBRXM ="fddbrxm";      //     法定代表人姓名        
    public static final String ZCDZ ="zcdz";           //注册地址        
    public static final String SCJYDZ ="scjydz";         //生产经营地址        
    public static final String KHYH ="khyh";           //开户银行        
    public static final String YHZH ="yhzh";         //银行账户        
    public static final String REGISTERTYPE ="registertype";       //登记注册类型    
    public static final String PHONENUM ="phonenum";       //   联系方式          
    public static final String YSSR ="yssr";          //营业收入        
    public static final String NSRMC ="nsrmc";         //纳税人名称        
    public static final String DECLARESTATUS ="declarestatus";      //申报状态
    public static final String DATATYPE ="datatype";             //款文类别       
    public static final String TAXLIMIT ="taxlimit";           //征收品目        
    public static final String ORG ="org";               //核算组织        
    public static final String DECLARETYPE ="declaretype";         //申报种类        
    public static final String PAYTYPE ="paytype";          //缴款方式        
    public static final String SBRQ ="sbrq";           //申报日期        
    public static final String PAYDATE ="paydate";             //缴款日期        
    public static final String PAYSTATUS ="paystatus";          //缴款状态        
    public static final String ATTACHMENTCOUNT ="attachmentcount";     //附加数据项个数          
    public static final String FJSS ="fjss";               //附加数据        
    public static final String PAYER ="payer";           //缴款人        
    public static final String DECLARER ="declarer";         //申报人        
    public static final String TAXAUTHORITY ="taxauthority";       //主管税务机关    
    public static final String RISKSTATUS ="riskstatus";       //风险状态
    public static final String VERSIONTYPE ="versiontype";		//版本类型
    /**
     * Comma-separated selection of 41 field names, in the same relative order as the constants
     * from ID through RISKSTATUS. DECLARE_METHOD, TEMPLATE_TYPE, TEMPLATE_TYPE_ID and VERSIONTYPE
     * are not in it, so a query that selects only this string returns none of those four. Adding a
     * new field constant does not extend this list; the new name has to be appended to the string
     * as well.
     */
    public static final String QueryFiled ="id,type,skssqq,skssqz,bqybtse,billno,billstatus,creator,auditor,modifier,"
            + "auditdate,createtime,modifytime,ewblxh,nsrsbh,templateid,sshymc,fddbrxm,zcdz,scjydz,khyh,yhzh,"
            + "registertype,phonenum,yssr,nsrmc,declarestatus,datatype,taxlimit,org,declaretype,paytype,sbrq,"
            + "paydate,paystatus,attachmentcount,fjss,payer,declarer,taxauthority,riskstatus";

}
