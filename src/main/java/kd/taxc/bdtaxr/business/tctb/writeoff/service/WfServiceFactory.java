/*
 * Static entry points for the write-off check flow: each call creates a fresh service
 * implementation and delegates, so the class keeps no state beyond its logger. wfMatchRule runs
 * either one-sided processing or two-sided matching into a new WfResultVo. groupWfObject,
 * generateWfRecordConfData, generateReveseRuleSql, generateUndoReveseRuleSql and handerWfrecordtpl
 * dispatch on template type "1" or "2" and return null for any other non-null value. The types
 * chain: grouped mappings feed record generation and org regrouping, record rows feed the
 * reverse-rule builders, and saveReocrd takes record rows with a WfReverseVo.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfCompositeServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfMatchRuleServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfRecordConfServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfRecordFieldGroupServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfRecordTemplateServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfReverseRuleServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfSaveRecordServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfUnilateralServiceImpl;
import kd.taxc.bdtaxr.common.dto.writeoff.WfRecordTplDto;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.RunParamVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfGroupAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfResultVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfMatchRuleVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfReverseRuleVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeFiledVo;

/**
 * 核对正向数据工厂
 */
public class WfServiceFactory {
    private static Log logger = LogFactory.getLog(WfServiceFactory.class);

    /**
     * isUnilateral and isNomatchcondition are unboxed by the if tests, so both must be non-null;
     * wfMatchRuleVo is read here only on the two-sided path with match conditions enabled. The
     * returned WfResultVo always carries the task plus whatever the chosen service wrote into it.
     */
    public static WfResultVo wfMatchRule(AbstractTask task, Boolean isUnilateral, Boolean isNomatchcondition, WfMatchRuleVo wfMatchRuleVo, DynamicObjectCollection primaryBillData, DynamicObjectCollection secondaryBillData, List<WfTypeFiledVo> primaryWfFiled, List<WfTypeFiledVo> secondaryWfFiled) {
        WfResultVo wfObject = new WfResultVo();
        wfObject.setTask(task);
        long startTime = System.currentTimeMillis();
        // 判断是否进行单向匹配
        if (isUnilateral) {
            WfUnilateralService wfUnilateralService = new WfUnilateralServiceImpl();
            // Primary data wins: the secondary side is used only when primaryBillData is null, and
            // an empty but non-null primary collection still takes the primary path. With both
            // null nothing is processed and only the task is set.
            if (null != primaryBillData) {
                // 必处理数据
                wfUnilateralService.wfData(wfObject, true, primaryBillData, primaryWfFiled);
            } else if (null != secondaryBillData) {
                // 可处理数据
                wfUnilateralService.wfData(wfObject, false, secondaryBillData, secondaryWfFiled);
            }

        } else {
            // Fresh per call and passed empty to the composite service; this method never reads
            // them afterwards.
            Map<DynamicObject, DynamicObject> wfResultMap = new HashMap<>();
            Map<DynamicObject, List<String>> wfMatchRuleValueMap = new HashMap<>();
            // Stays null unless match conditions are enabled, so the composite service receives
            // null on the no-condition path.
            WfMatchRuleService wfMatchRuleService = null;
            WfService compositeService;
            // 是否启用核对条件字段
            if (!isNomatchcondition) {
                // Flag mapping to the constructor arguments: whenever isSljexdhx() is true the
                // result is (true, false) regardless of isSljexdyxhx(); isSljexdyxhx() alone gives
                // (true, true); neither flag gives (false, true).
                if (wfMatchRuleVo.isSljexdhx() && wfMatchRuleVo.isSljexdyxhx()) {
                    compositeService = new WfCompositeServiceImpl(true, false);
                } else if (wfMatchRuleVo.isSljexdhx() && !wfMatchRuleVo.isSljexdyxhx()) {
                    compositeService = new WfCompositeServiceImpl(true, false);
                } else if (!wfMatchRuleVo.isSljexdhx() && wfMatchRuleVo.isSljexdyxhx()) {
                    compositeService = new WfCompositeServiceImpl(true, true);
                } else {
                    compositeService = new WfCompositeServiceImpl(false, true);
                }

                wfMatchRuleService = new WfMatchRuleServiceImpl();
            } else {
                // Disabled match conditions give the same (false, true) arguments as the
                // both-flags-false case above, but with no match-rule service.
                compositeService = new WfCompositeServiceImpl(false, true);
            }
            // Results reach the caller only through wfObject; the two maps are dropped when the
            // method returns.
            compositeService.wfData(wfMatchRuleService, wfObject, wfMatchRuleVo, primaryBillData, secondaryBillData, primaryWfFiled, secondaryWfFiled, wfResultMap, wfMatchRuleValueMap);
        }
        // Elapsed time covers whichever branch ran, including the one-sided case where both inputs
        // were null.
        long endTime = System.currentTimeMillis();
        logger.info("执行时间: " + (endTime - startTime) + "ms");
        return wfObject;
    }

