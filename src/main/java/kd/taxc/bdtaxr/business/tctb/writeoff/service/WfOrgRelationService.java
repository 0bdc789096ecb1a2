/*
 * Organization mapping contract: two overloads turn tax org ids into accounting org ids, as a flat
 * list for a given relation map or as a Long-keyed map of lists, and getOrgRelation derives
 * string-keyed org lists from queried data and config.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;

public interface WfOrgRelationService {

    List<Long> getAccountingOrgIdByTaxcOrgIds(String orgRelmap, List<Long> lrrzOrgIds);

    Map<String, List<Long>> getOrgRelation(Map<String, DynamicObjectCollection> wfdata, WfConfigVo wfConfigVo);

    Map<Long, List<Long>> getAccountingOrgIdByTaxcOrgIds(List<Long> lrrzOrgIds);

}
