// Stand-in for tpo's declaration-report service: a declaration JSON {billno, org, templatetype, skssqq,
// skssqz, data: {cell: value}} becomes a tpo_declare_main_tsc record with its cells (tpo_declare_detail_tsc).
package stubs.tpo;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import stubs.Reply;

public class DeclareReportService {
    private static final String MAIN = "tpo_declare_main_tsc";

    public Map<String, Object> declareReport(String declareJson) {
        JSONObject declare = JSON.parseObject(declareJson);
        if (BusinessDataServiceHelper.loadSingle(MAIN, "id", new QFilter[]{new QFilter("billno", "=", declare.getString("billno"))}) != null) {
            return Reply.fail("declaration " + declare.getString("billno") + " exists");
        }
        DynamicObject main = BusinessDataServiceHelper.newDynamicObject(MAIN);
        for (String field : new String[]{"billno", "org", "templatetype", "skssqq", "skssqz"}) {
            main.set(field, field.startsWith("skssq") ? declare.getDate(field) : declare.get(field));
        }
        main.set("declarestatus", "editing");
        SaveServiceHelper.save(new DynamicObject[]{main});
        Map<String, String> cells = new HashMap<>();
        declare.getJSONObject("data").forEach((cell, value) -> cells.put(cell, String.valueOf(value)));
        writeCells(main.getPkValue(), cells);
        return reply(main);
    }

    /** Overwrites the given cells of the declaration the JSON names. */
    public Map<String, Object> overrideDeclareReport(String declareJson, Map<String, String> newData, Map<String, String> remarkMap) {
        DynamicObject main = BusinessDataServiceHelper.loadSingle(MAIN, "id",
                new QFilter[]{new QFilter("billno", "=", JSON.parseObject(declareJson).getString("billno"))});
        if (main == null) {
            return Reply.fail("no declaration " + JSON.parseObject(declareJson).getString("billno"));
        }
        writeCells(main.getPkValue(), newData);
        return reply(main);
    }

    private static void writeCells(Object mainId, Map<String, String> cells) {
        cells.forEach((cell, value) -> {
            DeleteServiceHelper.delete("tpo_declare_detail_tsc", new QFilter[]{new QFilter("mainid", "=", mainId).and("cellkey", "=", cell)});
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tpo_declare_detail_tsc");
            row.set("mainid", mainId);
            row.set("cellkey", cell);
            row.set("value", value);
            SaveServiceHelper.save(new DynamicObject[]{row});
        });
    }

    private static Map<String, Object> reply(DynamicObject main) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", main.getPkValue());
        data.put("billno", main.getString("billno"));
        return Reply.ok(data);
    }
}
