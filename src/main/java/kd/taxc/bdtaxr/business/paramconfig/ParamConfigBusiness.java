/*
 * Reads one configuration value from the parameter-config entity, looked up by config type and
 * config key.
 */
package kd.taxc.bdtaxr.business.paramconfig;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.bdtaxr.ParamConfigConstant;

/**
 * 参数配置：bdtaxr_param_config 中按配置类型和配置项读取配置值
 */
public class ParamConfigBusiness {

    /**
     * The value of the config key within its config type, or null when it is not configured.
     */
    public static String getParamConfigByKey(String configType, String configKey) {
        // Only configvalue is selected, and a row must match both the type and the key.
        DynamicObject config = QueryServiceHelper.queryOne(ParamConfigConstant.ENTITY_NAME, "configvalue",
                new QFilter[]{new QFilter("configtype", "=", configType).and("configkey", "=", configKey)});
        return config == null ? null : config.getString("configvalue");
    }
}
