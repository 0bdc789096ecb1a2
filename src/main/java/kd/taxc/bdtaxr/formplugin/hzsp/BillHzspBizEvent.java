/*
 * Handles a business event whose source is a JSON list of maps, each holding "billKey", a "billid"
 * list and "operationKey". For each map it turns the ids into a string array, calls
 * updateHzspBillByBiz, and finally returns the default handleEvent result.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import java.util.List;
import java.util.Map;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.taxc.bdtaxr.business.tctb.hzsp.HzspBillBusiness;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;

public class BillHzspBizEvent implements IEventServicePlugin {
    HzspBillBusiness HzspBillBusiness = new HzspBillBusiness();
    @Override
    public Object handleEvent(KDBizEvent evt) {
        List<Map> maps = JsonUtil.fromJson(evt.getSource(), List.class);
        for (Map<String, Object> m :maps){
            String billKey = (String)m.get("billKey");
            List<Object> billid = (List<Object>) m.get("billid");
            // Each id is turned into a string with toString, so numeric and string ids both end up
            // as strings.
            String[] billids = new String[billid.size()];
            for (int i =0;i<billid.size();i++){
                billids[i] = billid.get(i).toString();
            }
            String operationKey = (String) m.get("operationKey");
            HzspBillBusiness.updateHzspBillByBiz(billKey,billids,operationKey);
        }
        return IEventServicePlugin.super.handleEvent(evt);
    }
}
