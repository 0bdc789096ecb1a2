// Stand-in for other apps' services: the reply shape {success, code, message, data} that their stand-ins share.
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

public class Reply {

    public static Map<String, Object> ok(Object data) {
        return of(true, "000000", "success", data);
    }

    public static Map<String, Object> fail(String message) {
        return of(false, "-1", message, null);
    }

    public static Map<String, Object> of(boolean success, String code, String message, Object data) {
        return ServiceResultUtils.returnResultHandler(success, code, message, data);
    }

    /** Distinct values of one selected field of the entity's rows that match the filters, in id order. */
    public static List<Long> ids(String entity, String field, QFilter... filters) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(entity, field, filters, "id")) {
            if (!ids.contains(row.getLong(field))) {
                ids.add(row.getLong(field));
            }
        }
        return ids;
    }
}
