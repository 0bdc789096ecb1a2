/*
 * Two-sided matching contract used by WfServiceFactory.wfMatchRule, which creates a
 * WfCompositeServiceImpl and passes fresh, empty result and match-value maps. The match-rule
 * service argument is null when match conditions are disabled, and any output reaches the caller
 * only through wfResultVo.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfResultVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfMatchRuleVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeFiledVo;

/**
 *  核对类型正向数据处理服务
 */
public interface WfService {

    public  void wfData(WfMatchRuleService wfMatchRuleService,WfResultVo wfResultVo, WfMatchRuleVo wfMatchRuleVo, DynamicObjectCollection primaryBillData, DynamicObjectCollection secondaryBillData, List<WfTypeFiledVo> primaryWfFiled, List<WfTypeFiledVo> secondaryWfFiled, Map<DynamicObject,DynamicObject> wfResultMap, Map<DynamicObject,List<String>> wfMatchRuleValueMap);
}
