package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 销项预估策略
 */
public class TctbWfSchemeConstant {

    /************************************ H:  head表头常量 ***********************************************/

    /**
     * 销项预估策略单据类型号
     **/
    public final static String ENTITYNAME = "tctb_wf_scheme";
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
     * 排除条件
     */
    public final static String PRECUT = "precut";
    /**
     * 销项排序
     */
    public final static String MSMOD_SMSORT = "msmod_smsort";
    /**
     * 无需排除条件
     */
    public final static String NOMATCHCONDITION = "nomatchcondition";
    /**
     * 匹配规则
     */
    public final static String MATCHRULE = "matchrule";
    /**
     * 描述
     */
    public final static String DESCRIPTION = "description";

    /************************************ E: entry 分录字段常量 ***********************************************/

    public final static String MSMOD_SMSORT_SEQ = "msmod_smsort.seq";
    /**
     * 销项单据类型
     */
    public final static String MSMOD_SMSORT_SORTBILLTYPE = "msmod_smsort.sortbilltype";
    /**
     * 销项排序字段
     */
    public final static String MSMOD_SMSORT_FIELDNAME = "msmod_smsort.fieldname";
    /**
     * 销项排序字段
     */
    public final static String MSMOD_SMSORT_FIELDNO = "msmod_smsort.fieldno";

    /**
     * 排序方式
     */
    public final static String MSMOD_SMSORT_SORTTYPE = "msmod_smsort.sorttype";


    // 查询字段串
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
            "writeofftype,precut,msmod_smsort,nomatchcondition,matchrule,description," +
            "msmod_smsort.seq,msmod_smsort.sortbilltype,msmod_smsort.fieldname,msmod_smsort.fieldno,msmod_smsort.sorttype";

}