    /**
     * 核对数据根据指定字段分组
     *
     * @param wfTemplateType
     * @param wfObjectList
     * @param pgroup
     * @param sgroup
     * @return
     */
    public static List<WfGroupAmountMappingVo> groupWfObject(String wfTemplateType, List<WfAmountMappingVo> wfObjectList, List<String> pgroup, List<String> sgroup) {
        // Dispatch shared by the builders below: isLr is checked first, so a null template type
        // throws from equals, and any value other than "1" or "2" falls through to null, which
        // callers must handle.
        WfRecordFieldGroupService wfRecordFieldGroupService = new WfRecordFieldGroupServiceImpl();

        if (isLr(wfTemplateType)) {
            return wfRecordFieldGroupService.groupWfLrObject(wfTemplateType, wfObjectList, pgroup, sgroup);
        } else if (isUd(wfTemplateType)) {
            return wfRecordFieldGroupService.groupWfUdObject(wfTemplateType, wfObjectList, pgroup, sgroup);
        }
        return null;
    }

    /**
     * 生成核对记录表
     *
     * @param runParamVo
     * @param wfObjectList
     * @param pWfRecordConfVo
     * @param sWfRecordConfVo
     * @return
     */
    public static List<DynamicObject> generateWfRecordConfData(RunParamVo runParamVo, List<WfGroupAmountMappingVo> wfObjectList, WfRecordConfVo pWfRecordConfVo, WfRecordConfVo sWfRecordConfVo) {
        WfRecordConfService wfRecordConfService = new WfRecordConfServiceImpl();

        // The template type is read from runParamVo rather than passed separately.
        if (isLr(runParamVo.getWfTemplateType())) {
            return wfRecordConfService.wfrecordLr(runParamVo, wfObjectList, pWfRecordConfVo, sWfRecordConfVo);
        } else if (isUd(runParamVo.getWfTemplateType())) {
            return wfRecordConfService.wfrecordUd(runParamVo, wfObjectList, pWfRecordConfVo, sWfRecordConfVo);
        }
        return null;
    }

    /**
     * 生成回写规则sql
     *
     * @param wfTemplateType
     * @param result
     * @param pwfReverseRuleVo
     * @param swfReverseRuleVo
     * @return
     */
    public static WfReverseVo generateReveseRuleSql(String wfTemplateType, List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo) {
        WfReverseRuleService wfReverseRuleService = new WfReverseRuleServiceImpl();
        // Types "1" and "2" produce a WfReverseVo; an unknown type returns null.
        if (isLr(wfTemplateType)) {
            return wfReverseRuleService.generateReveseRuleLrSql(result, pwfReverseRuleVo, swfReverseRuleVo);
        } else if (isUd(wfTemplateType)) {
            return wfReverseRuleService.generateReveseRuleUdSql(result, pwfReverseRuleVo, swfReverseRuleVo);
        }
        return null;
    }

    /**
     * 生成撤销回写规则sql
     *
     * @param wfTemplateType
     * @param result
     * @param pwfReverseRuleVo
     * @param swfReverseRuleVo
     * @return
     */
    public static WfReverseVo generateUndoReveseRuleSql(String wfTemplateType, List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo) {
        WfReverseRuleService wfReverseRuleService = new WfReverseRuleServiceImpl();
        // Same rule as generateReveseRuleSql: null for an unknown type.
        if (isLr(wfTemplateType)) {
            return wfReverseRuleService.generateUndoReveseRuleLrSql(result, pwfReverseRuleVo, swfReverseRuleVo);
        } else if (isUd(wfTemplateType)) {
            return wfReverseRuleService.generateUndoReveseRuleUdSql(result, pwfReverseRuleVo, swfReverseRuleVo);
        }
        return null;
    }

