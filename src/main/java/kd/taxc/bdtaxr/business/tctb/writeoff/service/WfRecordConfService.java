/*
 * Builds check record rows from grouped amount mappings using the primary and secondary record
 * configurations; WfServiceFactory.generateWfRecordConfData calls wfrecordLr for template type "1"
 * and wfrecordUd for "2", forwarding the whole RunParamVo.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.RunParamVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfGroupAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfVo;

public interface WfRecordConfService {

    public List<DynamicObject>  wfrecordLr(RunParamVo runParamVo,List<WfGroupAmountMappingVo> wfObjectList, WfRecordConfVo pWfRecordConfVo, WfRecordConfVo sWfRecordConfVo);

    public List<DynamicObject>  wfrecordUd(RunParamVo runParamVo,List<WfGroupAmountMappingVo> wfObjectList, WfRecordConfVo pWfRecordConfVo, WfRecordConfVo sWfRecordConfVo);
}
