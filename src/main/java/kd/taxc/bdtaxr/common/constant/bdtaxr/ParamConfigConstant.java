/*
 * Names the parameter configuration entity and the five fields loaded from it, given as one
 * literal list.
 */
package kd.taxc.bdtaxr.common.constant.bdtaxr;

public class ParamConfigConstant {
    public static final String ENTITY_NAME = "bdtaxr_param_config";

    public static final String QUERY_FIELDS = "id,configtype,configkey,configvalue,configdescription";
}
