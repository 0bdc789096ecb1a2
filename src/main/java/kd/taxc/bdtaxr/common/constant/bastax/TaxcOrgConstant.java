/*
 * Names the tax organization entity, a view type code and the organization's field keys. Keys with
 * the entryentity. prefix point into the entry rows, and the same entry fields appear again
 * without the prefix for work on a single row. QueryFiled joins a chosen set of header and
 * prefixed keys into one comma-separated list.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

/**
 * 描述 税务组织相关属性常量类
 *
 */

public class TaxcOrgConstant {
    /**
     * ENTITYNAME and ID are static but not final, so they are ordinary fields rather than
     * constants; QueryFiled uses ID and is therefore computed once when the class initializes, and
     * a later change to ID does not alter it.
     */
    public static String ENTITYNAME = "bastax_taxorg"; //税务组织实体
    /**
     * The view type is kept as the text "40", so it is compared as a string.
     */
    public static final String ORG_VIEWTYPE_TAXC = "40"; //税务组织视图类型

    public static String ID = "id"; //主键
    /**
     * The org. keys read id, name, number and ffirmname from the core organization the record
     * refers to.
     */
    public static final String ORG = "org.id"; //核心组织
    public static final String ORG_NAME = "org.name"; //核心组织名称
    public static final String ORG_NUM = "org.number"; //核心组织编码
    public static final String ORG_FFIRMNAME = "org.ffirmname";
    public static final String TAXPAYER = "entryentity.entry_taxpayer"; // 纳税人识别号
    public static final String ISTAXPAYER = "entryentity.entry_istaxpayer"; //是否纳税人
    public static final String UNIFIEDSOCIALCODE = "entryentity.entry_unifiedsocialcode"; //统一社会信用代码
    public static final String CMBORGTYPE = "cmborgtype";
    public static final String STATUS = "entryentity.entry_status"; //状态
    public static final String ISVIRTUAL ="isvirtual"; //是否为虚拟组织


    public static final String TAXPAYERDETAIL ="entryentity.entry_taxpayerdetail"; //纳税类型
    public static final String LICENSESTATUS ="licensestatus"; //证照状态(枚举值)
    public static final String TAXATIONSYS ="entryentity.entry_taxationsys"; //征收体系
    public static final String TAXAREA ="entryentity.entry_taxarea"; //地方附征
    public static final String APPLYTAXTYPE ="entryentity.entry_applytaxtype"; //报税方式(枚举值)

    public static final String ENTRY_ENTITY = "entryentity"; // 分录标识
    public static final String ENTRY_TAXPAYER = "entry_taxpayer"; // 纳税人识别号
    public static final String ENTRY_ISTAXPAYER = "entry_istaxpayer"; //是否纳税人
    public static final String ENTRY_UNIFIEDSOCIALCODE = "entry_unifiedsocialcode"; //统一社会信用代码

    public static final String ENTRY_STATUS = "entry_status"; //状态
    public static final String TENTRY_AXPAYERDETAIL = "entry_taxpayerdetail"; // 纳税类型
    public static final String ENTRY_TAXATIONSYS = "entry_taxationsys"; // 征收体系
    public static final String ENTRY_TAXATIONSYS_ID = "entry_taxationsys.id"; // 征收体系的id

    public static final String ENTRY_TAXAREA = "entry_taxarea"; // 地方附征
    public static final String ENTRY_APPLYTAXTYPE ="entry_applytaxtype"; //报税方式(枚举值)

    /**
     * The list holds only header keys and entryentity.-prefixed keys; the bare ENTRY_ keys,
     * ENTRY_TAXATIONSYS_ID and ORG_VIEWTYPE_TAXC are not in it.
     */
    public static final String QueryFiled = ID+","+ORG+","+ORG_NAME+","+ORG_NUM+","+
            TAXPAYER+","+ISTAXPAYER+","+UNIFIEDSOCIALCODE+","+CMBORGTYPE+","+LICENSESTATUS+","+TAXPAYERDETAIL+
            ","+ISVIRTUAL+","+STATUS+","+TAXATIONSYS +","+TAXAREA +","+APPLYTAXTYPE +","+ORG_FFIRMNAME;
}
