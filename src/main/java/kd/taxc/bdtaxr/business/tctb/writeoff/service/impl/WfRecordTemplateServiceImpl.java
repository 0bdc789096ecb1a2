/*
 * Groups saved write-off records by scene, scheme, primary bill and secondary bill, giving one
 * WfRecordTplDto per combination that holds its records. The lr form reads both bill types from
 * the first entry row's billtype and assbilltype. The ud form, where each bill has its own rows,
 * takes the distinct billtype numbers in entry order. In both forms a record with no entry rows is
 * skipped.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfRecordTemplateService;
import kd.taxc.bdtaxr.common.dto.writeoff.WfRecordTplDto;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;

public class WfRecordTemplateServiceImpl implements WfRecordTemplateService {
    @Override
    public List<WfRecordTplDto> handerWfrecordtplLr(DynamicObjectCollection dataQuery) {
        // The separator keeps the four key parts apart. Example: scene 1, scheme 2 and bills A and
        // B give "1@#@2@#@A@#@B".
        final String splitKey = "@#@";
        List<WfRecordTplDto> wf = new ArrayList<>();
        Map<String, WfRecordTplDto> result = new HashMap<>();
        for (DynamicObject d : dataQuery) {
            // Every record must carry a scene and a scheme.
            long wfSceneId = d.getDynamicObject("wfscene").getLong("id");
            long wfSchemeId = d.getDynamicObject("wfscheme").getLong("id");

            DynamicObjectCollection entry = d.getDynamicObjectCollection("entry");

            // Only the first entry row is read, and a missing bill type becomes an empty string in
            // the key.
            if (entry.size() > 0) {
                DynamicObject pnumber = (DynamicObject) entry.get(0).getDynamicObject(MetadataSplit.splitKey("entry.billtype"));
                String primaryBill = "";
                if (null != pnumber) {
                    primaryBill = pnumber.getString("number");
                }


                DynamicObject snumber = (DynamicObject) entry.get(0).getDynamicObject(MetadataSplit.splitKey("entry.assbilltype"));
                String secondaryBill = "";
                if (null != snumber) {
                    secondaryBill = snumber.getString("number");
                }


                String k = wfSceneId + splitKey + wfSchemeId + splitKey + primaryBill + splitKey + secondaryBill;
                WfRecordTplDto data = result.get(k);
                if (null == data) {
                    data = new WfRecordTplDto(wfSceneId, wfSchemeId, primaryBill, secondaryBill);
                    result.put(k, data);
                }
                data.getData().add(d);
            }
        }

        // The output order follows HashMap iteration, not input order.
        result.forEach((k, v) -> {
            wf.add(v);
        });
        return wf;
    }

    @Override
    public List<WfRecordTplDto> handerWfrecordtplUd(DynamicObjectCollection dataQuery) {
        final String splitKey = "@#@";
        // LinkedHashMap keeps groups in the order their keys first appear.
        Map<String, WfRecordTplDto> result = new java.util.LinkedHashMap<>();
        for (DynamicObject d : dataQuery) {
            long wfSceneId = d.getDynamicObject("wfscene").getLong("id");
            long wfSchemeId = d.getDynamicObject("wfscheme").getLong("id");
            // The first entry row's bill is the primary one, the first other bill the secondary one.
            List<String> bills = new ArrayList<>(2);
            for (DynamicObject entry : d.getDynamicObjectCollection("entry")) {
                DynamicObject billtype = entry.getDynamicObject(MetadataSplit.splitKey("entry.billtype"));
                String bill = null == billtype ? "" : billtype.getString("number");
                // Example: rows of bills A, A, B give primary A and secondary B. A record with
                // only A rows gets an empty secondary, and a third distinct bill is ignored.
                if (!bills.contains(bill)) {
                    bills.add(bill);
                }
            }
            if (bills.size() > 0) {
                String primaryBill = bills.get(0);
                String secondaryBill = bills.size() > 1 ? bills.get(1) : "";
                String k = wfSceneId + splitKey + wfSchemeId + splitKey + primaryBill + splitKey + secondaryBill;
                result.computeIfAbsent(k, key -> new WfRecordTplDto(wfSceneId, wfSchemeId, primaryBill, secondaryBill)).getData().add(d);
            }
        }
        return new ArrayList<>(result.values());
    }
}
