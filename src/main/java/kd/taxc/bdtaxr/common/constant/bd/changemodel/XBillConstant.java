/*
 * Names the keys used for change records of a bill: the link to the source bill, the validity
 * fields, the entry change markers, the operation keys and the background colors for updated,
 * added and deleted rows.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

public class XBillConstant {

	public static final String ID = "id";

    public static final String PID = "pid"; //单据主键Id

    public static final String CHANGEBIZDATE = "changebizdate";// 变更业务生效日期

    public static final String CHANGEREASON = "changereason";// 变更原因

    /**
     * The constant names say active, but the stored keys are valider, validdate and validstatus;
     * code has to use the string values as given.
     */
    public static final String CHANGEACTIVER = "valider"; // 变更有效人

    public static final String CHANGEACTIVEDATE = "validdate"; // 变更有效日期

    public static final String CHANGEACTIVESTATUS = "validstatus"; // 变更启用状态

    public static final String CREATOR = "creator";// 制单人

    public static final String CREATETIME = "createtime";// 制单时间

    public static final String MODIFIER = "modifier"; // 修改人

    public static final String MODIFYTIME = "modifytime"; // 修改时间

    public static final String SOURCEBILLID = "sourcebillid"; //单据变更来源id

    public static final String SOURCEBILLENTITY = "sourcebillentity"; //单据变更来源标识

    public static final String SOURCEBILLNO = "sourcebillno"; //单据变更来源单据号

    public static final String SOURCEBILLSTATUS = "sourcebillstatus"; //单据变更来源单据状态



    /**
     * ENTRYSOURCEID and ENTRYCHANGETYPE are entry-row keys, written without an entryentity.
     * prefix.
     */
    public static final String ENTRYSOURCEID = "entrysrcid";

    public static final String ENTRYCHANGETYPE = "entrychangetype";

    public static final String OP_BIZVALID = "bizvalid"; //单据 生效

    public static final String OP_BIZCHANGELOG = "bizchangelog";// 单据 变更日志

    public static final String OP_BIZCHANGERESUME = "bizchangeresume"; //单据 恢复启用

    /**
     * Loads just two fields, id and sourcebillid.
     */
    public static final String QUERY_FIELD = ID+","+SOURCEBILLID;

    /**
     * The colors are CSS hex strings of the form #rrggbb.
     */
    public static final String UPDATE_COLOR = "#ecf6ff"; //更新颜色 - 字符

    public static final String ADDNEW_COLOR = "#d5fbe2"; //增加颜色 - 字符

    public static final String DELETE_COLOR = "#fef1d0"; //删除颜色 - 字符

    public static final String ENABLE = "enable";


}
