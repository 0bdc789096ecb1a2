// Stand-in for tiit's comprehensive-income declaration service: tax payable of a declaration summed per
// income group (tiit_zhsd_sbb_detail).
package stubs.tiit;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import stubs.Reply;

public class GrsdsZhsdSbbService {

    public Map<String, Object> getZhsdYbtseByIncomeGroup(String sbbId) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("tiit_zhsd_sbb_detail", "incomegroup,ybtse",
                new QFilter[]{new QFilter("sbbid", "=", sbbId)}, "id")) {
            sums.merge(row.getString("incomegroup"), row.getBigDecimal("ybtse"), BigDecimal::add);
        }
        Map<String, String> ybtse = new LinkedHashMap<>();
        sums.forEach((group, sum) -> ybtse.put(group, sum.stripTrailingZeros().toPlainString()));
        return Reply.ok(ybtse);
    }
}
