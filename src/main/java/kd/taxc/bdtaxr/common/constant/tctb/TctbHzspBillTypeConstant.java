/*
 * Holds the string keys of entity tctb_hzsp_bill_type: the shared header keys, header fields such
 * as hzspbillname, billname, billorg and billstatusinterface, and the fields of three entries
 * (entryentity, entryentity1, entryentity2). A key of the form entry.field addresses a field
 * inside that entry, and the matching bare key is the same field name without the prefix. In each
 * entry, fields named hzsp... sit beside a counterpart without that prefix, such as hzspfieldnum
 * and fieldnum. QueryFiled joins header and entry keys into one comma-separated string. It covers
 * entryentity and entryentity1 but none of the entryentity2 keys and neither .number key.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 汇总前置处理类型（单据类型设置）实体常量
 */
public class TctbHzspBillTypeConstant {

    /************************************ H:  head表头常量 ***********************************************/

    /**
     * 汇总前置处理类型单据类型号
     **/
    public final static String ENTITYNAME = "tctb_hzsp_bill_type";
    /**
     * 内码
     */
    public final static String ID = "id";
    /**
     * 编码
     */
    public final static String NUMBER = "number";
    /**
     * 名称
     */
    public final static String NAME = "name";
    /**
     * 状态
     */
    public final static String STATUS = "status";
    /**
     * 创建人
     */
    public final static String CREATOR = "creator";
    /**
     * 修改人
     */
    public final static String MODIFIER = "modifier";
    /**
     * 是否启用
     */
    public final static String ENABLE = "enable";
    /**
     * 创建时间
     */
    public final static String CREATETIME = "createtime";
    /**
     * 修改时间
     */
    public final static String MODIFYTIME = "modifytime";
    /**
     * 主数据id
     */
    public final static String MASTERID = "masterid";
    /**
     * 汇总对象
     */
    public static final String HZSPBILLNAME = "hzspbillname";
    /**
     * 汇总对象.编码
     */
    public static final String HZSPBILLNAME_NUM = "hzspbillname.number";
    /**
     * 联查单据
     */
    public static final String BILLNAME = "billname";
    /**
     * 联查单据.编码
     */
    public static final String BILLNAME_NUM = "billname.number";

    /**
     * 汇总对象分录
     */
    public final static String ENTRYENTITY = "entryentity";
    /**
     * Second entry key. Its fields carry the entryentity1 prefix further down and hold the
     * amount-field pairs, hzspamountfield... beside amountfield....
     */
    public static final String ENTRYENTITY1 = "entryentity1";
    /**
     * Third entry key. Its entryentity2-prefixed fields hold the subfield pairs. Neither this key
     * nor any of its fields appears in QueryFiled, so these must be named separately wherever they
     * are needed.
     */
    public static final String ENTRYENTITY2 = "entryentity2";

    /**
     * 单据组织方式
     */
    public static final String BILLORG = "billorg";
    /************************************ E: entry 分录字段常量 ***********************************************/

    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    /**
     * Seq column of entryentity2. It follows the same entry.field form as ENTRYENTITY_SEQ but is
     * not included in QueryFiled.
     */
    public static final String ENTRYENTITY2_SEQ = "entryentity2.seq";
    /**
     * 汇总对象字段名称
     */
    public static final String ENTRYENTITY_HZSPFIELDNAME = "entryentity.hzspfieldname";
    /**
     * Bare form of ENTRYENTITY_HZSPFIELDNAME, with no entry prefix. QueryFiled holds only the
     * prefixed form.
     */
    public static final String HZSPFIELDNAME = "hzspfieldname";
    /**
     * 汇总对象子字段名称
     */
    public static final String ENTRYENTITY2_HZSPSUBFIELDNAME = "entryentity2.hzspsubfieldname";
    /**
     * Bare form of ENTRYENTITY2_HZSPSUBFIELDNAME. The bare names in this class differ between
     * entries, for example hzspfieldname against hzspsubfieldname, so dropping the prefix still
     * leaves each key distinct.
     */
    public static final String HZSPSUBFIELDNAME = "hzspsubfieldname";
    /**
     * 汇总对象字段
     */
    public static final String ENTRYENTITY_HZSPFIELDNUM = "entryentity.hzspfieldnum";
    /**
     * 汇总对象子字段
     */
    public static final String ENTRYENTITY2_HZSPSUBFIELDNUM = "entryentity2.hzspsubfieldnum";

