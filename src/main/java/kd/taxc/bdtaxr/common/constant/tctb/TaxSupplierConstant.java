/*
 * Names the fields of the supplier treaty record and joins them into QueryField, which is spelled
 * that way here rather than QueryFiled. Fields of the entry_treaty entry carry the entry name as a
 * prefix, and treatyname and treatyagreement also have .value sub-paths. The constants ending in
 * _NAME hold the bare last segment with no prefix.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 税费计提-供应商列表常量
 */
public class TaxSupplierConstant {
    /**
     * Entity key of the supplier record. None of the field paths include it.
     */
    public static final String ENTITYNAME = "tctb_supplier";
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
     * 供应商
     */
    public static final String SUPPLIER = "supplier";

    /**
     * 协定
     */
    public static final String ENTRY_TREATY = "entry_treaty";

    /**
     * Resolves to "entry_treaty.seq". QueryField contains it and the other entry_treaty fields. It
     * leaves out the .value paths, the _NAME constants and the supplier.number, supplier.name,
     * supplier.enable and supplier.status paths.
     */
    public static final String ENTRY_TREATY_SEQ = ENTRY_TREATY+".seq";
    /** 协定名称*/
    public static final String ENTRY_TREATY_TREATYNAME = ENTRY_TREATY+"."+"treatyname";
    /** 待遇代码*/
    public static final String ENTRY_TREATY_TREATYAGREEMENT = ENTRY_TREATY+"."+"treatyagreement";
    /** 协定名称*/
    public static final String ENTRY_TREATY_TREATYNAME_VALUE = ENTRY_TREATY_TREATYNAME+"."+"value";
    /** 待遇代码*/
    public static final String ENTRY_TREATY_TREATYAGREEMENT_VALUE = ENTRY_TREATY_TREATYAGREEMENT+"."+"value";

    /**
     * 生效日期
     */
    public static final String ENTRY_TREATY_STARTDATE = ENTRY_TREATY+"."+"startdate";
    /**
     * 失效日期
     */
    public static final String ENTRY_TREATY_ENDDATE = ENTRY_TREATY+"."+"enddate";
    /**
     * 协定税率
     */
    public final static String ENTRY_TREATY_TREATYTAXRATE = ENTRY_TREATY+"."+"treatytaxrate";
    /**
     * 查询字段集合
     */
    public static final String QueryField =  ID + "," + NUMBER + "," +NAME + "," + STATUS + ","
            + CREATOR + "," + MODIFIER + "," + ENABLE+ "," + CREATETIME+ "," + MODIFYTIME +","
            + MASTERID + "," + SUPPLIER + "," +ENTRY_TREATY +","
            + ENTRY_TREATY_SEQ+","+ENTRY_TREATY_TREATYNAME+","+ENTRY_TREATY_TREATYAGREEMENT+","
            + ENTRY_TREATY_STARTDATE+","+ENTRY_TREATY_ENDDATE+","+ ENTRY_TREATY_TREATYTAXRATE;

    /**
     * 协定
     */
    public final static String ENTRY_TREATY_TREATYNAME_NAME = "treatyname";
    /**
     * 待遇代码
     */
    public final static String ENTRY_TREATY_TREATYAGREEMENT_NAME = "treatyagreement";

    /**
     * 生效日期
     */
    public final static String ENTRY_TREATY_STARTDATE_NAME = "startdate";
    /**
     * 失效日期
     */
    public final static String ENTRY_TREATY_ENDDATE_NAME = "enddate";
    /**
     * Bare "value" segment. The two _VALUE paths append the same text as a literal and do not read
     * this constant; for example, ENTRY_TREATY_TREATYNAME_VALUE resolves to
     * "entry_treaty.treatyname.value".
     */
    public final static String VALUE = "value";

    /**
     * 供应商编码
     */
    public static final String SUPPLIER_NUMBER = SUPPLIER+"."+"number";
    /**
     * 供应商名称
     */
    public static final String SUPPLIER_NAME = SUPPLIER+"."+"name";
    /**
     * 供应商有效
     */
    public static final String SUPPLIER_ENABLE = SUPPLIER+"."+"enable";
    /**
     * 供应商数据状态
     */
    public static final String SUPPLIER_STATUS = SUPPLIER+"."+"status";



}
