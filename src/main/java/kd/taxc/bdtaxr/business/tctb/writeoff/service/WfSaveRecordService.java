/*
 * Contract behind WfServiceFactory.saveReocrd and deleteReocrd, which create a new implementation
 * on every call; record rows are handed over together with a WfReverseVo.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseVo;

public interface WfSaveRecordService {

    void saveReocrd(List<DynamicObject> recordDataList, WfReverseVo wfReverseVo);

    void deleteReocrd(String entitynum, List<Long> wfRecordId, List<WfReverseVo> wfReverseVoList);
}
