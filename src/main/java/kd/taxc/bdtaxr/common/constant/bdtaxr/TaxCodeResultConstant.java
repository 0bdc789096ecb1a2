/*
 * Names the tax code result entity across three levels: header fields, entry rows, and subentry
 * rows nested under each entry. Fields on the lower levels are declared twice, once as a path
 * (entryentity.x or entryentity.subentryentity.x) for queries from the header and once bare for
 * work inside one row. QueryFileds joins the header keys and most path keys into one
 * comma-separated list, so a single query can load a result with all its nested rows.
 */
package kd.taxc.bdtaxr.common.constant.bdtaxr;

public class TaxCodeResultConstant {
    // 实体
    public final static String ENTITYNAME = "bdtaxr_taxcode_result";
    // 主表字段
    public static final String ID = "id";
    public final static String DRAFTID = "draftid";
    public final static String ORGID = "orgid";
    public final static String TEMPLATEID = "templateid";
    public final static String TAXAMOUNT = "taxamount";
    public final static String TAXATIONSYS = "taxationsys";
    public static final String TAXTYPE = "taxtype";
    /**
     * SKSSQQ and SKSSQZ are plain header fields, stored under the keys skssqq and skssqz.
     */
    public static final String SKSSQQ = "skssqq";
    public static final String SKSSQZ = "skssqz";
    public final static String REPORTKEY = "reportkey";
    public final static String TAXAREAGROUP = "taxareagroup";
    public static final String DRAFTPURPOSE = "draftpurpose";
    /**
     * DATA_STATUS is declared but not in QueryFileds.
     */
    public static final String DATA_STATUS = "datastatus";
    public static final String ENTRYENTITY = "entryentity";
    public static final String SPLITSTARTDATE = "splitstartdate";
    /**
     * This entity uses the keys creater and createdate, not the creator and createtime keys used
     * by the other constant classes here.
     */
    public static final String CREATER = "creater";
    public static final String CREATEDATE = "createdate";
    public static final String TAXCODE = "taxcode";
    
    /**
     * Entry path keys; ENTRYENTITY_SUBENTRYENTITY names the nested subentry collection itself,
     * under an entry row.
     */
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    public static final String ENTRYENTITY_SUBENTRYENTITY = "entryentity.subentryentity";
	public static final String ENTRYENTITY_DAYS = "entryentity.days";
	/**
	 * ENTRYENTITY_TOTALDAYS is the one entry path key not included in QueryFileds.
	 */
	public static final String ENTRYENTITY_TOTALDAYS = "entryentity.totaldays";
	public static final String ENTRYENTITY_PROPORTION = "entryentity.proportion";
	public static final String ENTRYENTITY_TAXBASEAMOUNT = "entryentity.taxbaseamount";
	public static final String ENTRYENTITY_SUMINTERVALAMOUNT = "entryentity.sumintervalamount";
	public static final String ENTRYENTITY_TAXCODETYPE = "entryentity.taxcodetype";
	public static final String ENTRYENTITY_TAXRATETYPE = "entryentity.taxratetype";
	public static final String ENTRYENTITY_INTERVALSTARTDATE = "entryentity.intervalstartdate";
	public static final String ENTRYENTITY_INTERVALENDDATE = "entryentity.intervalenddate";
    public static final String ENTRYENTITY_RESULTNUMBER = "entryentity.resultnumber";
    public static final String ENTRYENTITY_RESULTNAME = "entryentity.resultname";
    public static final String ENTRYENTITY_RESULTSOURCE = "entryentity.resultsource";
    public static final String ENTRYENTITY_RESULTID = "entryentity.resultid";
    public static final String ENTRYENTITY_STARTDATE = "entryentity.startdate";
    public static final String ENTRYENTITY_ENDDATE = "entryentity.enddate";
    
