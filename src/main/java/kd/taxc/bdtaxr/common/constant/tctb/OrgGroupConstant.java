/*
 * Gives the field paths of the summary organisation-group record as string constants and joins
 * them into query field lists. Header fields are bare names. Fields of the orgrow and entryentity
 * entries are written as the entry name, a dot and the field name. The dimensionrow entry sits
 * inside orgrow, so its paths have three parts. QueryFiled covers the header and both entries, and
 * QUERY_MULTIDIMENSION_FILED extends it with the dimension rows. All values are compile-time
 * constants, so classes that read them hold copied values and need recompiling after a change.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * Has only static constants, and nothing is computed at run time because every value, including
 * the joined lists, is a constant expression of literals and other constants. Java rejects a
 * forward reference by simple name in a field initializer, so each joined list must stay below the
 * names it concatenates.
 */
public class OrgGroupConstant {
    /**
     * Entity key for the organisation-group record. The field prefixes are the entry names orgrow,
     * entryentity and orgrow.dimensionrow, not this key. ENTRYID_KEY below pairs the two entry id
     * paths as "orgrow.id,entryentity.id".
     */
    public static final String  ENTITYNAME ="tctb_org_group_latest";
    /**
     * 主键
     */
    public static final String ID = "id";
    /**
     * 最后修改人
     */
    public static final String MODIFIER = "modifier";
    /**
     * 创建时间
     */
    public static final String CREATETIME = "createtime";
    /**
     * 最后修改时间
     */
    public static final String MODIFYTIME = "modifytime";
    /**
     * 编码
     */
    public static final String NUMBER = "number";
    /**
     * 组织集合名称
     */
    public static final String NAME = "name";
    /**
     * 状态
     */
    public static final String STATUS = "status";
    /**
     * 汇总目的
     */
    public static final String SUMMARYPURPOSE = "summarypurpose";
    /**
     * 档案建立步骤
     */
    public static final String STEPSUMMARY = "stepsummary";
    /**
     * 汇总纳税人申报维度
     */
    public static final String SUMMARYDECLARATION = "summarydeclaration";
    /**
     * 启用标记
     */
    public static final String ENABLE = "enable";
    /**
     * 主数据ID
     */
    public static final String MASTERID = "masterid";
    /**
     * 生效日期
     */
    public static final String EFFECTDATE = "effectdate";
    /**
     * 失效日期
     */
    public static final String INVALIDDATE = "invaliddate";
    /**
     * 创建人
     */
    public static final String CREATOR = "creator";
    /**
     * 汇总组织集合
     */
    public static final String ORGROW = "orgrow";

    /**
     * 税种
     */
    public static final String TAXTYPE = "taxtype";
    /**
     * 汇总组织纳税人类型
     */
    public static final String SUMMARYORGTYPE = "summaryorgtype";
    /**
     * 汇总方式
     */
    public static final String SUMMARYWAY = "summaryway";
    /**
     * 预提招待费
     */
    public static final String ENTRYENTITY = "entryentity";
    /**
     * 发票销售单价小于等于前X元分摊
     */
    public static final String FPXSSRFW = "fpxssrfw";
    /**
     * 以补贴收入方式分摊
     */
    public static final String YBTSEHFFS = "ybtsehffs";
    /**
     * 增值税发票当地政府规定发票分摊
     */
    public static final String ZFJGSEFPFS = "zfjgsefpfs";
    /**
     * 汇总组织是否参与分摊
     */
    public static final String PARTICIPATION = "participation";

    /**
     * 预提比例
     */
    public static final String PRELEVYRATE = "prelevyrate";

    /**
     * 以固定比例分摊
     */
    public static final String FIXEDRATIO = "fixedratio";

    /**
     * 总机构定比例
     */
    public static final String ZJGGDBL = "zjggdbl";
    /**
     * 不允许超过以上比例乘以
     */
    public static final String BLWCCL = "blwccl";
    /**
     * 单据状态
     */
    public static final String BILLSTATUS = "billstatus";

