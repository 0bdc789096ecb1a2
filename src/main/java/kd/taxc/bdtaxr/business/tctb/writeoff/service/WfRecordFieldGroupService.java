/*
 * Groups amount mappings by the primary and secondary group field lists;
 * WfServiceFactory.groupWfObject picks groupWfLrObject for template type "1" and groupWfUdObject
 * for "2", passing the type through as well.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfGroupAmountMappingVo;

public interface WfRecordFieldGroupService {

    List<WfGroupAmountMappingVo> groupWfLrObject(String wfTemplateType, List<WfAmountMappingVo> wfObjectList, List<String> pgroup, List<String> sgroup);

    List<WfGroupAmountMappingVo> groupWfUdObject(String wfTemplateType, List<WfAmountMappingVo> wfObjectList, List<String> pgroup, List<String> sgroup);
}
