/*
 * Names four setting fields and the fixed values they may hold: form type "1" or "2", and value
 * type id, number or name.
 */
package kd.taxc.bdtaxr.common.constant.bdtaxr;

public class DrillDownlinkSettingConstant {

    //属性
    public static final String FORMTYPE = "formtype";
    public static final String FORMNAME = "formname";
    public static final String VALUENAME = "valuename";
    public static final String VALUETYPE = "valuetype";

    //属性值
    public static final String FORMTYPE_ONE= "1";
    public static final String FORMTYPE_TWO= "2";
    public static final String VALUETYPE_ID= "id";
    public static final String VALUETYPE_NUMBER= "number";
    public static final String VALUETYPE_NAME= "name";
}
