/*
 * Holds the string keys of entity tctb_hzsp_rule_shareplan: the shared header keys id through
 * masterid, plus two entries, ruleentity with a rule field and orgentity with an org field.
 * Prefixed keys such as ruleentity.rule address an entry field, and RULE and ORG are their bare
 * forms. QueryFiled joins the header keys, both entry keys and every prefixed entry key into one
 * comma-separated string.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * Every member is a static final String, so nothing here has instance state. A new field key goes
 * in as a constant and, if it must be loaded with the rest, into QueryFiled as well.
 */
public class TctbHzspRuleShareplanConstant {

    /************************************ H:  head表头常量 ***********************************************/

    /**
     * 分摊方案维护实体标识
     */
    public final static String ENTITYNAME = "tctb_hzsp_rule_shareplan";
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
     * 分摊规则列表
     */
    public static final String RULEENTITY = "ruleentity";
    /**
     * 分摊组织列表
     */
    public static final String ORGENTITY = "orgentity";

    /**
     * 序号
     */
    public static final String RULEENTITY_SEQ = "ruleentity.seq";
    /**
     * 规则
     */
    public static final String RULEENTITY_RULE = "ruleentity.rule";
    /**
     * 规则
     */
    public static final String RULE = "rule";
    /**
     * 序号
     */
    public static final String ORGENTITY_SEQ = "orgentity.seq";
    /**
     * 组织
     */
    public static final String ORGENTITY_ORG = "orgentity.org";
    /**
     * 组织
     */
    public static final String ORG = "org";


    // 查询字段串
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
            "ruleentity,orgentity,ruleentity.seq,ruleentity.rule,orgentity.seq,orgentity.org";

}
