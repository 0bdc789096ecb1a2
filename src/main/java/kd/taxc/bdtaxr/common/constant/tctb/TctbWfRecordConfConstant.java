/*
 * Holds the string keys of entity tctb_wfrecord_conf: the shared header keys, then targetobj,
 * sourcebill, bizapp and ispreset, and the entry colsmap. Each colsmap row holds a target column
 * as a number and a field, a given value, a source column as a number and a field, and an
 * expression with its description. Every entry key uses the colsmap. prefix and none has a bare
 * form here. QueryFiled lists every key except ENTITYNAME.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * No constructor is declared, so Java supplies a public no-argument one. The class holds static
 * keys only.
 */
public class TctbWfRecordConfConstant {


    /************************************ H:  head表头常量 ***********************************************/
    /**
     * 归档作业配置实体标识
     */
    public final static String ENTITYNAME = "tctb_wfrecord_conf";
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
     * 目标对象
     */
    public static final String TARGETOBJ = "targetobj";
    /**
     * 来源单据
     */
    public static final String SOURCEBILL = "sourcebill";
    /**
     * 来源业务应用
     */
    public static final String BIZAPP = "bizapp";
    /**
     * 归档字段明细
     */
    public static final String COLSMAP = "colsmap";
    /**
     * 是否预设
     */
    public static final String ISPRESET = "ispreset";
    /************************************ E: entry 分录字段常量 ***********************************************/

    public static final String COLSMAP_SEQ = "colsmap.seq";
    /**
     * 目标对象列号
     */
    public static final String COLSMAP_TARGETOBJCOLNO = "colsmap.targetobjcolno";
    /**
     * 目标对象字段
     */
    public static final String COLSMAP_TARGETOBJCOL = "colsmap.targetobjcol";
    /**
     * 给定值
     */
    public static final String COLSMAP_SELECTVALUE = "colsmap.selectvalue";
    /**
     * 来源字段列号
     */
    public static final String COLSMAP_SOURCEBILLCOLNO = "colsmap.sourcebillcolno";
    /**
     * 取值说明
     */
    public static final String COLSMAP_FORMULADESC = "colsmap.formuladesc";
    /**
     * 来源字段
     */
    public static final String COLSMAP_SOURCEBILLCOL = "colsmap.sourcebillcol";
    /**
     * 表达式
     */
    public static final String COLSMAP_FORMULA = "colsmap.formula";

    /**
     * Colsmap field whose key is formula followed by _tag. QueryFiled carries it right after
     * colsmap.formula, so loading by QueryFiled requests both keys together.
     */
    public static final String COLSMAP_FORMULA_TAG = "colsmap.formula_tag";

    /**
     * 查询字段串
     */
    public final static String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,targetobj," +
            "sourcebill,bizapp,colsmap,ispreset,colsmap.seq,colsmap.targetobjcolno,colsmap.targetobjcol,colsmap.selectvalue,colsmap.sourcebillcolno," +
            "colsmap.formuladesc,colsmap.sourcebillcol,colsmap.formula,colsmap.formula_tag";

}
