/*
 * Holds the string keys of entity tctb_wf_reverserule. The header adds writeofftype, description
 * and ispreset to the shared keys. Data nests two levels. Each rewritebillentity row holds wfbill,
 * wfbilltype and a subentryentity. Each subentryentity row names a subrewtbill and a rewtfield
 * with its number, along with selectval, a wffield with its number, calformula with its
 * description, and rewtmethod. Subentry keys carry both prefixes, as in
 * rewritebillentity.subentryentity.rewtmethod. QueryFiled lists every key except ENTITYNAME in one
 * comma-separated string.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 重写作业内码规则常量
 */
public class TctbWfReverseRuleConstant {

    /************************************ H:  head表头常量 ***********************************************/

    /**
     * 重写作业内码规则单据类型号
     **/
    public final static String ENTITYNAME = "tctb_wf_reverserule";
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
    public static final String WRITEOFFTYPE = "writeofftype";
    /**
     * 描述
     */
    public static final String DESCRIPTION = "description";
    /**
     * 需要重写的单据
     */
    public static final String REWRITEBILLENTITY = "rewritebillentity";
    /**
     * 是否预设
     */
    public static final String ISPRESET = "ispreset";

    /************************************ E: entry 分录字段常量 ***********************************************/

    public static final String REWRITEBILLENTITY_SEQ = "rewritebillentity.seq";
    /**
     * 需要重写的单据
     */
    public static final String REWRITEBILLENTITY_WFBILL = "rewritebillentity.wfbill";

    /**
     * Key of the second-level entry inside rewritebillentity. As a path, it names the nested
     * collection itself, and its own fields extend that path, as in
     * rewritebillentity.subentryentity.seq.
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY = "rewritebillentity.subentryentity";
    /**
     * 销项单据类型
     */
    public static final String REWRITEBILLENTITY_WFBILLTYPE = "rewritebillentity.wfbilltype";
    /************************************ E2: entry2 二级分录字段常量 ***********************************************/
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_SEQ = "rewritebillentity.subentryentity.seq";
    /**
     * 子重写单据
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_SUBREWTBILL = "rewritebillentity.subentryentity.subrewtbill";
    /**
     * 重写字段
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_REWTFIELD = "rewritebillentity.subentryentity.rewtfield";
    /**
     * 重写字段
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_REWTFIELDNUM = "rewritebillentity.subentryentity.rewtfieldnum";
    /**
     * 选择值
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_SELECTVAL = "rewritebillentity.subentryentity.selectval";
    /**
     * 销项字段
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_WFFIELD = "rewritebillentity.subentryentity.wffield";
    /**
     * 销项字段
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_WFFIELDNUM = "rewritebillentity.subentryentity.wffieldnum";
    /**
     * 计算公式
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_CALFORMULA = "rewritebillentity.subentryentity.calformula";
    /**
     * 重写方式
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_REWTMETHOD = "rewritebillentity.subentryentity.rewtmethod";
    /**
     * 取值说明
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_CALFORMUDESC = "rewritebillentity.subentryentity.calformudesc";


    /**
     * Subentry field whose key is calformudesc followed by _tag, in the same form as
     * colsmap.formula_tag in TctbWfRecordConfConstant. QueryFiled carries it last, right after
     * calformudesc.
     */
    public static final String REWRITEBILLENTITY_SUBENTRYENTITY_CALFORMUDESC_TAG = "rewritebillentity.subentryentity.calformudesc_tag";

    // 查询字段串
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime," +
            "masterid,writeofftype,description,rewritebillentity,ispreset,rewritebillentity.seq,rewritebillentity.wfbill," +
            "rewritebillentity.subentryentity,rewritebillentity.wfbilltype," +
            "rewritebillentity.subentryentity.seq,rewritebillentity.subentryentity.subrewtbill,rewritebillentity.subentryentity.rewtfield," +
            "rewritebillentity.subentryentity.rewtfieldnum,rewritebillentity.subentryentity.selectval,rewritebillentity.subentryentity.wffield," +
            "rewritebillentity.subentryentity.wffieldnum,rewritebillentity.subentryentity.calformula,rewritebillentity.subentryentity.rewtmethod," +
            "rewritebillentity.subentryentity.calformudesc,rewritebillentity.subentryentity.calformudesc_tag";

}