    /**
     * 汇总对象子字段
     */
    public static final String HZSPSUBFIELDNUM = "hzspsubfieldnum";

    /**
     * 汇总对象字段
     */
    public static final String HZSPFIELDNUM = "hzspfieldnum";

    /**
     * 单据类型字段名
     */
    public static final String ENTRYENTITY_FIELDNAME = "entryentity.fieldname";
    /**
     * 单据类型字段名
     */
    public static final String FIELDNAME = "fieldname";
    /**
     * 单据类型子字段名
     */
    public static final String ENTRYENTITY2_SUBFIELDNAME = "entryentity2.subfieldname";
    /**
     * 单据类型子字段名
     */
    public static final String SUBFIELDNAME = "subfieldname";
    /**
     * 单据类型字段
     */
    public static final String ENTRYENTITY_FIELDNUM = "entryentity.fieldnum";
    /**
     * 单据类型子字段
     */
    public static final String ENTRYENTITY2_SUBFIELDNUM = "entryentity2.subfieldnum";
    /**
     * 单据类型子字段
     */
    public static final String SUBFIELDNUM = "subfieldnum";
    /**
     * 单据类型字段
     */
    public static final String FIELDNUM = "fieldnum";


    /**
     * Seq column of entryentity1. Unlike ENTRYENTITY2_SEQ, it is listed in QueryFiled.
     */
    public static final String ENTRYENTITY1_SEQ = "entryentity1.seq";
    /**
     * 汇总对象金额字段名称
     */
    public static final String ENTRYENTITY1_HZSPAMOUNTFIELDNAME = "entryentity1.hzspamountfieldname";
    /**
     * 汇总对象金额字段名称
     */
    public static final String HZSPAMOUNTFIELDNAME = "hzspamountfieldname";
    /**
     * 汇总对象金额字段
     */
    public static final String ENTRYENTITY1_HZSPAMOUNTFIELDNUM = "entryentity1.hzspamountfieldnum";
    /**
     * 汇总对象金额字段
     */
    public static final String HZSPAMOUNTFIELDNUM = "hzspamountfieldnum";
    /**
     * 单据类型金额字段字段名
     */
    public static final String ENTRYENTITY1_AMOUNTFIELDNAME = "entryentity1.amountfieldname";

    /**
     * Bare form of ENTRYENTITY1_AMOUNTFIELDNAME. QueryFiled holds only the prefixed
     * entryentity1.amountfieldname.
     */
    public static final String AMOUNTFIELDNAME = "amountfieldname";
    /**
     * 单据类型金额字段
     */
    public static final String ENTRYENTITY1_AMOUNTFIELDNUM = "entryentity1.amountfieldnum";
    /**
     * 单据类型金额字段
     */
    public static final String AMOUNTFIELDNUM = "amountfieldnum";
    /**
     * 单据状态获取接口名称
     */
    public static final String BILLSTATUSINTERFACE = "billstatusinterface";


    // 查询字段串
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
            "hzspbillname,billname,entryentity,entryentity1,billorg,billstatusinterface,entryentity.seq,entryentity.hzspfieldname," +
            "entryentity.hzspfieldnum,entryentity.fieldname,entryentity.fieldnum,entryentity1.seq,entryentity1.hzspamountfieldname," +
            "entryentity1.hzspamountfieldnum,entryentity1.amountfieldname,entryentity1.amountfieldnum";
}