    /**
     * 汇总组织纳税人分录
     */
    public static final String ORGROW_ID = "orgrow.id";
    /**
     * 汇总组织纳税人分录序号
     */
    public static final String ORGROW_SEQ = "orgrow.seq";
    /**
     * 汇总组织编码
     */
    public static final String ORGROW_ORGCODE = "orgrow.orgcode";
    /**
     * 汇总组织简称
     */
    public static final String ORGROW_ORGNAME = "orgrow.orgname";
    /**
     * 汇总方式申报维度子值
     */
    public static final String ORGROW_DECLARATION = "orgrow.declaration";
    /**
     * 计算纳税范围方案配置
     */
    public static final String ORGROW_SHAREID = "orgrow.shareid";

    /**
     * 备注
     */
    public static final String ORGROW_REMARK = "orgrow.remark";
    /**
     * 汇总组织层级
     */
    public static final String ORGROW_LEVEL = "orgrow.level";
    /**
     * 收集组织
     */
    public static final String ORGROW_COLLECTORG = "orgrow.collectorg";

    /**
     * 汇总组织ID
     */
    public static final String ORGROW_ORGID = "orgrow.orgid";
    /**
     * 上级组织
     */
    public static final String ORGROW_PARENTID = "orgrow.parentid";
    /**
     * 跨区经营企业类型
     */
    public static final String ORGROW_KDQJYQYLX = "orgrow.kdqjyqylx";
    /**
     * 跨区经营汇总公司
     */
    public static final String ORGROW_LEVELNAME = "orgrow.levelname";
    /**
     * 是否生成申报表数据
     */
    public static final String ORGROW_ISSUESBB = "orgrow.issuesbb";

    /**
     * 汇总组织纳税人分录ID
     */
    public static final String ENTRYENTITY_ID = "entryentity.id";
    /**
     * 预提招待费序号
     */
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    /**
     * 组织
     */
    public static final String ENTRYENTITY_ORG = "entryentity.org";
    /**
     * 申报方式
     */
    public static final String ENTRYENTITY_DECLARE = "entryentity.declare";
    /**
     * 以预提项目收入比例
     */
    public static final String ENTRYENTITY_YBXMHWBL = "entryentity.ybxmhwbl";
    /**
     * 以经济总量收入比例
     */
    public static final String ENTRYENTITY_JZJTHWBL = "entryentity.jzjthwbl";

    /**
     * 以预提项目收入比例
     */
    public static final String ENTRYENTITY_YBXMYSBL = "entryentity.ybxmysbl";
    /**
     * 以经济总量销售收入比例
     */
    public static final String ENTRYENTITY_JZJTYSBL = "entryentity.jzjtysbl";

    /** 获取分录ID key*/
    public static final String ENTRYID_KEY = "orgrow." + ID + "," + "entryentity." + ID;
    /** 查询主字段*/
    public static final String QueryFiled = ID + "," + MODIFIER + ","
            + CREATETIME + ","
            + MODIFYTIME + ","
            + NUMBER + ","
            + NAME + ","
            + STATUS + ","
            + SUMMARYPURPOSE + ","
            + STEPSUMMARY + ","
            + SUMMARYDECLARATION + ","
            + BLWCCL + ","
            + ENABLE + ","
            + MASTERID + ","
            + EFFECTDATE + ","
            + INVALIDDATE + ","
            + CREATOR + ","
            + ORGROW + ","
            + TAXTYPE + ","
            + SUMMARYORGTYPE + ","
            + SUMMARYWAY + ","
            + ENTRYENTITY + ","
            + FPXSSRFW + ","
            + YBTSEHFFS + ","
            + ZFJGSEFPFS + ","
            + PARTICIPATION + ","
            + PRELEVYRATE + ","
            + FIXEDRATIO + ","
            + ZJGGDBL + ","
            + BILLSTATUS + ","
            + ORGROW_SEQ + "," + ORGROW_ORGCODE+ "," + ORGROW_ORGNAME+ "," + ORGROW_DECLARATION+ "," + ORGROW_SHAREID
            + "," + ORGROW_REMARK+ "," + ORGROW_LEVEL+ "," + ORGROW_COLLECTORG+ "," + ORGROW_ORGID+ "," + ORGROW_PARENTID+ ","
            + ORGROW_KDQJYQYLX+ "," + ORGROW_LEVELNAME+ "," + ORGROW_ISSUESBB
            + "," + ENTRYENTITY_SEQ+ "," + ENTRYENTITY_ORG + "," + ENTRYENTITY_DECLARE + "," +ENTRYENTITY_YBXMHWBL + ","
            + ENTRYENTITY_JZJTHWBL+ "," + ENTRYENTITY_YBXMYSBL+ "," + ENTRYENTITY_JZJTYSBL+ "," + ORGROW_ID+ "," + ENTRYENTITY_ID;


