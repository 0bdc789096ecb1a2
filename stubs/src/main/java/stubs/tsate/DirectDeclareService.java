// Stand-in for tsate's service DirectDeclareService: direct e-filing of the declarations of
// tsate_multideclare_list through the org's channel (tsate_channel); sending marks them "declaring".
package stubs.tsate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class DirectDeclareService {

    public Boolean support(List<Long> orgIds) {
        return TsateData.allHaveChannel(orgIds);
    }

    /** Per declaration: fails when it does not exist or its org has no channel; no risk, dialog or tip here. */
    public List<Map<String, Object>> validateDeclareData(List<Long> declareIds) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Long id : declareIds) {
            Map<String, Object> result = TsateData.result(id, TsateData.sendFailure(id, " 未配置申报通道"));
            result.put("isrisk", false);
            result.put("isdialog", false);
            result.put("istip", false);
            results.add(result);
        }
        return results;
    }

    public List<Map<String, Object>> setDialogStatus(List<Long> declareIds, String status) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Long id : declareIds) {
            DynamicObject declaration = TsateData.declaration(id);
            if (declaration != null) {
                declaration.set("dialogstatus", status);
                SaveServiceHelper.save(new DynamicObject[]{declaration});
            }
            results.add(TsateData.result(id, declaration == null ? id + " does not exist" : null));
        }
        return results;
    }

    public List<Map<String, Object>> sendTask(List<Long> declareIds) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Long id : declareIds) {
            String failure = TsateData.sendFailure(id, " 未配置申报通道");
            Map<String, Object> result = TsateData.result(id, failure);
            if (failure == null) {
                DynamicObject declaration = TsateData.declaration(id);
                declaration.set("declarestatus", "declaring");
                SaveServiceHelper.save(new DynamicObject[]{declaration});
                result.put("supplier", TsateData.channel(declaration.getLong("org.id")));
                result.put("taskrecordid", TsateData.log("directdeclare", "sendTask", id, declareIds));
            }
            results.add(result);
        }
        return results;
    }

    /** Supplier-specific actions (such as opening the supplier's web page) are not offered by the stand-in. */
    public Map<String, Object> processAction(String action, Long recordId, Long sbbid, String supplierCode, Map<String, Object> params) {
        return TsateData.reply(false, "action " + action + " of supplier " + supplierCode + " is not offered", null);
    }
}
