/*
 * Names the fields of the provision plan record and joins its header fields into QueryFiled. A few
 * constants hold strings other than field names. ENABLE_1 is "1", and TAXDIMENSION_ORG and
 * TAXDIMENSION_BUSINESS hold "accountorg" and "businessdimension"; the second is the same string
 * as BUSINESSDIMENSION. Dotted constants reach into the entryentity entry (entryentity.orgmap,
 * entryentity.fzproperty) or under the taxsystem, taxtype and taxarea fields (taxsystem.id,
 * taxtype.number, taxarea.id).
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 税费计提-计提计划常量
 */
public class ProvisionPlanConstant {
    /**
     * Entity key of the plan record. QueryFiled holds only the 23 header field names, from id to
     * planuse. None of the entryentity paths, orgmap, fzproperty or the dotted id and number paths
     * are in it, so a field list taken from it alone names no entry field.
     */
    public static final String ENTITYNAME = "itp_proviston_plan";
    /**
     * 主键
     */
    public static final String  ID = "id";
    /**
     * 编码
     */
    public static final String NUMBER = "number";

    /**
     * 名称
     */
    public static final String NAME = "name";

    /**
     * 状态
     */
    public static final String STATUS = "status";

    /**
     * 创建人
     */
    public static final String CREATOR = "creator";

    /**
     * 最后修改人
     */
    public static final String MODIFIER = "modifier";

    /**
     * 启用标记
     */
    public static final String ENABLE = "enable";

    /**
     * 创建时间
     */
    public static final String CREATETIME = "createtime";

    /**
     * 最后修改时间
     */
    public static final String MODIFYTIME = "modifytime";

    /**
     * 主数据ID
     */
    public static final String MASTERID = "masterid";


    /**
     * 税制
     */
    public static final String TAXSYSTEM = "taxsystem";
    /**
     * 税种
     */
    public static final String TAXTYPE = "taxtype";

    /**
     * 核算体系
     */
    public static final String SYSTEMSET = "systemset";

    /**
     * 周期
     */
    public static final String CYCLE = "cycle";

    /**
     * 计算取数方式
     */
    public static final String METHOD = "method";

    /**
     * 法域
     */
    public static final String TAXAREA = "taxarea";

    /**
     * 强制匹配账簿类型
     */
    public static final String BOOKTYPE = "booktype";

    /**
     * 支持计提维度
     */
    public static final String IS_DIMPROVISION= "isdimprovision";
    /**
     * 计提维度
     */
    public static final String PROVISIONDIMENSION= "provisiondimension";

    /**
     * 业务维度
     */
    public static final String BUSINESSDIMENSION = "businessdimension";
    /**
     * 分录实体
     */
    public static final String ENTRYENTITY = "entryentity";
    /**
     * 组织映射
     */
    public static final String ORGMAP = "orgmap";
    /**
     * 组织映射（分录)
      */
    public static final String ENTRY_ORGMAP = ENTRYENTITY + "." +ORGMAP;
    /**
     * 辅助属性
     */
    public static final String FZPROPERTY = "fzproperty";
    /**
     * 辅助属性（分录）
     */
    public static final String ENTRY_FZPROPERTY = ENTRYENTITY+"."+FZPROPERTY;

    /**
     * 生效日期
     */
    public static final String STARTDATE = "startdate";
    /**
     * 失效日期
     */
    public static final String ENDDATE = "enddate";
    /**
     * 启用
     */
    public static final String  ENABLE_1= "1";
    /**
     * 税制ID
     */
    public static final String TAXSYSTEM_ID = "taxsystem.id";
    /**
     * 税制编码
     */
    public static final String TAXSYSTEM_NUMBER = "taxsystem.number";
    /**
     * 税种关联的ID
     */
    public static final String TAXTYPE_ID = "taxtype.id";

    /**
     * 税种关联的编码
     */
    public  static final  String TAXTYPE_NUMBER = "taxtype.number";

    /**
     * 法域ID
     */
    public static final String TAXAREA_ID ="taxarea.id";

    /**
     * 计提用途
     */
    public static final String PLANUSE = "planuse";

    /**
     * 计提维度
     */
    public static final String TAXDIMENSION_ORG ="accountorg";

    /**
     * 计提维度
     */
    public static final String TAXDIMENSION_BUSINESS ="businessdimension";
    /**
     * 需要查询的实体字段
     */
    public static final String QueryFiled = ID + "," + NUMBER + "," +NAME + "," + STATUS + ","
            + CREATOR + "," + MODIFIER + "," + ENABLE+ "," + CREATETIME+ "," + MODIFYTIME +","
            + MASTERID + "," + TAXSYSTEM + "," +TAXTYPE +"," + SYSTEMSET + "," + CYCLE + ","
            + METHOD + "," + TAXAREA +","+ BOOKTYPE + "," +IS_DIMPROVISION + "," + PROVISIONDIMENSION + "," + BUSINESSDIMENSION  +","
            + STARTDATE + "," +ENDDATE + "," +PLANUSE;
}