    /**
     * 您可以根据设置的条件（例如进销项税率、核定征收行业、纳税主体）设置多维比例,并通过多维比例参与分摊
     */
    public static final String DIMENSIONROW = ORGROW+"."+"dimensionrow";

    /**
     * 维度层级Id
     */
    public static final String DIMENSIONROW_ID = DIMENSIONROW+"."+ID;
    /**
     * 分录序号
     */
    public static final String DIMENSIONROW_SEQ = DIMENSIONROW+"."+"seq";
    /**
     * 维度层级
     */
    public static final String DIMENSIONROW_DIMLEVEL = DIMENSIONROW+"."+"dimlevel";
    /**
     * 维度类型
     */
    public static final String DIMENSIONROW_DIMTYPE  = DIMENSIONROW+"."+"dimtype";
    /**
     * 维度值
     */
    public static final String DIMENSIONROW_DIMVALUENUMBER  = DIMENSIONROW+"."+"dimvaluenumber";

    /**
     * 维度名称
     */
    public static final String DIMENSIONROW_DIMVALUENAME  = DIMENSIONROW+"."+"dimvaluename";

    /**
     * 备注
     */
    public static final String DIMENSIONROW_DIMREMARK  = DIMENSIONROW+"."+"dimremark";

    /**
     * 父级ID
     */
    public static final String DIMENSIONROW_DIMPARENTID = DIMENSIONROW+"."+"dimparentid";

    /**
     * 维度领域查询字段
     */
    public static final String DIMENSIONROW_FILED =
            DIMENSIONROW_ID+","+
                    DIMENSIONROW_SEQ+","+
                    DIMENSIONROW_DIMLEVEL+","+
                    DIMENSIONROW_DIMTYPE+","+
                    DIMENSIONROW_DIMVALUENUMBER+","+
                    DIMENSIONROW_DIMVALUENAME+","+
                    DIMENSIONROW_DIMREMARK+","+
                    DIMENSIONROW_DIMPARENTID;

    /**
     * Appends the dimension entry itself and its eight field paths to QueryFiled, so it names
     * everything QueryFiled does plus the nested rows. Traced: DIMENSIONROW is "orgrow" + "." +
     * "dimensionrow", so DIMENSIONROW_DIMLEVEL becomes "orgrow.dimensionrow.dimlevel", and this
     * string ends with
     * ",orgrow.dimensionrow,orgrow.dimensionrow.id,...,orgrow.dimensionrow.dimparentid".
     * QueryFiled alone names no dimensionrow path. It ends with orgrow.id and entryentity.id, the
     * same two paths as ENTRYID_KEY.
     */
    public static final String QUERY_MULTIDIMENSION_FILED =
            QueryFiled+","+
                    DIMENSIONROW+","+
                    DIMENSIONROW_FILED;



}