    /**
     * 处理核对记录临时表
     *
     * @param wfTemplateType
     * @param dataQuery
     * @return
     */
    public static List<WfRecordTplDto> handerWfrecordtpl(String wfTemplateType, DynamicObjectCollection dataQuery) {
        WfRecordTemplateService wfRecordTemplateService = new WfRecordTemplateServiceImpl();
        // Types "1" and "2" yield DTOs; every other type returns null.
        if (isLr(wfTemplateType)) {
            return wfRecordTemplateService.handerWfrecordtplLr(dataQuery);
        } else if (isUd(wfTemplateType)) {
            return wfRecordTemplateService.handerWfrecordtplUd(dataQuery);
        }
        return null;
    }

    /**
     * Exact, case-sensitive comparison with "1", so " 1" or "01" do not match; equals is called on
     * the argument, so null throws NullPointerException.
     */
    private static boolean isLr(String wfTemplateType) {
        if (wfTemplateType.equals("1")) {
            return true;
        }
        return false;
    }

    private static boolean isUd(String wfTemplateType) {
        if (wfTemplateType.equals("2")) {
            return true;
        }
        return false;
    }

    public static void saveReocrd(List<DynamicObject> recordDataList, WfReverseVo wfReverseVo) {
        WfSaveRecordService wfSaveRecordService = new WfSaveRecordServiceImpl();
        wfSaveRecordService.saveReocrd(recordDataList, wfReverseVo);
    }

    /**
     * Returns true whenever the delegate returns normally, so false is never produced; a failure
     * inside the delegate reaches the caller only as an exception.
     */
    public static boolean deleteReocrd(String number, List<Long> wfRecordId, List<WfReverseVo> wfReverseVoList) {
        WfSaveRecordService wfSaveRecordService = new WfSaveRecordServiceImpl();
        wfSaveRecordService.deleteReocrd(number, wfRecordId, wfReverseVoList);
        return true;
    }

    /**
     * 处理核对数据按组织分组
     *
     * @param groupWfObjectList
     * @param wfConfigVo
     * @return
     */
    public static List<WfGroupAmountMappingVo> groupOrgWfObject(List<WfGroupAmountMappingVo> groupWfObjectList, WfConfigVo wfConfigVo) {
        // Splits each input group by organization id without merging across groups, since orgMap
        // is rebuilt per input group. Output order follows the input groups, then first appearance
        // of each org. Example: group A holding mappings with orgs 10, 20, 10 and group B holding
        // org 10 yield three groups, [A1, A3], [A2] and [B1].
        List<WfGroupAmountMappingVo> orggroupWfObjectList = new ArrayList<>();
        // 分组分录
        groupWfObjectList.forEach(e -> {
            Map<Long, WfGroupAmountMappingVo> orgMap = new HashMap<>();
            e.getAmountList().forEach(m -> {
                // The org field comes from the primary mapping whenever a primary bill name is
                // set, even if a secondary one is set too; the secondary mapping is used only when
                // the primary name is null or empty. With neither name set, orgid stays 0 and the
                // whole input group collapses into one output group.
                Long orgid = 0L;
                if (null != wfConfigVo.getPrimaryBill() && !"".equals(wfConfigVo.getPrimaryBill())) {
                    orgid = m.getPrimary().getLong(wfConfigVo.getOrgFieldkey(wfConfigVo.getPrimaryBill()));
                } else if (null != wfConfigVo.getSecondaryBill() && !"".equals(wfConfigVo.getSecondaryBill())) {
                    orgid = m.getSecondary().getLong(wfConfigVo.getOrgFieldkey(wfConfigVo.getSecondaryBill()));
                }
                // Lookups use Long equality, so the same org id from different mappings reaches
                // the same group.
                WfGroupAmountMappingVo wfGroupAmountMappingVo = orgMap.get(orgid);
                if (null == wfGroupAmountMappingVo) {
                    wfGroupAmountMappingVo = new WfGroupAmountMappingVo();
                    orgMap.put(orgid, wfGroupAmountMappingVo);
                    // Added to the output at creation, which fixes order by first occurrence;
                    // later mappings for the same org are appended to this group in place.
                    orggroupWfObjectList.add(wfGroupAmountMappingVo);
                }
                wfGroupAmountMappingVo.getAmountList().add(m);
            });
        });
        return orggroupWfObjectList;
    }


}
