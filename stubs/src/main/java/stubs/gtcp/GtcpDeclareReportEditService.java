// Stand-in for gtcp's overseas declaration service: branch (hws) tax types, areas and deadlines of an org,
// read from the enabled branch rows of its audited taxpayer profile (tctb_tax_main); declaration cells; its licence check never passes.
package stubs.gtcp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class GtcpDeclareReportEditService {

    public Map<String, Object> queryHwsCategoryByOrgId(Long orgId, Long taxationSysId) {
        return Reply.ok(rows(orgId, taxationSysId, r -> true, r -> r.getLong("hwstaxtype")));
    }

    public Map<String, Object> queryHwsTaxAreaByOrgId(Long orgId, Long taxationSysId, Long taxTypeId) {
        return Reply.ok(rows(orgId, taxationSysId, r -> r.getLong("hwstaxtype") == taxTypeId, r -> r.getLong("hwstaxarea")));
    }

    public Map<String, Object> queryHwsTaxlimit(Long orgId, Long taxationSysId, Long categoryId, Long taxAreaId) {
        return Reply.ok(rows(orgId, taxationSysId, r -> r.getLong("hwstaxtype") == categoryId && r.getLong("hwstaxarea") == taxAreaId,
                r -> r.getString("hwsdeadline")));
    }

    /** Audited profiles of the org under the taxation system. */
    public Map<String, Object> queryTaxcMainByOrgIds(Long orgId, Long taxationSysId, Boolean isIncludeTaxationsys) {
        return Reply.ok(Reply.ids("tctb_tax_main", "id", new QFilter("orgid", "=", orgId)
                .and("taxationsys", "=", taxationSysId).and("billstatus", "=", "C")));
    }

    /** Cell key -> value of a declaration, for the keys asked. */
    public Map<String, Object> getDeclareCellValue(Long modelId, Long declareMainId, Collection<String> cellKeys) {
        Map<String, String> cells = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("tpo_declare_detail_tsc", "cellkey,value",
                new QFilter[]{new QFilter("mainid", "=", declareMainId).and("cellkey", "in", cellKeys)}, "id")) {
            cells.put(row.getString("cellkey"), row.getString("value"));
        }
        return Reply.ok(cells);
    }

    /** The overseas-tax licence is never granted by the stand-in. */
    public Map<String, Object> checkLicense(Long orgId, Long taxationSysId, Long taxCategoryId, String operateKey) {
        return Reply.ok(Boolean.FALSE);
    }

    private static List<Object> rows(Long orgId, Long taxationSysId, Predicate<DynamicObject> match, Function<DynamicObject, Object> value) {
        List<Object> values = new ArrayList<>();
        for (DynamicObject profile : BusinessDataServiceHelper.load("tctb_tax_main", "id", new QFilter[]{new QFilter("orgid", "=", orgId)
                .and("taxationsys", "=", taxationSysId).and("billstatus", "=", "C")}, "id")) {
            profile.getDynamicObjectCollection("hwsentryentity").stream().filter(r -> r.getBoolean("hwsenable")).filter(match)
                    .map(value).filter(v -> !values.contains(v)).forEach(values::add);
        }
        return values;
    }
}
