/*
 * Drives bill write-off between a primary bill and one or more secondary bills. Configuration is
 * loaded through WfConfigService and bill rows are fetched through WfDataQueryService, then wfBase
 * hands both row sets to WfServiceFactory for matching, grouping, record generation and saving.
 * wfAuto loops over secondary bills and schemes and, unless the caller picked rows, splits the
 * work per tax org, possibly across a thread pool; wfManual works only on picked row ids and can
 * also write off one side alone. Each call uses one batch number and sums the four-slot count
 * array that wfBase returns. wfUndo rebuilds undo reverse-write SQL per scene and scheme before
 * deleting saved records.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.executor.ThreadPoolEnum;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfConfigService;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfDataQueryService;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfOrgRelationService;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfServiceFactory;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfTypeService;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfConfigServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfOrgRelationServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.impl.WfTypeServiceImpl;
import kd.taxc.bdtaxr.business.tctb.writeoff.task.AutoWfTask;
import kd.taxc.bdtaxr.common.dto.writeoff.WfAutoDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfAutoParamDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfManualDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfManualParamDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfRecordConfMapingDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfRecordTplDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeFiledDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfUndoDto;
import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfEnum;
import kd.taxc.bdtaxr.common.helper.TaxcThreadPoolHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.RunParamVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfGroupAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfResultVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfMapingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfReverseRuleVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeFiledVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeVo;

/**
 * <p>
 * Description: 核销业务逻辑
 * </p>
 */
public class WfBusiness {
    private static Log logger = LogFactory.getLog(WfBusiness.class);
    /**
     * Service instances are created per WfBusiness object and shared by every method, including
     * the org tasks that wfAuto runs on pool threads.
     */
    private WfConfigService wfConfigService = new WfConfigServiceImpl();
    private WfTypeService wfTypeService = new WfTypeServiceImpl();
    private WfDataQueryService wfDataQueryService = new WfDataQueryServiceImpl();
    private WfOrgRelationService orgRelationService = new WfOrgRelationServiceImpl();
    /**
     * Upper bound on match mappings handled per grouping and save round in wfBase, which keeps
     * each round's record list to at most this many mappings.
     */
    private static final int WF_BATCH_FLUSH_SIZE = 3000000;

    /**
     * 根据记录配置中的编码获取所有引用该编码的核销场景id
     *
     * @param number
     * @return
     */
    public List<Long> queryWfSceneByRecordConfNumber(String number) {
        return wfConfigService.queryWfSceneByRecordConfNumber(number);
    }

    /**
     * 并且查询方案
     *
     * @param wfSceneId
     * @return
     */
    public List<Long> queryWfSchemeIdByWfSceneId(long wfSceneId) {
        // Passes null where wfAuto passes the caller's requested scheme ids, so the only input
        // here is the scene id.
        return wfConfigService.queryWfSchemeIdByWfSceneId(null, wfSceneId);
    }

    /**
     * 根据当前单据及场景、方案查询核销类型
     *
     * @param wfSceneId
     * @param wfBill
     * @return 核销类型
     */
    public WfTypeDto queryWfTypByWfSceneId(long wfSceneId, String wfBill) {
        List<Long> wfSchemeIds = queryWfSchemeIdByWfSceneId(wfSceneId);
        // Only the first scheme of the scene is used; an empty scheme list makes get(0) throw
        // IndexOutOfBoundsException.
        WfConfigVo wfConfigVo = wfConfigService.queryWfTypeAndWfschemeVo(wfSceneId, wfSchemeIds.get(0), wfBill);
        WfTypeVo wfTypeVo = wfConfigVo.getWfTypeMap().get(wfBill);

        // No filter is attached here, so the returned DTO carries a null qFilter, unlike the DTOs
        // built by generateDataQueryConditions.
        return wfTypeVoToWfTypeDto(wfBill, wfConfigVo, wfTypeVo,null);
    }

