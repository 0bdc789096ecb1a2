/*
 * Names the fields of the tax provision bill and joins them into query lists. Header fields are
 * bare names, while fields of the taxesentryentity detail entry and of entryentity are reached by
 * the entry name plus a dot, as in taxesentryentity.taxitem. QueryFiledEntry gathers the detail
 * entry's paths and is spliced whole into QueryFiled. A path added to QueryFiledEntry therefore
 * also reaches QueryFiled.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * All members are static string constants evaluated at compile time. QueryFiledEntry and
 * ENTRYENTITY_SEQ must be declared before QueryFiled, because Java rejects a forward reference by
 * simple name in a field initializer.
 */
public class ProvisionConstant {
    /**
     * Entity key of the provision bill, spelled as given with "proviston". QueryFiled names every
     * field constant of the class, 34 in all counting the five from QueryFiledEntry, with
     * entryentity.seq and taxarea last. It leaves out only this key.
     */
    public static final String ENTITYNAME = "itp_proviston_taxes";
    /**
     * 主键
     */
    public static final String ID = "id";
    /**
     * 单据编号
     */
    public static final String BILLNO = "billno";

    /**
     * 单据状态
     */
    public static final String BILLSTATUS = "billstatus";

    /**
     * 创建人
     */
    public static final String CREATOR = "creator";

    /**
     * 修改人
     */
    public static final String MODIFIER = "modifier";
    /**
     * 审核人
     */
    public static final String AUDITOR = "auditor";
    /**
     * 审批时间
     */
    public static final String AUDITDATE = "auditdate";
    /**
     * 修改时间
     */
    public static final String MODIFYTIME = "modifytime";
    /**
     * 创建时间
     */
    public static final String CREATETIME = "createtime";

    /**
     * 分录表
     */
    public static final String ENTRYENTITY = "entryentity";

    /**
     * 税费明細分录表
     */
    public static final String TAXENTRYENTITY = "taxesentryentity";

    /**
     * 第三方应计字段
     */
    public static final String TAXENTRYENTITY_TAXITEM = TAXENTRYENTITY + ".taxitem";

    /**
     * 业务维度
     */
    public static final String TAXENTRYENTITY_FLEXBIZDIMS = TAXENTRYENTITY + ".flexbizdims";

    /**
     * 暂估的。(目前)税会差异调节计算时使用
     */
    public static final String TAXENTRYENTITY_JTSJ = TAXENTRYENTITY + ".jtsj";

    /**
     * 规划
     */
    public static final String TAXENTRYENTITY_TAXPLAN = TAXENTRYENTITY + ".taxplan" ;

    /**
     * 纳税组织
     */
    public static final String TAXORG = "taxorg";

    /**
     * 核算组织
     */
    public static final String ACCOUNTORG = "accountorg";

    /**
     * 税制
     */
    public static final String TAXSYSTEM = "taxsystem";

    /**
     * 法域
     */
    public static final String TAXAREA = "taxarea";

    /**
     * 税种
     */
    public static final String TAXTYPE = "taxtype";

    /**
     * 计提项目
     */
    public static final String PROVISTONITEM = "provistonitem";

    /**
     * 开始时间
     */
    public static final String STARTDATE = "startdate";

    /**
     * 结束时间
     */
    public static final String ENDDATE = "enddate";
    /**
     * 入账日期
     */
    public static final String ENTRYDATE = "entrydate";
    /**
     * 本次应计提 (本币)
     */
    public static final String COINS = "coins";
    /**
     * 累计计提
      */
    public static final String TOTAL = "total";
    /**
     * 已凭证
     */
    public static final String ISVOUCHER = "isvoucher";
    /**
     * 凭证来源
     */
    public static final String ENTITYTYPE = "entitytype";
    /**
     * 凭证来源编码
     */
    public static final String ENTITYNUMBER = "entitynumber";
    /**
     * 凭证号
     */
    public static final String VOUCHERNO = "voucherno";
    /**
     * 核算体系
     */
    public static final String ACCOUNTSETTYPE = "accountsettype";
    /**
     * 凭证模板id
     */
    public static final String SOURCEDRAFTTYPE = "sourcedrafttype";
    /**
     * 已凭证分录
     */
    public static final String EXTEND = "extend";

    /**
     * 分录排序sql
     */
    public static final String ENTRYENTITY_SEQ = ENTRYENTITY + ".seq";

    /**
     * itp_proviston_taxes 分录实体字段
     */
    public static final String QueryFiledEntry = TAXENTRYENTITY + "," + TAXENTRYENTITY_FLEXBIZDIMS + ","
            + TAXENTRYENTITY_TAXITEM + "," + TAXENTRYENTITY_JTSJ + "," + TAXENTRYENTITY_TAXPLAN ;
    /**
     * 需要查询的实体字段
     */

    public static final String QueryFiled = ID + "," + BILLNO + "," + BILLSTATUS + ","
            + CREATOR + "," + MODIFIER + "," +AUDITOR+","+ AUDITDATE +"," + MODIFYTIME + "," + CREATETIME+","+ ENTRYENTITY
            + "," + QueryFiledEntry + "," + TAXORG + "," + ACCOUNTORG + "," + TAXSYSTEM + ","
            + TAXTYPE + "," + PROVISTONITEM +","+ STARTDATE + "," + ENDDATE + "," + ENTRYDATE + "," + COINS
            + "," + TOTAL + "," + ISVOUCHER + "," + ENTITYTYPE + "," + ENTITYNUMBER + "," + VOUCHERNO + ","
            + ACCOUNTSETTYPE + "," + SOURCEDRAFTTYPE + "," + EXTEND + "," + ENTRYENTITY_SEQ +","+ TAXAREA;


}
