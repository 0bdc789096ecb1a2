package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfReverseRuleVo;

public interface WfReverseRuleService {

    /**
     * Both methods take the generated record rows plus primary and secondary reverse rules;
     * WfServiceFactory calls them for template type "1".
     */
    WfReverseVo generateReveseRuleLrSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo);

    WfReverseVo generateUndoReveseRuleLrSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo);

    /**
     * The same for template type "2", whose entry rows each hold one bill (billtype, billid, billentryid).
     */
    WfReverseVo generateReveseRuleUdSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo);

    WfReverseVo generateUndoReveseRuleUdSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo);
}
