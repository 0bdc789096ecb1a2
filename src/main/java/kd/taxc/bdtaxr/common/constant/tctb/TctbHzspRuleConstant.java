package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 汇总前置处理规则实体常量
 */
public class TctbHzspRuleConstant {

    /************************************ H:  head表头常量 ***********************************************/

    /**
     * 汇总前置处理规则
     * 汇总前置处理规则单据类型号
     **/
    public final static String ENTITYNAME = "tctb_hzsp_rule";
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
     * 汇总对象分录
     */
    public final static String ENTRYENTITY = "entryentity";
    /**
     * 创建组织
     */
    public final static String CREATEORG = "createorg";
    /**
     * 规则适用组织
     */
    public final static String USEORG = "useorg";
    /**
     * 描述
     */
    public final static String DESCRIBE = "describe";
    /**
     * 是否系统预设
     */
    public final static String ISSYSTEM = "issystem";
    /**
     * 是否提交
     */
    public final static String SUBMITTED = "submitted";
    /**
     * 自动触发方式
     */
    public static final String TASKSTARTMETHOD = "taskstartmethod";
    /**
     * 生单后自动执行审核
     */
    public static final String APPROVALMETHOD = "approvalmethod";
    /**
     * 汇总对象类型
     */
    public static final String HZSPBILLTYPE = "hzspbilltype";
    /**
     * 归并规则类型
     */
    public static final String HZSPRULETYPE = "hzspruletype";

    /************************************ E: entry 分录字段常量 ***********************************************/

    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    /**
     * 归并字段
     */
    public static final String ENTRYENTITY_FIELDNAME = "entryentity.fieldname";
    /**
     * 归并字段
     */
    public static final String FIELDNAME = "fieldname";
    /**
     * 聚合业务子项
     */
    public static final String ENTRYENTITY_BIZSUBNAME = "entryentity.bizsubname";
    /**
     * 生效组织
     */
    public static final String ENTRYENTITY_ORGDESC = "entryentity.orgdesc";
    /**
     * 生效组织
     */
    public static final String ORGDESC = "orgdesc";
    /**
     * 汇总对象列表
     */
    public static final String ENTRYENTITY_HZSPBILLLIST = "entryentity.hzspbilllist";
    /**
     * 汇总对象归档
     */
    public static final String ENTRYENTITY_HZSPBILLGROUP = "entryentity.hzspbillgroup";
    /**
     * 汇总对象归档
     */
    public static final String HZSPBILLGROUP = "hzspbillgroup";


    // 查询字段串
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
            "entryentity,createorg,useorg,describe,issystem,submitted,taskstartmethod,approvalmethod,hzspbilltype,hzspruletype,entryentity.seq,entryentity.fieldname," +
            "entryentity.bizsubname,entryentity.orgdesc,entryentity.hzspbilllist,entryentity.hzspbillgroup";

}
