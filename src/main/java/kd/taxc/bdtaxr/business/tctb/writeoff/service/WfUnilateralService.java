/*
 * One-sided processing contract: WfServiceFactory.wfMatchRule calls wfData with isPrimary true and
 * the primary data when that is non-null, otherwise with false and the secondary data.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfResultVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeFiledVo;

/**
 *    单向处理数据服务
 */
public interface WfUnilateralService {

    public  void wfData(WfResultVo wfResultVo, Boolean isPrimary, DynamicObjectCollection billData, List<WfTypeFiledVo> wfFiled);
}
