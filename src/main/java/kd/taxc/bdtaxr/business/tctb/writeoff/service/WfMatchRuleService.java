/*
 * Contract for deciding whether a primary and a secondary bill match under a match rule;
 * WfServiceFactory supplies an implementation only when match conditions are enabled.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfMatchRuleVo;

public interface WfMatchRuleService {
    boolean isComparison(DynamicObject primaryBill, DynamicObject secondaryBill, WfMatchRuleVo wfMatchRuleVo, Map<DynamicObject, List<String>> wfMatchRuleValueMap);
}
