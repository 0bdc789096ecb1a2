// Stand-in for tsate's service CancelDeclareService: voids declarations of tsate_multideclare_list that
// were filed ("declared") through the org's channel; voiding marks them "cancelled".
package stubs.tsate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CancelDeclareService {

    public Boolean support(List<Long> orgIds) {
        return TsateData.allHaveChannel(orgIds);
    }

    public Map<Long, String> validateCancelData(List<Long> declareIds) {
        Map<Long, String> errors = new LinkedHashMap<>();
        for (Long id : declareIds) {
            DynamicObject declaration = TsateData.declaration(id);
            if (declaration == null || !"declared".equals(declaration.getString("declarestatus"))) {
                errors.put(id, id + " 未申报成功，不能作废");
            }
        }
        return errors;
    }

    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Long id : declareIds) {
            String failure = TsateData.sendFailure(id, " 未配置申报通道");
            DynamicObject declaration = TsateData.declaration(id);
            if (failure == null) {
                declaration.set("declarestatus", "cancelled");
                SaveServiceHelper.save(new DynamicObject[]{declaration});
                TsateData.log("canceldeclare", "sendTask", id, declareIds);
            }
            results.add(TsateData.result(id, failure));
        }
        return results;
    }
}
