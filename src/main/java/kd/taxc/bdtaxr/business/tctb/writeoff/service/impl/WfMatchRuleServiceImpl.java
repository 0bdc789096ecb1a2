/*
 * Decides whether a primary row and a secondary row meet a match rule's extra field conditions.
 * isComparison reads each row's listed fields as strings and caches them per row in the caller's
 * wfMatchRuleValueMap, so a row tested against many partners is read only once.
 * isComparisonRelation then checks the two value lists position by position with
 * isConditionResult. Every position must pass, and the first one that fails ends the check.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfMatchRuleService;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfMatchRuleVo;

/**
 * @describtion 匹配配置规则
 **/
public class WfMatchRuleServiceImpl implements WfMatchRuleService {
    @Override
    public boolean isComparison(DynamicObject primary, DynamicObject secondary, WfMatchRuleVo wfMatchRuleVo, Map<DynamicObject, List<String>> wfMatchRuleValueMap) {
        // With no extra source or target fields there is nothing to compare, so every pair
        // matches.
        if (wfMatchRuleVo.getSrcbillfieldkeyOther().size() > 0 && wfMatchRuleVo.getTargetbillfieldkeyOther().size() > 0) {
            // The cache key is only the row, not the rule. One map must therefore serve a single
            // rule, or a row would keep the values read for another rule's fields.
            List<String> primaryValues = wfMatchRuleValueMap.get(primary);
            if (null == primaryValues) {
                primaryValues = getObjectValue(primary, wfMatchRuleVo.getSrcbillfieldkeyOther());
                wfMatchRuleValueMap.put(primary, primaryValues);
            }

            List<String> secondaryValues = wfMatchRuleValueMap.get(secondary);
            if (null == secondaryValues) {
                secondaryValues = getObjectValue(secondary, wfMatchRuleVo.getTargetbillfieldkeyOther());
                wfMatchRuleValueMap.put(secondary, secondaryValues);
            }

            return isComparisonRelation(primaryValues, secondaryValues, wfMatchRuleVo.getComparisonOther(), wfMatchRuleVo.getEmptyequalOther());
        }
        return true;
    }

    public List<String> getObjectValue(DynamicObject d, List<String> sFiled) {

        List<String> values = new ArrayList<>();
        if(null != sFiled){
            for (String s : sFiled) {
                values.add(d.getString(s));
            }
        }

        return values;
    }


    /**
     * 判断是否满足关系
     */
    private boolean isComparisonRelation(List<String> primaryValues, List<String> secondaryValues, List<String> comparison, List<String> emptyequal) {
        boolean flag = true;
        // All four lists are read at the same index, so they must line up and each must be at
        // least as long as primaryValues.
        for (int index = 0; index < primaryValues.size(); index++) {
            boolean isCdtion = isConditionResult(primaryValues.get(index), secondaryValues.get(index), comparison.get(index), emptyequal.get(index));
            if (!isCdtion) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Tests source value s against target t with the named operator. "in" and "not in" behave like
     * "contain" and "not contain", checking whether t is a substring of s. Example: s "ABC-01"
     * with t "BC" passes contain and fails not contain. Any operator not listed fails the pair.
     */
    private boolean isConditionResult(String s, String t, String comparison, String emptyequal) {

        if (comparison.equals("=")) {
            return s.equals(t);
        }
        if (comparison.equals("!=")) {
            return !s.equals(t);
        }
        if (comparison.equals("contain")) {
            return s.contains(t);
        }
        if (comparison.equals("not contain")) {
            return !s.contains(t);
        }
        if (comparison.equals("in")) {
            return s.contains(t);
        }
        if (comparison.equals("not in")) {
            return !s.contains(t);
        }
        if (comparison.equals("start with")) {
            return s.startsWith(t);
        }
        if (comparison.equals("end with")) {
            return s.endsWith(t);
        }
        return false;
    }
}
