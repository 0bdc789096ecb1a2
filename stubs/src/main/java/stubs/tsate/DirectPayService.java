// Stand-in for tsate's service DirectPayService: pays the tax due of filed ("declared") declarations of
// tsate_multideclare_list through the org's channel; paying marks them paystatus "paying".
package stubs.tsate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class DirectPayService {

    public Map<Long, String> validatePayData(List<Long> declareIds) {
        Map<Long, String> errors = new LinkedHashMap<>();
        for (Long id : declareIds) {
            DynamicObject declaration = TsateData.declaration(id);
            if (declaration == null || !"declared".equals(declaration.getString("declarestatus"))) {
                errors.put(id, id + " 未申报成功，不能缴款");
            } else if (declaration.getBigDecimal("bqybtse") == null || declaration.getBigDecimal("bqybtse").compareTo(BigDecimal.ZERO) <= 0) {
                errors.put(id, id + " 无应补退税额");
            }
        }
        return errors;
    }

    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Long id : declareIds) {
            String failure = TsateData.sendFailure(id, " 未配置缴款通道");
            DynamicObject declaration = TsateData.declaration(id);
            if (failure == null) {
                declaration.set("paystatus", "paying");
                SaveServiceHelper.save(new DynamicObject[]{declaration});
                TsateData.log("directpay", "sendTask", id, declaration.getBigDecimal("bqybtse"));
            }
            results.add(TsateData.result(id, failure));
        }
        return results;
    }
}
