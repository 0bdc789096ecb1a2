package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 销项预估场景策略
 */
public class TctbWfSceneConstant {

    /************************************ H:  head表头常量 ***********************************************/
    /**
     * 销项预估场景策略单据类型号
     **/
    public final static String ENTITYNAME = "tctb_wf_scene";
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
     * 描述
     */
    public final static String DESCRIPTION = "description";
    /**
     * 规则场景列表
     */
    public static final String WFSCENEENTRY = "wfsceneentry";
    /**
     * 是否预设
     */
    public static final String ISPRESET = "ispreset";

    /************************************ E: entry 分录字段常量 ***********************************************/

    public static final String WFSCENEENTRY_SEQ = "wfsceneentry.seq";
    /**
     * 顺序
     */
    public final static String WFSCENEENTRY_ORDER = "wfsceneentry.order";
    /**
     * 销项策略
     */
    public final static String WFSCENEENTRY_WFSCHEME = "wfsceneentry.wfscheme";


    // 查询字段串
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
            "description,wfsceneentry,ispreset,wfsceneentry.seq,wfsceneentry.order,wfsceneentry.wfscheme";

}
