/*
 * Names the fields of the organisation mapping record and joins them into one query list. The
 * taxorgentity entry holds a busobjectsubentity entry of its own, so paths to its fields have
 * three parts, such as taxorgentity.busobjectsubentity.businessid. The mapobjectnew field adds id
 * and flexfield sub-paths.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * Holds only static string constants. Each derived path is a constant expression built from names
 * declared before it.
 */
public class OrgMappingConstant {
    /**
     * Entity key of the mapping record. The field paths below are relative to it and do not
     * include it.
     */
    public static final String ENTITYNAME = "tctb_orgmapentity";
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
     * 创建时间
     */
    public static final String CREATETIME = "createtime";

    /**
     * 最后修改时间
     */
    public static final String MODIFYTIME = "modifytime";

    /**
     * 主数据
     */
    public static final String MASTERID = "masterid";


    /**
     * 经济事项树总机构映射分录
     */
    public static final String TAXORGENTITY = "taxorgentity";

    /**
     * 车购税纳税企业对应总机构
     */
    public static final String MAPOBJECT = "mapobject";

    /**
     * 车购税纳税企业对应总机构New
     */
    public static final String MAPOBJECTNEW = "mapobjectnew";

    /**
     * Resolves to "mapobjectnew.id". MAPOBJECT stays a separate plain field with no sub-paths
     * here.
     */
    public static final String MAPOBJECTNEW_ID = MAPOBJECTNEW + ".id";

    /**
     * Resolves to "mapobjectnew.flexfield".
     */
    public static final String MAPOBJECTNEW_FLEXFIELD = MAPOBJECTNEW + ".flexfield";



    /**
     * 序号
     */
    public static final String TAXORGENTITY_SEQ = TAXORGENTITY + ".seq";

    /**
     * 分录单据体
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY = TAXORGENTITY + ".busobjectsubentity";

    /**
     * 纳税组织
     */
    public static final String TAXORGENTITY_TAXORG = TAXORGENTITY + ".taxorg";

    /**
     * 序号
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_SEQ = TAXORGENTITY_BUSOBJECTSUBENTITY + ".seq";

    /**
     * 业务对象编码
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNUMBER = TAXORGENTITY_BUSOBJECTSUBENTITY + ".businessnumber";

    /**
     * 业务对象名称
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNAME = TAXORGENTITY_BUSOBJECTSUBENTITY + ".businessname";

    /**
     * 开始日期
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_STARTDATE = TAXORGENTITY_BUSOBJECTSUBENTITY + ".startdate";

    /**
     * 结束日期
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_ENDDATE= TAXORGENTITY_BUSOBJECTSUBENTITY + ".enddate";

    /**
     * 税种
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_TAXCATEGORY = TAXORGENTITY_BUSOBJECTSUBENTITY + ".taxcategory";

    /**
     * 业务数据ID
     */
    public static final String TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSID= TAXORGENTITY_BUSOBJECTSUBENTITY + ".businessid";




    /**
     * Lists every field constant of the class except ENTITYNAME, 25 in all, ending with
     * mapobjectnew and its id and flexfield paths. A field constant added above is missing from
     * this list until it is appended here as well.
     */
    public static final String QueryFiled = ID + "," + NUMBER + ","
            + NAME + "," + STATUS + ","+ CREATOR
            + "," + MODIFIER + "," + ENABLE+ "," +CREATETIME+ "," + MODIFYTIME +
            "," + MASTERID + "," + TAXORGENTITY + "," + MAPOBJECT + "," + TAXORGENTITY_SEQ + ","
            + TAXORGENTITY_BUSOBJECTSUBENTITY +","+ TAXORGENTITY_TAXORG+","
            + TAXORGENTITY_BUSOBJECTSUBENTITY_SEQ+","+ TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNUMBER+","
            +TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSNAME+","+TAXORGENTITY_BUSOBJECTSUBENTITY_STARTDATE+","+
            TAXORGENTITY_BUSOBJECTSUBENTITY_ENDDATE+","+TAXORGENTITY_BUSOBJECTSUBENTITY_TAXCATEGORY +","
            +TAXORGENTITY_BUSOBJECTSUBENTITY_BUSINESSID+","+MAPOBJECTNEW + "," + MAPOBJECTNEW_ID + "," + MAPOBJECTNEW_FLEXFIELD;





}
