/*
 * Splits matched pairs into groups by the values of configured fields, and each group later
 * becomes one record. Primary group fields take precedence. Secondary ones are used only when no
 * primary fields are given, and with neither, all pairs form a single group. groupWfUdObject
 * delegates to groupWfLrObject, so both templates group alike.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfRecordFieldGroupService;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfGroupAmountMappingVo;

public class WfRecordFieldGroupServiceImpl implements WfRecordFieldGroupService {


    /**
     * 按主单或辅单的分组字段对核销结果分组，无分组字段时整体作为一组
     */
    @Override
    public List<WfGroupAmountMappingVo> groupWfLrObject(String wfTemplateType, List<WfAmountMappingVo> wfObjectList, List<String> pgroup, List<String> sgroup) {
        List<WfGroupAmountMappingVo> result = new ArrayList<>();
        if (null != pgroup && pgroup.size() > 0) {
            groupPrimaryBillByFiled(true, result, pgroup, wfObjectList);
            return result;
        }
        if (null != sgroup && sgroup.size() > 0) {
            groupPrimaryBillByFiled(false, result, sgroup, wfObjectList);
            return result;
        }
        WfGroupAmountMappingVo groupVo = new WfGroupAmountMappingVo();
        groupVo.setAmountList(wfObjectList);
        result.add(groupVo);
        return result;
    }

    /**
     * The key joins each group field's string value, each followed by "_". Example: fields with
     * values 10 and CNY give "10_CNY_". Groups appear in result in the order their keys first
     * occur. Every pair must have a row on the side being grouped on.
     */
    private void groupPrimaryBillByFiled(Boolean isPrimary, List<WfGroupAmountMappingVo> result, List<String> group, List<WfAmountMappingVo> wfObjectList) {
        Map<String, WfGroupAmountMappingVo> map = new HashMap<>();
        for (WfAmountMappingVo e : wfObjectList) {
            StringBuilder key = new StringBuilder();
            group.forEach(g -> {

                if (isPrimary) {
                    key.append(e.getPrimary().getString(g)).append("_");
                } else {
                    key.append(e.getSecondary().getString(g)).append("_");
                }

            });
            WfGroupAmountMappingVo wfGroupAmountMappingVo = map.get(key.toString());
            if (null == wfGroupAmountMappingVo) {
                wfGroupAmountMappingVo = new WfGroupAmountMappingVo();
                map.put(key.toString(), wfGroupAmountMappingVo);
                result.add(wfGroupAmountMappingVo);
            }
            // Relies on a new WfGroupAmountMappingVo starting with a non-null, modifiable amount
            // list.
            wfGroupAmountMappingVo.getAmountList().add(e);
        }
    }

    @Override
    public List<WfGroupAmountMappingVo> groupWfUdObject(String wfTemplateType, List<WfAmountMappingVo> wfObjectList, List<String> pgroup, List<String> sgroup) {
        // The ud template groups the same way; only the record rows it builds differ.
        return groupWfLrObject(wfTemplateType, wfObjectList, pgroup, sgroup);
    }
}
