/*
 * Holds the string keys of entity tctb_wf_matchrule. Besides the shared header keys, it adds
 * writeofftype, sljexdyxhx, sljexdhx, description and ispreset. Data nests two levels. Each row of
 * the entry matchrelateentry pairs a srcbilltype with a targetbilltype and carries the subentry
 * matchcditsubentry. Each subentry row sets a source field and a target field, both by name and
 * key, around a comparison, plus emptyequal. Subentry keys therefore carry both prefixes, as in
 * matchrelateentry.matchcditsubentry.comparison. QueryFiled lists every key except ENTITYNAME in
 * one comma-separated string.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 销项预估匹配规则常量
 */
public class TctbWfMatchRuleConstant {

    /************************************ H:  head表头常量 ***********************************************/

    /**
     * 销项预估匹配规则单据类型号
     **/
    public final static String ENTITYNAME = "tctb_wf_matchrule";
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
     * 核销类型
     */
    public final static String WRITEOFFTYPE = "writeofftype";
    /**
     * 匹配下游分录
     */
    public final static String MATCHRELATEENTRY = "matchrelateentry";
    /**
     * 上游单据:同一销项多对一释放后回写
     */
    public final static String SLJEXDYXHX = "sljexdyxhx";
    /**
     * 上游单据:同一销项释放金额核销
     */
    public final static String SLJEXDHX = "sljexdhx";
    /**
     * 描述
     */
    public final static String DESCRIPTION = "description";
    /**
     * 是否预设
     */
    public static final String ISPRESET = "ispreset";

    /************************************ E: entry 分录字段常量 ***********************************************/

    public static final String MATCHRELATEENTRY_SEQ = "matchrelateentry.seq";
    /**
     * 作为上游单据
     */
    public static final String MATCHRELATEENTRY_SRCBILLTYPE = "matchrelateentry.srcbilltype";
    /**
     * 作为下游单据
     */
    public static final String MATCHRELATEENTRY_TARGETBILLTYPE = "matchrelateentry.targetbilltype";

    /**
     * 匹配子分录
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY = "matchrelateentry.matchcditsubentry";
    /**
     * Seq column of the nested subentry, reached through matchrelateentry, then matchcditsubentry,
     * then seq. It is a different key from MATCHRELATEENTRY_SEQ, which belongs to the outer entry
     * rows.
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY_SEQ = "matchrelateentry.matchcditsubentry.seq";
    /**
     * 上游字段
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY_SRCBILLFIELDNAME = "matchrelateentry.matchcditsubentry.srcbillfieldname";
    /**
     * 上游字段
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY_SRCBILLFIELDKEY = "matchrelateentry.matchcditsubentry.srcbillfieldkey";
    /**
     * 比较
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY_COMPARISON = "matchrelateentry.matchcditsubentry.comparison";
    /**
     * 下游字段
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY_TARGETBILLFIELDNAME = "matchrelateentry.matchcditsubentry.targetbillfieldname";
    /**
     * 下游字段
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY_TARGETBILLFIELDKEY = "matchrelateentry.matchcditsubentry.targetbillfieldkey";
    /**
     * 两者为空相等
     */
    public final static String MATCHRELATEENTRY_MATCHCDITSUBENTRY_EMPTYEQUAL = "matchrelateentry.matchcditsubentry.emptyequal";


    // 查询字段串
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
            "writeofftype,matchrelateentry,sljexdyxhx,sljexdhx,description,ispreset," +
            "matchrelateentry.seq,matchrelateentry.srcbilltype,matchrelateentry.targetbilltype,matchrelateentry.matchcditsubentry," +
            "matchrelateentry.matchcditsubentry.seq," +
            "matchrelateentry.matchcditsubentry.srcbillfieldname,matchrelateentry.matchcditsubentry.srcbillfieldkey,matchrelateentry.matchcditsubentry.comparison," +
            "matchrelateentry.matchcditsubentry.targetbillfieldname,matchrelateentry.matchcditsubentry.targetbillfieldkey,matchrelateentry.matchcditsubentry.emptyequal";

}