    /**
     * Copies the key, type id, date and org field keys, the bill's ordering field and the given
     * filter into a new DTO, then converts each type field with its formula, selected columns,
     * value method and expression.
     */
    private WfTypeDto wfTypeVoToWfTypeDto(String wfBill, WfConfigVo wfConfigVo, WfTypeVo wfTypeVo, QFilter qFilter) {
        WfTypeDto wf = new WfTypeDto();
        wf.setKey(wfBill);
        wf.setWfTypeId(wfTypeVo.getWfTypeId());
        wf.setqFilter(qFilter);
        wf.setDatefieldkey(wfTypeVo.getDatefieldkey());
        wf.setOrgfieldkey(wfTypeVo.getOrgfieldkey());
        wf.setOrderBySort(wfConfigVo.getOrderFiled(wfBill));
        // The field list is set only when the type has fields; otherwise the DTO keeps whatever
        // default WfTypeDto gives that list.
        if (wfTypeVo.getWfFiled().size() > 0) {
            List<WfTypeFiledDto> list = new ArrayList<>(16);
            for (WfTypeFiledVo f : wfTypeVo.getWfFiled()) {
                WfTypeFiledDto wfTypeFiledDto = new WfTypeFiledDto();
                wfTypeFiledDto.setWffieldformula(f.getWffieldformula());
                wfTypeFiledDto.setWffieldformulaColumns(f.getSelect());
                wfTypeFiledDto.setWffieldtype(f.getWffieldtype());
                wfTypeFiledDto.setWffieldkey(f.getWffieldkey());
                wfTypeFiledDto.setWfshowfield(f.isWfshowfield());
                wfTypeFiledDto.setCalculationrule(f.isCalculationrule());
                wfTypeFiledDto.setValuemethod(f.getValuemethod());
                wfTypeFiledDto.setExpression(f.getExpression());
                list.add(wfTypeFiledDto);
            }
            wf.setWfTypeFiledDto(list);
        }
        return wf;
    }

    /**
     * 查询某核销类型的记录配置
     *
     * @param wfTypeId
     * @param billKey
     * @return 核销记录配置
     */
    public List<WfRecordConfMapingDto> queryWfRecordConfVoByWfTypeId(long wfTypeId, String billKey) {
        List<WfRecordConfMapingDto> result = new ArrayList<>(16);
        WfRecordConfVo wfRecordConfVo = wfConfigService.queryWfRecordConfVoByWfTypeId(wfTypeId, billKey);
        // Only the source-column and target-column pair of each mapping entry is carried over, in
        // the order of the mapping list.
        for (WfRecordConfMapingVo r : wfRecordConfVo.getMapping()) {
            WfRecordConfMapingDto d = new WfRecordConfMapingDto();
            d.setSourcebillcol(r.getSourcebillcol());
            d.setTargetobjcol(r.getTargetobjcol());
            result.add(d);
        }
        return result;
    }

    /**
     * 生成配置单据的查询条件并返回
     *
     * @param orgid 所选组织
     * @param wfSceneId
     * @param wfSchemeId
     * @param dates
     * @param userQFilter
     * @return 各单据的查询条件 <K-单据标识，V-核销类型>
     */
    public Map<String,WfTypeDto> generateDataQueryConditions(List<Long> orgid, long wfSceneId, long wfSchemeId, Map<String, String> dates,Map<String, String> userQFilter) {
        Map<String,WfTypeDto> result = new HashMap<>();
        // Each key of userQFilter is treated as a bill key, so the result holds one entry per key,
        // and bills without a user filter entry get no query condition.
        userQFilter.forEach((wfbill,v)->{
            WfConfigVo wfConfigVo = wfConfigService.queryWfTypeAndWfschemeVo(wfSceneId, wfSchemeId,wfbill);
            WfTypeVo wfTypeVo = wfConfigVo.getWfTypeMap().get(wfbill);
            //1:N映射
            Map<String,List<Long>> orgidsMap = new HashMap<>();
            orgidsMap.put(wfbill,orgRelationService.getAccountingOrgIdByTaxcOrgIds(wfbill,orgid));
            // The full type map and the whole user filter map are passed, but only the filter for
            // the current bill is kept from the returned map.
            Map<String,QFilter> qFilter = wfTypeService.generateDataQueryConditions(wfConfigVo.getWfTypeMap(),orgidsMap, dates,userQFilter);
            result.put(wfbill,wfTypeVoToWfTypeDto(wfbill, wfConfigVo, wfTypeVo, qFilter.get(wfbill)));
        });
        return result;
    }

