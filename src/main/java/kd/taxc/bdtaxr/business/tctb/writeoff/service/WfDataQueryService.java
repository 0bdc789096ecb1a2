/*
 * Query contract for check data: queryWfBillData returns string-keyed bill rows from a config,
 * per-key filters and an org-id map, and queryWfRecordBillData selects the given fields for a list
 * of ids.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;

public interface WfDataQueryService {

    Map<String, DynamicObjectCollection> queryWfBillData(WfConfigVo wfConfigVo, Map<String, QFilter> filterMap, Map<Long, List<Long>> orgIdMap);

    DynamicObjectCollection queryWfRecordBillData(String selectedFields, List<Long> ids);
}
