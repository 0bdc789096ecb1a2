// Stand-in for tsate's service BgdDownloadMservice: the customs declarations (tsate_bgd) of an org
// dated within the period, optionally of one number and one clearance status.
package stubs.tsate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BgdDownloadMservice {

    public Map<String, Object> downloadBgdByDate(Long orgId, String dateType, Date ssqq, Date ssqz, String bgdNo, String jgZt) {
        QFilter filter = new QFilter("org", "=", orgId).and("bgddate", ">=", ssqq).and("bgddate", "<=", ssqz);
        if (bgdNo != null && !bgdNo.isEmpty()) {
            filter = filter.and("bgdno", "=", bgdNo);
        }
        if (jgZt != null && !jgZt.isEmpty()) {
            filter = filter.and("jgzt", "=", jgZt);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject bgd : QueryServiceHelper.query("tsate_bgd", "bgdno,bgddate,jgzt", new QFilter[]{filter})) {
            Map<String, Object> row = new HashMap<>();
            row.put("bgdno", bgd.getString("bgdno"));
            row.put("bgddate", bgd.getDate("bgddate"));
            row.put("jgzt", bgd.getString("jgzt"));
            rows.add(row);
        }
        TsateData.log("bgd", dateType, null, rows.size());
        return TsateData.reply(true, null, rows);
    }
}
