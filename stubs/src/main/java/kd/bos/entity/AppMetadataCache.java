// Stand-in for the host's app cache: the app (bos_devportal_bizapp) of a given number.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AppMetadataCache {

    public static AppInfo getAppInfo(String appNumber) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "id, number", new QFilter[]{new QFilter("number", "=", appNumber)});
        return app == null ? null : new AppInfo(app.getString("id"), app.getString("number"));
    }
}
