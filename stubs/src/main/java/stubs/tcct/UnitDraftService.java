// Stand-in for tcct's draft service: the corporate-income-tax taxpayer facts of an org, read from its audited
// taxpayer profile (tctb_tax_main) and that profile's qysds tax-type row.
package stubs.tcct;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class UnitDraftService {

    public Map<String, Object> getTaxpayerInfo(String orgId, String skssqq, String skssqz, String draftPurpose, Boolean isDraft) {
        DynamicObject profile = BusinessDataServiceHelper.loadSingle("tctb_tax_main", "id",
                new QFilter[]{new QFilter("orgid", "=", Long.valueOf(orgId)).and("billstatus", "=", "C")});
        if (profile == null) {
            return Reply.fail("no taxpayer profile for org " + orgId);
        }
        Map<String, String> info = new HashMap<>();
        info.put("orgid", orgId);
        info.put("skssqq", skssqq);
        info.put("skssqz", skssqz);
        info.put("taxoffice", String.valueOf(profile.getLong("taxoffice")));
        profile.getDynamicObjectCollection("categoryentryentity").stream().filter(r -> "qysds".equals(r.getString("taxtype")))
                .findFirst().ifPresent(r -> info.put("taxpayertype", r.getString("taxpayertype")));
        return Reply.ok(info);
    }
}
