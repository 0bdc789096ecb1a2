// Stand-in for tpo's e-filing data service: all cells of a declaration as JSON text; declaration templates
// (tpo_template) and their tables.
package stubs.tpo;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class SendSbbDataForTsateService {

    public Map<String, Object> getSbbAllDataForTsate(Long sbbId) {
        if (BusinessDataServiceHelper.loadSingle(sbbId, "tpo_declare_main_tsc") == null) {
            return Reply.fail("no declaration " + sbbId);
        }
        return Reply.ok(JSON.toJSONString(DeclareDataService.cells(sbbId)));
    }

    /** The declaration template (tpo_template, an entity the stand-in names) with its tables, as JSON text. */
    public Map<String, Object> getTemplateInfos(Long templateId) {
        DynamicObject template = BusinessDataServiceHelper.loadSingle(templateId, "tpo_template");
        if (template == null) {
            return Reply.fail("no template " + templateId);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("number", template.getString("number"));
        info.put("name", template.getString("name"));
        info.put("templatetype", template.getString("templatetype"));
        info.put("tables", tables(template));
        return Reply.ok(JSON.toJSONString(info));
    }

    /** Table number -> table name of the template. */
    public Map<String, Object> getAllNamesOfTables(Long templateId) {
        DynamicObject template = BusinessDataServiceHelper.loadSingle(templateId, "tpo_template");
        return template == null ? Reply.fail("no template " + templateId) : Reply.ok(tables(template));
    }

    private static Map<String, String> tables(DynamicObject template) {
        Map<String, String> tables = new LinkedHashMap<>();
        template.getDynamicObjectCollection("tables").forEach(t -> tables.put(t.getString("tablenumber"), t.getString("tablename")));
        return tables;
    }
}
