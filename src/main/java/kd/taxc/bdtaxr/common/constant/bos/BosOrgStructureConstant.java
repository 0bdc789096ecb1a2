/*
 * Names the entity and every field of the business-unit relationship record as string constants,
 * so callers can address them without typing literals. Each value is a compile-time constant, so
 * Java copies it into every class that reads it, and those classes must be recompiled when a value
 * changes. QueryFiled gathers the field names into one comma-separated string.
 */
package kd.taxc.bdtaxr.common.constant.bos;

/**
 * @description 经营单位关系
 */
public class BosOrgStructureConstant {
    /**
     * Entity key for the organisation-structure record; the other constants here are field names
     * within it, not paths that include this key.
     */
    public static final String ENTITYNAME = "bos_org_structure";

    /**
     * 主键
     */
    public static final String ID = "id";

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
     * 主数据
     */
    public static final String MASTERID = "masterid";

    /**
     * 创建时间
     */
    public static final String CREATETIME = "createtime";

    /**
     * 最后修改时间
     */
    public static final String MODIFYTIME = "modifytime";


    /**
     * 层级
     */
    public static final String LEVEL = "level";

    /**
     * 长编码
     */
    public static final String LONGNUMBER = "longnumber";

    /**
     * 全称
     */
    public static final String FULLNAME = "fullname";

    /**
     * 是否末级
     */
    public static final String ISLEAF = "isleaf";

    /**
     * 组织
     */
    public static final String ORG = "org";

    /**
     * 云之家组织ID
     */
    public static final String YZJORGID = "yzjorgid";

    /**
     * 上级组织
     */
    public static final String PARENT = "parent";

    /**
     * 云之家上级组织ID
     */
    public static final String YZJPARENTORGID = "yzjparentorgid";

    /**
     * 是否需要汇总
     */
    public static final String ISSTATSUM = "isstatsum";

    /**
     * 生效日期
     */
    public static final String STARTDATE = "startdate";

    /**
     * 失效日期
     */
    public static final String ENDDATE = "enddate";

    /**
     * 是否封存
     */

    public static final String ISFREEZE = "isfreeze";

    /**
     * 封存时间
     */
    public static final String SEALUPTIME = "sealuptime";

    /**
     * 排序码
     */
    public static final String SORTCODE = "sortcode";

    /**
     * 组织关系视图
     */
    public static final String VIEW = "view";

    /**
     * 是否管控组织
     */
    public static final String ISCTRLUNIT = "isctrlunit";

    /**
     * 是否与HR同步
     */
    public static final String ISHR = "ishr";

    /**
     * 业务模式
     */
    public static final String ORGPATTERN = "orgpattern";
    /**
     * 原代码
     */
    public static final String COMMENT = "comment";

    /**
     * 是否业务单元
     */
    public static final String ISBIZUNIT = "isbizunit";


    /**
     * Written as one literal, not built from the constants above, so renaming or adding a field
     * constant does not change it and both must be edited together. It lists all 30 field
     * constants in declaration order, from id to isbizunit, and leaves out ENTITYNAME.
     */
    public static final String QueryFiled = "id,number,name,status,creator,modifier,enable,masterid,createtime,modifytime," +
            "level,longnumber,fullname,isleaf,org,yzjorgid,parent,yzjparentorgid,isstatsum,startdate,enddate," +
            "isfreeze,sealuptime,sortcode,view,isctrlunit,ishr,orgpattern,comment,isbizunit";
}
