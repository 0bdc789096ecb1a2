// Stand-in for tpo's e-filing data service: all cells of a declaration as JSON text.
package stubs.tpo;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class SendSbbDataForTsateService {

    public Map<String, Object> getSbbAllDataForTsate(Long sbbId) {
        if (BusinessDataServiceHelper.loadSingle(sbbId, "tpo_declare_main_tsc") == null) {
            return Reply.fail("no declaration " + sbbId);
        }
        return Reply.ok(JSON.toJSONString(DeclareDataService.cells(sbbId)));
    }
}