    /**
     * 处理查询出来的数据总额字段、计算字段
     * @param dos
     * @param wfTypeDto
     * @return
     */
    public List<Map<String,Object>> processWfData(DynamicObjectCollection dos, WfTypeDto wfTypeDto){
        return wfTypeService.processWfData(dos,wfTypeDto);
    }
    /**
     * 工作流增加自动核销
     *
     * @param wfAutoParamVo
     * @return
     */
    public WfAutoDto wfAuto( AutoWfTask task, WfAutoParamDto wfAutoParamVo) {
        WfAutoDto wfAutoDto = new WfAutoDto();
        // The batch number is created once and stamped on every record written in this call,
        // across all bills, schemes and orgs.
        String wfBatchNo = createwfBatchNo();
        wfAutoDto.setWfBatchNo(wfBatchNo);
        long wfSceneId = wfAutoParamVo.getWfSceneId();
        List<String> secondaryBills = wfAutoParamVo.getSecondaryBills();
        String primaryBill = wfAutoParamVo.getPrimaryBill();
        List<Long> orgids = wfAutoParamVo.getOrgids();
        Map<String, String> dates = wfAutoParamVo.getDates();
        Map<String, String> userQFilter = wfAutoParamVo.getUserQFilter();
        Map<String, List<Long>> dataIds = wfAutoParamVo.getDataIds();
        List<Long> wfSchemeIds = wfConfigService.queryWfSchemeIdByWfSceneId(wfAutoParamVo.getWfSchemeIds(), wfSceneId);
        // Progress denominator with one step per secondary bill, scheme and org, e.g. 2 bills × 1
        // scheme × 3 orgs = 6 steps.
        int totalSteps = secondaryBills.size() * wfSchemeIds.size() * orgids.size();
        AtomicInteger completedSteps = new AtomicInteger(0);
 
 
        // 一次性批量获取组织映射，避免循环内重复调用
        Map<Long, List<Long>> orgMaping = orgRelationService.getAccountingOrgIdByTaxcOrgIds(orgids);
        // The org map logged here is the same one passed to every data query below, including
        // those run in parallel.
        logger.info("orgmapping wfAuto: " + orgMaping.toString());
 
        // 缓存wfconfigvo，key为primaryBill+secondaryBill+wfSceneId+wfSchemeId
        Map<String, WfConfigVo> configCache = new HashMap<>();
 
        for (String secondaryBill : secondaryBills) {
            for (long wfSchemeId : wfSchemeIds) {
                // The key joins primary bill, secondary bill, scene and scheme with "|"; since
                // primary bill and scene are fixed per call, a cache hit happens only when the
                // same secondary bill and scheme pair appears twice in the inputs.
                String configCacheKey = primaryBill + "|" + secondaryBill + "|" + wfSceneId + "|" + wfSchemeId;
                WfConfigVo wfConfigVo = configCache.computeIfAbsent(configCacheKey, k ->
                        wfConfigService.queryWfConfigVo(primaryBill, secondaryBill, wfSceneId, wfSchemeId));
                // Pairs without a match rule are skipped entirely: no query, no counts and no
                // progress step.
                if(null != wfConfigVo.getWfMatchRuleVo()) {
                    // 若存在勾选数据，则按勾选数据去核销
                    if(null != dataIds && null != dataIds.get(primaryBill) && dataIds.get(primaryBill).size() >0){
                        Map<String, QFilter> whereQfilter = new HashMap<>();
                        whereQfilter.put(primaryBill,handlerId(wfConfigVo,primaryBill,dataIds));
                        whereQfilter.put(secondaryBill,handlerId(wfConfigVo,secondaryBill,dataIds));
                        Map<String, DynamicObjectCollection> dataQuery = wfDataQueryService.queryWfBillData(wfConfigVo, whereQfilter, orgMaping);
                        // Org ids are read back from the fetched rows for each bill; every
                        // secondary org must also appear among the primary orgs.
                        Map<String,List<Long>> orgidsMap = orgRelationService.getOrgRelation(dataQuery,wfConfigVo);
                        List<Long> pOrg = orgidsMap.get(primaryBill);
                        List<Long> sOrg = orgidsMap.get(secondaryBill);
                        Collections.sort(pOrg);
                        Collections.sort(sOrg);
                        // A secondary org missing from the primary side ends the whole call with
                        // WFORG; counts already added for earlier pairs stay in the DTO, and
                        // records already saved by wfBase are not rolled back here.
                        if (!pOrg.containsAll(sOrg)) {
                            wfAutoDto.setCode(WfEnum.WFORG);
                            return wfAutoDto;
                        }
                        RunParamVo runParamVo = new RunParamVo(wfConfigService.getTemplateType(wfConfigVo.getWfTemplateKey(primaryBill)), wfBatchNo, primaryBill, secondaryBill, wfConfigVo.getOrgFieldkey(primaryBill), wfSceneId, wfSchemeId,"","3");
                        runParamVo.setTask(task);
                        // Automatic runs pass false for both the unilateral and the
                        // no-match-condition flags.
                        Integer[] wfcount = wfBase(false,false,runParamVo,wfConfigVo,dataQuery);
                        setReturnValueAndTask(wfAutoDto, wfcount, task, completedSteps,totalSteps);
                    }else {
                        // 组织级并行处理
                        int parallelism = Math.min(orgids.size(), Math.max(1, Runtime.getRuntime().availableProcessors() - 1));
                        WfConfigVo finalWfConfigVo = wfConfigVo;
                        long finalWfSchemeId = wfSchemeId;
                        if (parallelism > 1 && orgids.size() > 1) {
                            // Request and operation contexts are captured on the calling thread
                            // and handed to TaxcThreadPoolHelper with each submitted task.
                            RequestContext context = RequestContext.getOrCreate();
                            OperationContext oc = OperationContext.get();
                            List<Future<Integer[]>> futures = new ArrayList<>();
                            for (long orgId : orgids) {
                                // The stop flag is checked only before each submission; tasks
                                // already submitted keep running and are still awaited below.
                                if (task.isStop()) break;
                                long finalOrgId = orgId;
                                futures.add(TaxcThreadPoolHelper.submit(new Callable<Integer[]>() {
                                    @Override
                                    public Integer[] call() throws Exception {
                                        return processOrg(finalOrgId, primaryBill, secondaryBill, finalWfConfigVo, dates, userQFilter, orgMaping, wfBatchNo, wfSceneId, finalWfSchemeId, task);
                                    }
                                }, ThreadPoolEnum.TAXC_TCTB_TASK_HX_AUTODATA, context, oc));
                            }
                            // Futures are awaited in submission order. A failed org is logged and
                            // its counts are left out of the totals, while the remaining orgs are
                            // still collected. The first failure is then thrown to the caller.
                            Exception failure = null;
                            for (Future<Integer[]> future : futures) {
                                try {
                                    Integer[] wfcount = future.get();
                                    // setReturnValueAndTask runs only here on the calling thread,
                                    // so the DTO totals are updated one future at a time.
                                    setReturnValueAndTask(wfAutoDto, wfcount, task, completedSteps, totalSteps);
                                } catch (Exception e) {
                                    logger.error("组织并行核销异常", e);
                                    if (failure == null) {
                                        failure = e;
                                    }
                                }
                            }
                            if (failure != null) {
                                throw new RuntimeException("组织并行核销异常", failure);
                            }
                        } else {
                            // Sequential path for one org or one usable processor; a stop request
                            // ends the loop before the next org, and the totals gathered so far
                            // are kept.
                            for (long orgId : orgids) {
                                if (task.isStop()) break;
                                Integer[] wfcount = processOrg(orgId, primaryBill, secondaryBill, finalWfConfigVo, dates, userQFilter, orgMaping, wfBatchNo, wfSceneId, finalWfSchemeId, task);
                                setReturnValueAndTask(wfAutoDto, wfcount, task, completedSteps, totalSteps);
                            }
                        }
                    }
                }
            }
        }
        // Chooses the result code from the totals. Equal pre-sum and finished counts give
        // WFFINISH. Otherwise any part-finished count gives WFDATA, and otherwise zero finished
        // gives MATCHRULENODATA. Any other mix leaves the code unset by this method.
        if(wfAutoDto.getWfPreSumRecord() == wfAutoDto.getWfFinishRecord()){
            wfAutoDto.setCode(WfEnum.WFFINISH);
        }else if(wfAutoDto.getWfAfterRecord() > 0){
            wfAutoDto.setCode(WfEnum.WFDATA);
        }else if(wfAutoDto.getWfFinishRecord() == 0){
            wfAutoDto.setCode(WfEnum.MATCHRULENODATA);
        }
        return wfAutoDto;
    }

