// Stand-in for ttc's tax-code calculation: numbers of the tax codes whose rule (ttc_taxcode_rule) fits the
// org (a rule without org fits all), taxation system and tax types on the valid date. The product, address,
// aptitude and process conditions are not held by the stand-in's rules.
package stubs.ttc;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class BillTaxCalculateService {

    public Map<String, Object> service(Long orgId, Long country, Long taxationsys, String ttctag, Date validDate, List<Long> taxTypes,
                                       List<Map<Long, Long>> products, List<Map<Long, Long>> addressTypes,
                                       List<Map<Long, Long>> aptitudes, List<Map<Long, Long>> processes) {
        List<String> codes = new ArrayList<>();
        for (DynamicObject rule : QueryServiceHelper.query("ttc_taxcode_rule", "taxcode,org,startdate,enddate", new QFilter[]{
                new QFilter("taxationsys", "=", taxationsys).and("taxtype", "in", taxTypes)}, "id")) {
            Date from = rule.getDate("startdate");
            Date to = rule.getDate("enddate");
            boolean fits = (rule.getLong("org") == 0L || rule.getLong("org") == orgId)
                    && (from == null || !from.after(validDate)) && (to == null || !to.before(validDate));
            if (fits && !codes.contains(rule.getString("taxcode"))) {
                codes.add(rule.getString("taxcode"));
            }
        }
        return Reply.ok(codes);
    }

    /** 4P condition set (as JSON text) -> the numbers of the tax codes that fit, as in service(). */
    public Map<String, Object> batchServiceByOrgAndTaxationsys(Long orgId, Long country, Long taxationsys, String ttctag, Date validDate,
                                                               List<Long> taxTypes, List<Map<String, Map<Long, Long>>> fourPs) {
        Object codes = service(orgId, country, taxationsys, ttctag, validDate, taxTypes, null, null, null, null).get("data");
        Map<String, Object> byCondition = new LinkedHashMap<>();
        fourPs.forEach(fourP -> byCondition.put(JSON.toJSONString(fourP), codes));
        return Reply.ok(byCondition);
    }
}