    /**
     * Subentry paths go down two levels, so entryentity.subentryentity.seq is the seq of a
     * subentry row under an entry row.
     */
    public static final String ENTRYENTITY_SUBENTRYENTITY_SEQ = "entryentity.subentryentity.seq";
    public static final String ENTRYENTITY_SUBENTRYENTITY_INTERVAL = "entryentity.subentryentity.interval";
    public static final String ENTRYENTITY_SUBENTRYENTITY_INTERVALJSON = "entryentity.subentryentity.intervaljson";
    public static final String ENTRYENTITY_SUBENTRYENTITY_INTERVALTAXRATE = "entryentity.subentryentity.intervaltaxrate";
    public static final String ENTRYENTITY_SUBENTRYENTITY_INTERVALAMOUNT = "entryentity.subentryentity.intervalamount";
    public static final String ENTRYENTITY_SUBENTRYENTITY_INTERVALTAXAMOUNT = "entryentity.subentryentity.intervaltaxamount";
    // 分录字段
    public static final String SUBENTRYENTITY = "subentryentity";
	public static final String DAYS = "days";
	public static final String TOTALDAYS = "totaldays";
	public static final String PROPORTION = "proportion";
	public static final String TAXBASEAMOUNT = "taxbaseamount";
	public static final String SUMINTERVALAMOUNT = "sumintervalamount";
	public static final String TAXCODETYPE = "taxcodetype";
	public static final String TAXRATETYPE = "taxratetype";
	public static final String INTERVALSTARTDATE = "intervalstartdate";
	public static final String INTERVALENDDATE = "intervalenddate";
	public static final String RESULTNUMBER = "resultnumber";
	public static final String RESULTNAME = "resultname";
	public static final String RESULTSOURCE = "resultsource";
	public static final String RESULTID = "resultid";
	public static final String STARTDATE = "startdate";
	public static final String ENDDATE = "enddate";
	// 子分录字段
	public static final String SEQ = "seq";
    public static final String INTERVAL = "interval";
	public static final String INTERVALJSON = "intervaljson";
	/**
	 * INTERVALJSON_TAG has no path form and is not in QueryFileds.
	 */
	public static final String INTERVALJSON_TAG = "intervaljson_tag";
	public static final String INTERVALTAXRATE = "intervaltaxrate";
	public static final String INTERVALAMOUNT = "intervalamount";
	public static final String INTERVALTAXAMOUNT = "intervaltaxamount";

    /**
     * The list holds 39 keys: 17 header keys including ENTRYENTITY, then 16 entry path keys
     * including the subentry collection, then 6 subentry path keys, so it begins id,draftid,orgid
     * and ends entryentity.subentryentity.intervaltaxamount.
     */
    public final static String QueryFileds =
            ID + "," + DRAFTID + "," + ORGID + "," + TEMPLATEID + "," + TAXAMOUNT + "," +
                    TAXATIONSYS + "," + TAXTYPE + "," + SKSSQQ + "," + 
            SKSSQZ + "," + REPORTKEY + "," + TAXAREAGROUP + "," + DRAFTPURPOSE + "," +
                    ENTRYENTITY + "," + SPLITSTARTDATE + "," + CREATER + "," + CREATEDATE + "," + TAXCODE + "," +
            ENTRYENTITY_SEQ + "," + ENTRYENTITY_SUBENTRYENTITY + "," + ENTRYENTITY_DAYS  + "," + 
            ENTRYENTITY_PROPORTION +"," + ENTRYENTITY_TAXBASEAMOUNT + "," + ENTRYENTITY_SUMINTERVALAMOUNT + "," + 
	        ENTRYENTITY_TAXCODETYPE + "," + ENTRYENTITY_TAXRATETYPE + "," + ENTRYENTITY_INTERVALSTARTDATE + "," + 
            ENTRYENTITY_INTERVALENDDATE + "," + ENTRYENTITY_RESULTNUMBER + "," + ENTRYENTITY_RESULTNAME + "," + 
	        ENTRYENTITY_RESULTSOURCE + "," + ENTRYENTITY_RESULTID + "," + ENTRYENTITY_STARTDATE + "," + 
            ENTRYENTITY_ENDDATE + "," + ENTRYENTITY_SUBENTRYENTITY_SEQ + "," + ENTRYENTITY_SUBENTRYENTITY_INTERVAL + "," + 
	        ENTRYENTITY_SUBENTRYENTITY_INTERVALJSON + "," + ENTRYENTITY_SUBENTRYENTITY_INTERVALTAXRATE + "," + ENTRYENTITY_SUBENTRYENTITY_INTERVALAMOUNT + "," + 
            ENTRYENTITY_SUBENTRYENTITY_INTERVALTAXAMOUNT;
    
}