    // 组织级业务处理单元，支持并行
    private Integer[] processOrg(long orgId, String primaryBill, String secondaryBill, WfConfigVo wfConfigVo, Map<String, String> dates, Map<String, String> userQFilter, Map<Long, List<Long>> orgMaping, String wfBatchNo, long wfSceneId, long wfSchemeId, AutoWfTask task) {
        // Handles one tax org. The org is mapped to accounting orgs separately for the primary and
        // the secondary bill and turned into query conditions with the dates and user filter. The
        // fetched rows go through wfBase with the same automatic flags as the picked-rows path.
        // Runs on pool threads when wfAuto goes parallel.
        List<Long> tempOrg = new ArrayList<>();
        tempOrg.add(orgId);
        Map<String, List<Long>> orgidsMap = new HashMap<>();
        orgidsMap.put(primaryBill, orgRelationService.getAccountingOrgIdByTaxcOrgIds(primaryBill, tempOrg));
        orgidsMap.put(secondaryBill, orgRelationService.getAccountingOrgIdByTaxcOrgIds(secondaryBill, tempOrg));
        Map<String, QFilter> whereQfilter = wfTypeService.generateDataQueryConditions(wfConfigVo.getWfTypeMap(), orgidsMap, dates, userQFilter);
        Map<String, DynamicObjectCollection> dataQuery = wfDataQueryService.queryWfBillData(wfConfigVo, whereQfilter, orgMaping);
        RunParamVo runParamVo = new RunParamVo(wfConfigService.getTemplateType(wfConfigVo.getWfTemplateKey(primaryBill)), wfBatchNo, primaryBill, secondaryBill, wfConfigVo.getOrgFieldkey(primaryBill), wfSceneId, wfSchemeId,"","3");
        runParamVo.setTask(task);
        return wfBase(false,false,runParamVo,wfConfigVo,dataQuery);
    }
    /**
     * Adds the four counts from wfBase to the DTO in slot order: 0 finished, 1 part-finished, 2
     * pre-sum, 3 record count.
     */
    private void setReturnValueAndTask(WfAutoDto wfAutoDto, Integer[] wfcount, AutoWfTask task, AtomicInteger completedSteps, int totalSteps){
        if(null != wfAutoDto) {
            wfAutoDto.setWfFinishRecord(wfAutoDto.getWfFinishRecord() + wfcount[0]);
            wfAutoDto.setWfAfterRecord(wfAutoDto.getWfAfterRecord() + wfcount[1]);
            wfAutoDto.setWfPreSumRecord(wfAutoDto.getWfPreSumRecord() + wfcount[2]);
            wfAutoDto.setWfRecordCount(wfAutoDto.getWfRecordCount() + wfcount[3]);
        }
        // Maps progress onto 10 to 90 percent: with 6 total steps, the third completed step gives
        // 10 + (int)(3 × 80.0 / 6) = 50, and Math.min caps the value at 90.
        int pct = 10 + (int)((completedSteps.incrementAndGet()) * 80.0 / totalSteps);

        task.feedback(Math.min(pct, 90),new HashMap<>());
    }
    /**
     * 创建一个批次号
     * @return
     */
    private String createwfBatchNo(){
        // The batch number is the current time formatted with this pattern, so calls falling in
        // the same formatted instant get the same number.
        String wfBatchNo = DateUtils.format(new Date(), "yyyyMMddHHmmssSS");
        return wfBatchNo;
    }
    /**
     * 核销主流程
     * 匹配结果按批次分组
     * 分组后的记录再生成核销记录和反写记录SQL，并持久化
     * @param isUnilateral
     * @param isNomatchcondition
     * @param runParamVo
     * @param wfConfigVo
     * @param dataQuery
     * @return
     */
    public Integer[] wfBase(Boolean isUnilateral, Boolean isNomatchcondition, RunParamVo runParamVo, WfConfigVo wfConfigVo, Map<String, DynamicObjectCollection> dataQuery) {
        // Slots 0 to 2 come straight from the match result; slot 3 starts at zero and grows by the
        // number of record objects generated in each flush round.
        Integer[] wfcount = {0,0,0,0};
        // The two flags and both bills' row sets and field lists go to the matcher, together with
        // the task from runParamVo, which wfManual never sets.
        WfResultVo wfObjectList = WfServiceFactory.wfMatchRule(runParamVo.getTask(),isUnilateral, isNomatchcondition, wfConfigVo.getWfMatchRuleVo(), dataQuery.get(runParamVo.getPrimaryBill()), dataQuery.get(runParamVo.getSecondaryBill()), wfConfigVo.getWfFiled(runParamVo.getPrimaryBill()), wfConfigVo.getWfFiled(runParamVo.getSecondaryBill()));
        wfcount[0] = wfObjectList.getWfFinish();
        wfcount[1] = wfObjectList.getWfPartFinish();
        wfcount[2] = wfObjectList.getWfSum();
        List<WfAmountMappingVo> allMapping = wfObjectList.getMapping();
        // With no mappings nothing is grouped or saved and slot 3 stays zero, but the match counts
        // are still returned.
        if(allMapping == null || allMapping.isEmpty()) {
            return wfcount;
        }
        int totalSize = allMapping.size();
        for (int i = 0; i < totalSize; i += WF_BATCH_FLUSH_SIZE) {
            int end = Math.min(i + WF_BATCH_FLUSH_SIZE, totalSize);
            // subList is a view of allMapping, so each round reads the match result in place
            // rather than copying it.
            List<WfAmountMappingVo> batchMapping = allMapping.subList(i, end);
 
            // Each round groups by template type and both bills' group fields, then regroups by
            // org. It builds record objects from both bills' record configurations and derives
            // reverse-write SQL from both bills' reverse rules, and the records are saved together
            // with that SQL.
            List<WfGroupAmountMappingVo> groupWfObjectList = WfServiceFactory.groupWfObject(runParamVo.getWfTemplateType(), batchMapping, wfConfigVo.groupField(runParamVo.getPrimaryBill()), wfConfigVo.groupField(runParamVo.getSecondaryBill()));
            List<WfGroupAmountMappingVo> orggroupWfObjectList = WfServiceFactory.groupOrgWfObject(groupWfObjectList, wfConfigVo);
            List<DynamicObject> recordDataList = WfServiceFactory.generateWfRecordConfData(runParamVo, orggroupWfObjectList, wfConfigVo.getWfRecordConfMap().get(runParamVo.getPrimaryBill()), wfConfigVo.getWfRecordConfMap().get(runParamVo.getSecondaryBill()));
            wfcount[3] += recordDataList.size();
            WfReverseVo wfReverseVo = WfServiceFactory.generateReveseRuleSql(runParamVo.getWfTemplateType(), recordDataList, wfConfigVo.getWfReverseRuleMap().get(runParamVo.getPrimaryBill()), wfConfigVo.getWfReverseRuleMap().get(runParamVo.getSecondaryBill()));
            // Saving happens per round, so rounds finished before a failure have already been
            // handed to saveReocrd.
            WfServiceFactory.saveReocrd(recordDataList, wfReverseVo);
            // The round total is a ceiling division: 7,000,000 mappings give (7,000,000 +
            // 2,999,999) / 3,000,000 = 3 rounds, logged as 1/3, 2/3 and 3/3.
            logger.info("批次刷盘完成: " + ((i / WF_BATCH_FLUSH_SIZE) + 1) + "/" + ((totalSize + WF_BATCH_FLUSH_SIZE - 1) / WF_BATCH_FLUSH_SIZE)
                    + ", 当前批次记录数=" + batchMapping.size());
        }
        return wfcount;
    }
    /**
     * 工作流增加手工核销
     *
     * @param wfManualParamDto
     * @return
     */
    public WfManualDto wfManual(WfManualParamDto wfManualParamDto) {
        long wfSceneId = wfManualParamDto.getWfSceneId();
        long wfSchemeId = wfManualParamDto.getWfSchemeId();
        String primaryBill = wfManualParamDto.getPrimaryBill();
        List<Long> orgids = wfManualParamDto.getOrgids();
        List<String> secondaryBills = wfManualParamDto.getSecondaryBills();
        Map<String, List<Long>> dataIds = wfManualParamDto.getDataIds();
        String remark = wfManualParamDto.getRemark();
        Map<String, Object> param = wfManualParamDto.getParam();
        //单边记录
        Object unilateral = param.get("single");
        String wfBatchNo =  createwfBatchNo();

        // 一次性批量获取组织映射，避免循环内重复调用
        Map<Long, List<Long>> orgMaping = orgRelationService.getAccountingOrgIdByTaxcOrgIds(orgids);
        logger.info("orgmapping wfManual: " + orgMaping.toString());

        // Stays null until the first bill is processed; addCount then adopts that array and adds
        // later ones into it.
        Integer[] wfcount = null;
        if (null == unilateral || "false".equals(unilateral.toString())){
            for(String secondaryBill : secondaryBills){
                // Manual runs use one fixed scheme and load configuration afresh for each
                // secondary bill, without the cache that wfAuto uses.
                WfConfigVo wfConfigVo = wfConfigService.queryWfConfigVo(primaryBill,secondaryBill,wfSceneId,wfSchemeId);
                // 按勾选数据id构造查询条件
                Map<String,QFilter> whereQfilter = new HashMap<>();
                whereQfilter.put(primaryBill,handlerId(wfConfigVo,primaryBill,dataIds));
                whereQfilter.put(secondaryBill,handlerId(wfConfigVo,secondaryBill,dataIds));

                // 批量获取单据数据
                Map<String, DynamicObjectCollection> dataQuery = wfDataQueryService.queryWfBillData(wfConfigVo, whereQfilter, orgMaping);
                Map<String,List<Long>> orgidsMap = orgRelationService.getOrgRelation(dataQuery,wfConfigVo);
                List<Long> pOrg = orgidsMap.get(primaryBill);
                List<Long> sOrg = orgidsMap.get(secondaryBill);
                Collections.sort(pOrg);
                Collections.sort(sOrg);
                // The org rule is the same as in automatic runs: every secondary org must appear
                // among the primary orgs.
                if (pOrg.containsAll(sOrg)){
                    RunParamVo runParamVo = new RunParamVo(wfConfigService.getTemplateType(wfConfigVo.getWfTemplateKey(primaryBill)), wfBatchNo, primaryBill, secondaryBill, wfConfigVo.getOrgFieldkey(primaryBill), wfSceneId, wfSchemeId,remark,"2");
                    // Manual bilateral runs pass true for the no-match-condition flag, unlike
                    // automatic runs.
                    wfcount = addCount(wfcount, wfBase(false,true,runParamVo,wfConfigVo,dataQuery));
                }else{
                    // The failure DTO carries only the batch number and WFORG; counts from earlier
                    // secondary bills are dropped, although wfBase has already saved their
                    // records.
                    WfManualDto wfManualDto= new WfManualDto(wfBatchNo);
                    wfManualDto.setCode(WfEnum.WFORG);
                    return  wfManualDto;
                }
            }
        }else {
            // One-sided path: each bill with at least one picked id is written off alone, entries
            // with empty lists are skipped, and bills with no entry are not touched.
            for(Map.Entry<String, List<Long>> dataid: dataIds.entrySet()) {
                if (dataid.getValue().size() > 0){
                    Map<String,QFilter> whereQfilter = new HashMap<>();
                    String wfBill = dataid.getKey();
                    WfConfigVo wfConfigVo = null;
                    // 单边情况
                    if(wfBill.equals(primaryBill)) {
                        wfConfigVo = wfConfigService.queryWfConfigVo(wfBill, "", wfSceneId, wfSchemeId);
                    }else{
                        wfConfigVo = wfConfigService.queryWfConfigVo("", wfBill, wfSceneId, wfSchemeId);
                    }
                    QFilter pQfilter = handlerId(wfConfigVo,wfBill,dataIds);
                    whereQfilter.put(wfBill,pQfilter);
                    // 批量获取单据数据
                    Map<String, DynamicObjectCollection> dataQuery = wfDataQueryService.queryWfBillData(wfConfigVo, whereQfilter, orgMaping);
                    // The bill slots in RunParamVo come from the loaded configuration, while the
                    // template type and org field key come from the picked bill.
                    RunParamVo runParamVo = new RunParamVo(wfConfigService.getTemplateType(wfConfigVo.getWfTemplateKey(wfBill)), wfBatchNo, wfConfigVo.getPrimaryBill(), wfConfigVo.getSecondaryBill(), wfConfigVo.getOrgFieldkey(wfBill), wfSceneId, wfSchemeId,remark,"2");
                    // Both flags are true for one-sided manual write-off.
                    wfcount = addCount(wfcount, wfBase(true,true,runParamVo,wfConfigVo,dataQuery));

                }
            }
        }
        // When no bill was processed, wfcount is still null and the DTO keeps its default counts.
        WfManualDto WfManualDto= new WfManualDto(wfBatchNo);
        if(null != wfcount) {
            WfManualDto.setWfFinishRecord(WfManualDto.getWfFinishRecord()+wfcount[0]);
            WfManualDto.setWfAfterRecord(WfManualDto.getWfAfterRecord()+wfcount[1]);
            WfManualDto.setWfPreSumRecord(WfManualDto.getWfPreSumRecord()+wfcount[2]);
            WfManualDto.setWfRecordCount(WfManualDto.getWfRecordCount()+wfcount[3]);
        }
        return WfManualDto;
    }

