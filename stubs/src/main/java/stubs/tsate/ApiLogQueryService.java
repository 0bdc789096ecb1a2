// Stand-in for tsate's service ApiLogQueryService: the latest logged call (tsate_apilog) of a log name,
// execute type and declaration.
package stubs.tsate;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ApiLogQueryService {

    public String queryApilogBySbbid(String logName, String executeTypeName, Long sbbid) {
        DynamicObjectCollection logs = QueryServiceHelper.query("tsate_apilog", "id,content", new QFilter[]{new QFilter("logname", "=", logName)
                .and("executetype", "=", executeTypeName).and("sbbid", "=", sbbid)}, "id desc");
        return logs.isEmpty() ? null : ((DynamicObject) logs.get(0)).getString("content");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> queryApilogJsonToMapBySbbid(String logName, String executeTypeName, Long sbbid) {
        String content = queryApilogBySbbid(logName, executeTypeName, sbbid);
        return content == null ? null : JSON.parseObject(content, Map.class);
    }
}
