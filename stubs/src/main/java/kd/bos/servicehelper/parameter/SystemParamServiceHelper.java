// Stand-in for the host's app parameters: values of bos_app_parameter (app, org, key, value);
// "true"/"false" come back as Boolean.
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParamServiceHelper {

    public static Object loadAppParameterFromCache(String appNumber, Long orgId, String paramKey) {
        DynamicObject row = QueryServiceHelper.queryOne("bos_app_parameter", "paramvalue", new QFilter[]{
                new QFilter("appnumber", "=", appNumber).and("org", "=", orgId).and("paramkey", "=", paramKey)});
        if (row == null) {
            return null;
        }
        String value = row.getString("paramvalue");
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) ? Boolean.valueOf(value) : value;
    }
}
