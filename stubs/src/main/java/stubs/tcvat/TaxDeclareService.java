// Stand-in for tcvat's declaration service: the policy-confirm record (of the entity the caller names)
// belonging to a declaration; the template type and last period of an org's VAT declarations (tcvat_nsrxx).
package stubs.tcvat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class TaxDeclareService {

    public DynamicObject getPolicyConfirm(String entityName, Long sbbId) {
        return BusinessDataServiceHelper.loadSingle(entityName, "id", new QFilter[]{new QFilter("sbbid", "=", sbbId)});
    }

    /** The template type (tpo_template_type) of the org's VAT declaration (tcvat_nsrxx) for the period whose number starts with the type. */
    public Map<String, Object> getTemplateType(String type, String orgId, String startDate, String endDate, String draftPurpose) {
        for (DynamicObject declaration : QueryServiceHelper.query("tcvat_nsrxx", "type", new QFilter[]{new QFilter("org", "=", Long.valueOf(orgId))
                .and("skssqq", "=", day(startDate)).and("skssqz", "=", day(endDate))}, "id")) {
            DynamicObject template = BusinessDataServiceHelper.loadSingle(declaration.getString("type"), "tpo_template_type");
            if (template != null && (type == null || template.getString("number").startsWith(type))) {
                Map<String, Object> data = new HashMap<>();
                data.put("templatetype", template.getString("number"));
                data.put("templatetypename", template.getString("name"));
                return Reply.ok(data);
            }
        }
        return Reply.fail("no declaration of org " + orgId + " for " + startDate + " - " + endDate);
    }

    /** The period of the org's last VAT declaration: {skssqq, skssqz}. */
    public Map<String, Object> getPreTaxPeriod(String draftPurpose, String orgId) {
        DynamicObjectCollection found = QueryServiceHelper.query("tcvat_nsrxx", "skssqq,skssqz", new QFilter[]{new QFilter("org", "=", Long.valueOf(orgId))}, "skssqz desc");
        if (found.isEmpty()) {
            return Reply.fail("no declaration of org " + orgId);
        }
        DynamicObject last = found.get(0);
        Map<String, Object> data = new HashMap<>();
        data.put("skssqq", last.getDate("skssqq"));
        data.put("skssqz", last.getDate("skssqz"));
        return Reply.ok(data);
    }

    private static Date day(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }
}
