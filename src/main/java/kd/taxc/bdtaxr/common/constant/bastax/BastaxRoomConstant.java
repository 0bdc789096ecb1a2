/*
 * Holds the room entity key and its field keys as string constants, and joins them into one
 * comma-separated field list for queries.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

public class BastaxRoomConstant {

    public final static String ENTITYNAME = "bastax_room";

    public final static String ID = "id";
    public final static String NUMBER = "number";
    public final static String NAME = "name";
    public final static String STATUS = "status";
    public final static String CREATOR = "creator";
    public final static String MODIFIER = "modifier";
    public final static String ENABLE = "enable";
    public final static String CREATETIME = "createtime";
    public final static String MODIFYTIME = "modifytime";
    public final static String MASTERID = "masterid";
    public final static String ROOMNO = "roomno";
    public final static String AREA = "area";
    public final static String STAGE = "stage";
    /**
     * A dotted key names a property under the field before the dot; stage.number is the number
     * property under stage, and the same pattern applies to building, taxorg and taxproject.
     */
    public final static String STAGE_NUMBEr = "stage.number";
    public final static String PRODUCTTYPE = "producttype";
    public final static String BUILDING = "building";
    public final static String BUILDING_NUMBER = "building.number";
    public final static String SOURCETYPE = "sourcetype";
    public final static String TAXORG = "taxorg";
    public final static String TAXORG_NUMBER = "taxorg.number";
    public final static String TAXPROJECT = "taxproject";
    public final static String TAXPROJECT_NUMBER = "taxproject.number";


    /**
     * The list has 22 keys, every field constant in the class, with commas and no spaces; the
     * plain keys come first and the four dotted keys last, so the text begins id,number,name and
     * ends stage.number,building.number.
     */
    public final static String QueryFiled =ID+","+NUMBER
            +","+NAME
            +","+STATUS
            +","+CREATOR
            +","+MODIFIER
            +","+ENABLE
            +","+CREATETIME
            +","+MODIFYTIME
            +","+MASTERID
            +","+ROOMNO
            +","+AREA
            +","+STAGE
            +","+PRODUCTTYPE
            +","+BUILDING
            +","+SOURCETYPE
            +","+TAXORG
            +","+TAXPROJECT
            +","+TAXORG_NUMBER
            +","+TAXPROJECT_NUMBER
            +","+STAGE_NUMBEr
            +","+BUILDING_NUMBER;
}
