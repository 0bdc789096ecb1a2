/*
 * Check-type contract: generateDataQueryConditions builds a QFilter per string key from type
 * configs plus org-id, native-currency and accounting-system maps, and processWfData converts
 * queried rows into string-keyed maps using a type DTO.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeDto;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeVo;

public interface WfTypeService {

    Map<String, QFilter> generateDataQueryConditions(Map<String, WfTypeVo> map, Map<String, List<Long>> orgIdMap, Map<String, String> nativeCurrencyMap, Map<String, String> accountingSystemMap);

    List<Map<String, Object>> processWfData(DynamicObjectCollection data, WfTypeDto wfTypeDto);
}
