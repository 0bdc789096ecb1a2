// Stand-in for tdm's service ExportDeclarationMService: stores an org's export declarations
// (tdm_exportdeclaration), one row per element of the JSON array; answers how many were stored.
package stubs.tdm;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ExportDeclarationMService {

    public Map<String, Object> processXuNuoExportDeclarationData(Long orgId, String jsonArrayStr) {
        JSONArray rows = JSON.parseArray(jsonArrayStr);
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tdm_exportdeclaration");
            row.set("org", orgId);
            row.set("bgdno", rows.getJSONObject(i).getString("bgdno"));
            row.set("content", rows.getJSONObject(i).toJSONString());
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("code", "0");
        reply.put("data", String.valueOf(rows.size()));
        return reply;
    }
}