    /**
     * Adds the counts of one more bill pair (or one-sided bill) to the counts so far.
     */
    private static Integer[] addCount(Integer[] total, Integer[] wfcount) {
        // The first array is returned as is, and later arrays are added into it in place, e.g.
        // {2,1,3,4} plus {1,0,1,2} becomes {3,1,4,6}. The next array must be at least as long as
        // the running one, with no null slots.
        if (null == total) {
            return wfcount;
        }
        for (int i = 0; i < total.length; i++) {
            total[i] += wfcount[i];
        }
        return total;
    }

     /**
     * 核销撤销
     * @param wfRecordId
     * @param billKey
     * @return
     */
    public WfUndoDto wfUndo(List<Long> wfRecordId,String billKey) {
        // Loads the saved record rows of the given record bill by id; a null result skips all
        // reverse work but still returns an empty WfUndoDto.
        DynamicObjectCollection dataQuery =  wfDataQueryService.queryWfRecordBillData(billKey,wfRecordId);
        if(null != dataQuery) {
            // The template type comes from the record bill key here, whereas write-off looks it up
            // from the primary bill's template key.
            String wfTemplateType = wfConfigService.getTemplateType(billKey);
            // Rows are split into groups, each carrying its own scene, scheme and bill pair, so
            // undo SQL is built from the reverse rules of that group's configuration.
            List<WfRecordTplDto> list = WfServiceFactory.handerWfrecordtpl(wfTemplateType, dataQuery);
            //按scheme查询配置生成反写SQL语句和执行
            List<WfReverseVo> wfReverseVoList = new ArrayList<>();
            list.forEach(k->{
                long wfSceneId = k.getWfSceneId();
                long wfSchemeId = k.getWfSchemeId();
                String primaryBill = k.getPrimaryBill();
                String secondaryBill = k.getSecondaryBill();
                WfConfigVo wfConfigVo = wfConfigService.queryWfReverseRuleAndWfschemeVo(wfSceneId, wfSchemeId, primaryBill, secondaryBill);
                wfReverseVoList.add(WfServiceFactory.generateUndoReveseRuleSql(wfTemplateType, k.getData(), wfConfigVo.getWfReverseRuleMap().get(primaryBill), wfConfigVo.getWfReverseRuleMap().get(secondaryBill)));
            });

            // Deletion and all collected undo SQL are handed over in one call, only after every
            // group's SQL has been built.
            WfServiceFactory.deleteReocrd(billKey,wfRecordId, wfReverseVoList);
        }
        // A fresh WfUndoDto is returned, with no counts or codes set here.
        return new WfUndoDto();
    }

    /**
     *
     * 生成查询单据的whereQfilter
     * @param wfConfigVo
     * @param billKey
     * @param dataIds
     * @return
     */
    private QFilter handlerId(WfConfigVo wfConfigVo, String billKey, Map<String, List<Long>> dataIds) {
        //部分单据需按分录id查询
        if(wfConfigVo.getWfTypeMap().get(billKey).isFieldEntry()){
            // Bills flagged as entry-level filter on the first field-entry key, so the picked ids
            // for such a bill are matched against that key.
            return new QFilter(wfConfigVo.getWfTypeMap().get(billKey).getFieldEntry()[0], "in", dataIds.get(billKey));
        }else{
            // All other bills filter on the header id, using that bill's id list from dataIds.
            return new QFilter("id", "in", dataIds.get(billKey));
        }
    }

}
