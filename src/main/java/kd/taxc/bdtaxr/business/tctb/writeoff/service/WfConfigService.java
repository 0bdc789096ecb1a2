package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfVo;

/**
 * Read-side configuration lookups for write-off: scenes by record configuration number, scheme ids
 * by scene, and WfConfigVo built from check type ids, scheme ids and bill names. Id parameters are
 * primitive long, so callers cannot pass null for an absent id.
 */
public interface WfConfigService {

    /**
     * 获取接入系统的配置参数
     *
     * @param recordConfNumber
     * @return
     */
    List<Long> queryWfSceneByRecordConfNumber(String recordConfNumber);

    /**
     * 根据智能稽核获取方案id
     *
     * @param wfSceneId
     * @param wfSceneId1
     * @return
     */
    List<Long> queryWfSchemeIdByWfSceneId(List<Long> wfSceneId, long wfSceneId1);


    /**
     * 根据业务配置查询核对类型的配置信息 及智能稽核数据源方案
     *
     * @param primaryWfTypeId
     * @param wfSchemeId
     * @param primaryBill
     * @return
     */
    WfConfigVo queryWfTypeAndWfschemeVo(long primaryWfTypeId, long wfSchemeId, String primaryBill);

    /**
     * 根据核对类型查询核对配置
     *
     * @param primaryBill
     * @param secondaryBill
     * @param primaryWfTypeId
     * @param secondaryWfTypeId
     * @return
     */
    WfConfigVo queryWfConfigVo(String primaryBill, String secondaryBill, long primaryWfTypeId,
                               long secondaryWfTypeId);

    /**
     * 根据智能配置查询配置的数据原方案和回写规则
     *
     * @param wfTypeId1
     * @param wfSchemeId1
     * @param primaryBill
     * @param secondaryBill
     * @return
     */
    WfConfigVo queryWfReverseRuleAndWfschemeVo(long wfTypeId1, long wfSchemeId1, String primaryBill,
                                               String secondaryBill);

    /**
     * 获取核对类型
     *
     * @param wfTypeId
     * @return
     */
    String getTemplateType(String wfTypeId);

    /**
     * @param wfTypeId
     * @param wfTemplateType
     */
    public WfRecordConfVo queryWfRecordConfVoByWfTypeId(long wfTypeId, String wfTemplateType);

}
