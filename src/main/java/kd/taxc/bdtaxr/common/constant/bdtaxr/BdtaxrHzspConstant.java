/*
 * Names the entity, its base and business field keys, and its entry and subentry keys. QueryFiled
 * joins the header keys with the entryentity.-prefixed entry keys, so a single query reads a bill
 * along with its entry rows. Entry fields appear both with the prefix, for queries from the
 * header, and bare, for work on one row.
 */
package kd.taxc.bdtaxr.common.constant.bdtaxr;

public class BdtaxrHzspConstant {
    public final static String ENTITYNAME = "bdtaxr_hzsp";

    //基础属性
    public final static String ID = "id";
    public static final String BILLNO = "billno";
    public static final String BILLSTATUS = "billstatus";
    public static final String CREATOR = "creator";
    public static final String MODIFIER = "modifier";
    public static final String AUDITOR = "auditor";
    public static final String AUDITDATE = "auditdate";
    public static final String MODIFYTIME = "modifytime";
    public static final String CREATETIME = "createtime";
    public static final String ORG = "org";
    public static final String ENTRYENTITY = "entryentity";

    //业务属性
    public static final String CREATEORG = "createorg";
    public static final String HZAMOUNT = "hzamount";
    public static final String REMARK = "remark";
    public static final String HZSPRULETYPE = "hzspruletype";
    public static final String HZSPRULE = "hzsprule";
    public static final String HZSPBILLTYPE = "hzspbilltype";
    public static final String BILLDATE = "billdate";


    /**
     * Each entry field is given as a pair: the prefixed path first, then the bare key for the same
     * field.
     */
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    public static final String SEQ = "seq";
    public static final String ENTRYENTITY_MODIFIERFIELD = "entryentity.modifierfield";
    public static final String MODIFIERFIELD = "modifierfield";
    public static final String ENTRYENTITY_MODIFYDATEFIELD = "entryentity.modifydatefield";
    public static final String MODIFYDATEFIELD = "modifydatefield";
    public static final String ENTRYENTITY_CHANGESTATUS = "entryentity.changestatus";
    public static final String CHANGESTATUS = "changestatus";
    public static final String ENTRYENTITY_BILLID = "entryentity.billid";
    public static final String BILLID = "billid";

    /**
     * The subentry keys have no prefixed form and are not in QueryFiled.
     */
    public static final String SUBENTRYENTITY = "subentryentity";
    public static final String SUBBILLID = "subbillid";

    /**
     * The list holds 23 keys: the header and business keys, ENTRYENTITY, the four prefixed entry
     * keys, and HZSPRULE last, after the entry keys rather than next to HZSPRULETYPE; the bare
     * entry keys and BILLID are left out.
     */
    public final static String QueryFiled = ID
            + "," + BILLNO
            + "," + BILLSTATUS
            + "," + CREATOR
            + "," + MODIFIER
            + "," + AUDITOR
            + "," + AUDITDATE
            + "," + MODIFYTIME
            + "," + CREATETIME
            + "," + ORG
            + "," + ENTRYENTITY
            + "," + CREATEORG
            + "," + HZAMOUNT
            + "," + REMARK
            + "," + HZSPRULETYPE
            + "," + HZSPBILLTYPE
            + "," + BILLDATE
            + "," + ENTRYENTITY_SEQ
            + "," + ENTRYENTITY_MODIFIERFIELD
            + "," + ENTRYENTITY_MODIFYDATEFIELD
            + "," + ENTRYENTITY_CHANGESTATUS
            + "," + ENTRYENTITY_BILLID
            + "," + HZSPRULE;

}
