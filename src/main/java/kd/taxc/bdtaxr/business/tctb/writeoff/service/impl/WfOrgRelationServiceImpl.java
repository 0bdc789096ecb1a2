/*
 * Converts between tax org ids and accounting org ids through OrgRelationDataServiceHelper, and
 * collects the distinct org ids that appear in query results. The two bill-keyed conversions call
 * the helper only when WfOrgUnitEnum.isOrgUnit accepts the bill; otherwise they return the input
 * list unchanged.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfOrgRelationService;
import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfOrgUnitEnum;
import kd.taxc.bdtaxr.common.helper.bos.orgrelation.OrgRelationDataServiceHelper;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;

public class WfOrgRelationServiceImpl implements WfOrgRelationService {
    @Override
    public List<Long> getAccountingOrgIdByTaxcOrgIds(String wfBill,List<Long> orgid) {
        if(WfOrgUnitEnum.isOrgUnit(wfBill)){
            return   OrgRelationDataServiceHelper.getAccountingOrgIdByTaxcOrgIds(orgid).getData();
        }
      return orgid;
    }

    public List<Long> getTaxcOrgIdByAccountingOrgIds(String wfBill,List<Long> orgid) {
        if(WfOrgUnitEnum.isOrgUnit(wfBill)){
            return   OrgRelationDataServiceHelper.getTaxcOrgIdByAccountingOrgIds(orgid).getData();
        }
        return orgid;
    }


    @Override
    public Map<String, List<Long>> getOrgRelation(Map<String, DynamicObjectCollection> dataQuery, WfConfigVo wfConfigVo){
        Map<String, List<Long>> orgidsMap = new HashMap<>();
        // For each bill's rows, collects the distinct values of that bill's org field. The list
        // order follows HashSet iteration, not row order.
        dataQuery.forEach((k, v) -> {
            Set<Long> set = new HashSet<>();
            v.forEach(e -> {
                set.add(e.getLong(wfConfigVo.getWfTypeMap().get(k).getOrgfieldkey()));
            });

            List<Long> orgids = new ArrayList<>();
            set.forEach(e -> {
                orgids.add(e);
            });
            orgidsMap.put(k, orgids);
        });
        return orgidsMap;
    }

    @Override
    public Map<Long, List<Long>> getAccountingOrgIdByTaxcOrgIds(List<Long> orgId) {
        Map<Long, List<Long>> map = new HashMap<>();
        // Asks the helper about one tax org at a time, so each returned list stays tied to its own
        // tax org id. A null or empty input gives an empty map.
        if(null != orgId && orgId.size() >0){
            orgId.forEach(e -> {
                List<Long> id = new ArrayList<>();
                id.add(e);
                map.put(e,OrgRelationDataServiceHelper.getAccountingOrgIdByTaxcOrgIds(id).getData());
            });
        }
        return map;
    }
}
