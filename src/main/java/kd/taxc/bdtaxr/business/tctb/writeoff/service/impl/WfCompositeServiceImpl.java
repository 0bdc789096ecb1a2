/*
 * Matches upstream (primary) bills against downstream (secondary) bills and records the amounts
 * written off in a shared result object. wfData first computes each bill's open amount and puts
 * one WfAmountVo per bill into the result maps. The same object is wrapped in a PrimaryEntry or
 * SecondaryEntry, so every later change to a remaining amount shows through the result. An
 * optional first phase pairs bills whose match-field values and amounts are equal and zeroes both.
 * An optional second phase passes the primaries still unmatched to doSequentialWriteOff, which
 * spreads them over secondaries in input order. Both phases check a task stop flag at intervals
 * and may return early with partial results.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfMatchRuleService;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfService;
import kd.taxc.bdtaxr.business.tctb.writeoff.task.AutoWfTask;
import kd.taxc.bdtaxr.common.utils.FormulaEngineUtils;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfResultVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfMatchRuleVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeFiledVo;

public class WfCompositeServiceImpl implements WfService {
    private static final Log logger = LogFactory.getLog(WfCompositeServiceImpl.class);
    /**
     * When true, wfData runs the equal-amount pairing phase; when false, every primary goes
     * straight to the sequential phase.
     */
    private final boolean amountEqualPhase;
    /**
     * When true, primaries left unmatched after the first phase are written off sequentially; when
     * false, they keep their open amounts.
     */
    private final boolean sequentialFallback;

    public WfCompositeServiceImpl(boolean amountEqualPhase, boolean sequentialFallback) {
        this.amountEqualPhase = amountEqualPhase;
        this.sequentialFallback = sequentialFallback;
    }

    @Override
    public void wfData(WfMatchRuleService wfMatchRuleService, WfResultVo wfObject, WfMatchRuleVo wfMatchRuleVo, DynamicObjectCollection primaryBillData, DynamicObjectCollection secondaryBillData, List<WfTypeFiledVo> primaryWfFiled, List<WfTypeFiledVo> secondaryWfFiled, Map<DynamicObject, DynamicObject> wfResultMap, Map<DynamicObject, List<String>> wfMatchRuleValueMap) {
        // Nothing can be matched if either side is empty, so the result object is left untouched.
        if (primaryBillData == null || primaryBillData.isEmpty() || secondaryBillData == null || secondaryBillData.isEmpty()) {
            return;
        }

        long startTime = System.currentTimeMillis();

        // Either descriptor may be null, and calcAmount then treats every bill on that side as
        // having a zero amount.
        WfTypeFiledVo pFiledVo = getWfFiled(primaryWfFiled);
        WfTypeFiledVo sFiledVo = getWfFiled(secondaryWfFiled);

        // ==================== 提取匹配字段 ====================
        List<String> srcEqFields = wfMatchRuleVo != null ? wfMatchRuleVo.getSrcbillfieldkeyEq() : new ArrayList<>();
        List<String> targetEqFields = wfMatchRuleVo != null ? wfMatchRuleVo.getTargetbillfieldkeyEq() : new ArrayList<>();

        // ==================== 预计算所有下游金额 ====================
        Map<Long, SecondaryEntry> secondaryEntryMap = new LinkedHashMap<>(secondaryBillData.size());
        for (DynamicObject secondary : secondaryBillData) {
            long cacheId = secondary.getLong("cacheid");
            BigDecimal amount = calcAmount(secondary, sFiledVo);
            WfAmountVo sAmountVo = new WfAmountVo(secondary, amount);
            wfObject.getWfSecondaryResult().put(secondary, sAmountVo);
            secondaryEntryMap.put(cacheId, new SecondaryEntry(cacheId, secondary, sAmountVo));
        }

        // ==================== 预计算所有上游金额 ====================
        List<PrimaryEntry> allPrimaries = new ArrayList<>(primaryBillData.size());
        for (DynamicObject primary : primaryBillData) {
            BigDecimal amount = calcAmount(primary, pFiledVo);
            WfAmountVo pAmountVo = new WfAmountVo(primary, amount);
            wfObject.getWfPrimaryResult().put(primary, pAmountVo);

            // The primary key is built from the source-side fields and is later compared as a
            // string with keys built from the target-side fields, so values must join identically
            // to match.
            String matchKey = buildMatchKey(primary, srcEqFields);
            allPrimaries.add(new PrimaryEntry(primary, pAmountVo, matchKey));
        }

        // ==================== 第一阶段：金额相等反冲销 ====================
        Set<Long> matchedSecondaryIds = new HashSet<>();
        List<PrimaryEntry> unmatchedPrimaries = new ArrayList<>();
        int processCount = 0;

        if (amountEqualPhase) {
            // 构建索引: "匹配字段组合|金额" → 下游单据队列
            Map<String, ArrayDeque<SecondaryEntry>> amountIndex = new HashMap<>(secondaryBillData.size());
            // Each index key joins the target match key with the amount after stripTrailingZeros,
            // so 100.00 and 100 fall in the same queue; candidates queue in secondaryBillData
            // order.
            for (DynamicObject secondary : secondaryBillData) {
                long cacheId = secondary.getLong("cacheid");
                SecondaryEntry sEntry = secondaryEntryMap.get(cacheId);
                String sMatchKey = buildMatchKey(secondary, targetEqFields);
                String amountKey = sMatchKey + "|" + sEntry.amountVo.getYsWfUnAmount().stripTrailingZeros().toPlainString();
                amountIndex.computeIfAbsent(amountKey, k -> new ArrayDeque<>()).add(sEntry);
            }

            for (PrimaryEntry pEntry : allPrimaries) {
                processCount++;
                // Checks the stop flag only every getTaskStopDatacount primaries; a stop returns
                // at once, leaving the pairs made so far in wfObject.
                if (processCount % wfObject.getTaskStopDatacount() == 0) {
                    if (isTaskStopped(wfObject)) return;
                }

                String amountKey = pEntry.matchKey + "|" + pEntry.amountVo.getYsWfUnAmount().stripTrailingZeros().toPlainString();
                // A null queue means no secondary shares both the match key and the amount, so the
                // primary falls through to unmatchedPrimaries.
                ArrayDeque<SecondaryEntry> candidates = amountIndex.get(amountKey);

                boolean matched = false;
                // A candidate rejected here for sign or rule stays in the queue, so later
                // primaries with the same key are still offered it in this phase.
                Iterator<SecondaryEntry> candidateIterator = candidates == null ? Collections.emptyIterator() : candidates.iterator();
                while (candidateIterator.hasNext()) {
                    SecondaryEntry candidate = candidateIterator.next();
                    // The candidate was already paired with an earlier primary through this queue,
                    // so it is dropped from the queue here.
                    if (matchedSecondaryIds.contains(candidate.cacheId)) {
                        candidateIterator.remove(); // 已核销资料移除（一次性操作）
                        continue;
                    }

                    // 符号验证：上下游金额必须同为正或同为负
                    if (pEntry.amountVo.getWfUnAmount().signum() != candidate.amountVo.getWfUnAmount().signum()) {
                        continue; // 符号不匹配，留给后续上游
                    }

                    // 规则匹配验证
                    if (wfMatchRuleService != null && !wfMatchRuleService.isComparison(pEntry.obj, candidate.obj, wfMatchRuleVo, wfMatchRuleValueMap)) {
                        continue;
                    }

                    // 反冲销成功
                    candidateIterator.remove();
                    BigDecimal hcAmount = pEntry.amountVo.getWfUnAmount();
                    pEntry.amountVo.setWfUnAmount(BigDecimal.ZERO);
                    candidate.amountVo.setWfUnAmount(BigDecimal.ZERO);
                    matchedSecondaryIds.add(candidate.cacheId);
                    // Two zero-amount bills with the same key can pair; they count as finished but
                    // add no mapping.
                    if (hcAmount.abs().compareTo(BigDecimal.ZERO) > 0) {
                        WfAmountMappingVo amountMappingVo = new WfAmountMappingVo(pEntry.obj, candidate.obj, hcAmount);
                        wfObject.getMapping().add(amountMappingVo);
                    }
                    wfObject.incrementFinish();
                    matched = true;
                    break;
                }

                if (!matched) {
                    unmatchedPrimaries.add(pEntry);
                }
            }

            long phase1Time = System.currentTimeMillis() - startTime;
            // Logs the number of primaries matched and left, and the elapsed time.
            logger.info(allPrimaries.size() - unmatchedPrimaries.size() + "," + unmatchedPrimaries.size() + "," + phase1Time + "ms");
        } else {
            unmatchedPrimaries.addAll(allPrimaries);
        }

        // ==================== 第二阶段：按序核销（fallback） ====================
        if (sequentialFallback && !unmatchedPrimaries.isEmpty()) {
            long phase2Start = System.currentTimeMillis();
            // processCount is passed on so the stop check keeps its cadence, but increments made
            // inside are not seen back here.
            doSequentialWriteOff(unmatchedPrimaries, secondaryBillData, secondaryEntryMap, matchedSecondaryIds, targetEqFields, wfMatchRuleService, wfMatchRuleVo, wfMatchRuleValueMap, wfObject, processCount);
            long phase2Time = System.currentTimeMillis() - phase2Start;
            logger.info("=" + phase2Time + "ms");
        }

        long totalTime = System.currentTimeMillis() - startTime;
        logger.info("=" + primaryBillData.size() + ", =" + secondaryBillData.size() + ", =" + wfObject.getMapping().size() + ",=" + totalTime + "ms");
    }

    /**
     * 第二阶段：按序核销，使用bucket优化减少遍历范围
     */
    private void doSequentialWriteOff(List<PrimaryEntry> primaries, DynamicObjectCollection secondaryBillData, Map<Long, SecondaryEntry> secondaryEntryMap, Set<Long> matchedSecondaryIds, List<String> targetEqFields, WfMatchRuleService wfMatchRuleService, WfMatchRuleVo wfMatchRuleVo, Map<DynamicObject, List<String>> wfMatchRuleValueMap, WfResultVo wfObject, int processCount) {
        // 按匹配字段组合建bucket，同组下游按入参排序
        Map<String, List<SecondaryEntry>> buckets = new LinkedHashMap<>();
        // Buckets keep secondaryBillData order and hold only secondaries not paired in phase one
        // that still have a nonzero open amount.
        for (DynamicObject secondary : secondaryBillData) {
            long cacheId = secondary.getLong("cacheid");
            SecondaryEntry sEntry = secondaryEntryMap.get(cacheId);
            if (matchedSecondaryIds.contains(cacheId) || sEntry.amountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            String sMatchKey = buildMatchKey(secondary, targetEqFields);
            buckets.computeIfAbsent(sMatchKey, k -> new ArrayList<>()).add(sEntry);
        }

        // bucket内维护已消耗的起始位置指针
        Map<String, Integer> bucketCursors = new HashMap<>(buckets.size());

        for (PrimaryEntry pEntry : primaries) {
            WfAmountVo pAmountVo = pEntry.amountVo;
            // Skips primaries with a zero amount, which also leaves them out of the finish count.
            if (pAmountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) == 0) continue;

            List<SecondaryEntry> bucket = buckets.get(pEntry.matchKey);
            if (bucket == null || bucket.isEmpty()) continue;

            // The cursor is shared by every primary with the same match key and is saved after
            // each one. It only moves past secondaries with nothing left, so secondaries skipped
            // for sign or rule mismatch are still offered to later primaries in this group. A
            // partly consumed secondary keeps the cursor on itself, so the next primary continues on it.
            int cursor = bucketCursors.getOrDefault(pEntry.matchKey, 0);
            int scan = cursor;

            // Stops when the bucket is exhausted or the primary is fully written off; a primary
            // left with an open amount simply keeps it.
            while (scan < bucket.size() && pAmountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) != 0) {
                SecondaryEntry sEntry = bucket.get(scan);

                if (sEntry.amountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) == 0) {
                    scan++;
                    continue;
                }

                if (pAmountVo.getWfUnAmount().signum() != sEntry.amountVo.getWfUnAmount().signum()) {
                    scan++; // 符号不匹配，跳过继续下一个
                    continue;
                }

                if (wfMatchRuleService != null && !wfMatchRuleService.isComparison(pEntry.obj, sEntry.obj, wfMatchRuleVo, wfMatchRuleValueMap)) {
                    scan++; // 规则不匹配，跳过继续下一个
                    continue;
                }

                // 核销计算
                BigDecimal hcAmount = calcWriteOffAmount(pAmountVo.getWfUnAmount(), sEntry.amountVo.getWfUnAmount());
                if (hcAmount.abs().compareTo(BigDecimal.ZERO) > 0) {
                    pAmountVo.setWfUnAmount(pAmountVo.getWfUnAmount().subtract(hcAmount));
                    sEntry.amountVo.setWfUnAmount(sEntry.amountVo.getWfUnAmount().subtract(hcAmount));
                    wfObject.getMapping().add(new WfAmountMappingVo(pEntry.obj, sEntry.obj, hcAmount));
                }

                // With equal signs the amount taken equals the smaller magnitude, so one side
                // always reaches zero; if the secondary is not consumed, the primary is, and the
                // loop breaks below.
                if (sEntry.amountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) == 0) {
                    scan++;
                }

                if (pAmountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) == 0) {
                    break;
                }

                // Counted only when a secondary is consumed and the primary still has an amount,
                // so the stop check runs less often than once per secondary looked at.
                processCount++;
                if (processCount % wfObject.getTaskStopDatacount() == 0) {
                    if (isTaskStopped(wfObject)) return;
                }
            }

            // Advances the saved cursor only across consumed entries from its old position, so an
            // entry skipped for sign or rule stays reachable for later primaries.
            while (cursor < bucket.size() && bucket.get(cursor).amountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) == 0) {
                cursor++;
            }
            bucketCursors.put(pEntry.matchKey, cursor);
            // Only a primary written off in full is counted as finished.
            if (pAmountVo.getWfUnAmount().compareTo(BigDecimal.ZERO) == 0) {
                wfObject.incrementFinish();
            }
        }
    }

    /**
     * For same-sign nonzero amounts, returns the one with the smaller magnitude, keeping its sign;
     * e.g. -100 and -30 give -30, and 20 and 40 give 20. Zero or opposite signs give zero.
     */
    private BigDecimal calcWriteOffAmount(BigDecimal pAmount, BigDecimal sAmount) {
        if (pAmount.signum() == 0 || sAmount.signum() == 0) {
            return BigDecimal.ZERO;
        }
        if ((pAmount.signum() > 0 && sAmount.signum() > 0) || (pAmount.signum() < 0 && sAmount.signum() < 0)) {
            int cmp = pAmount.abs().compareTo(sAmount.abs());
            if (cmp >= 0) {
                return sAmount;
            } else {
                return pAmount;
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Only a result carrying a task can be stopped; the task is cast to AutoWfTask to read its
     * flag.
     */
    private boolean isTaskStopped(WfResultVo wfObject) {
        if (wfObject.getTask() != null) {
            return ((AutoWfTask) wfObject.getTask()).isStop();
        }
        return false;
    }

    /**
     * In formula mode the configured expression is evaluated over the select fields of the bill
     * and parsed from its string form; a blank formula leaves zero. Otherwise the amount field is
     * read directly. isCalculationrule negates the result either way.
     */
    private BigDecimal calcAmount(DynamicObject bill, WfTypeFiledVo filedVo) {
        BigDecimal value = BigDecimal.ZERO;
        if (filedVo != null) {
            if (filedVo.isDyValuemethod()) {
                if (filedVo.getWffieldformula() != null && !"".equals(filedVo.getWffieldformula())) {
                    Object object = FormulaEngineUtils.buildValue(filedVo.getSelect().toArray(new String[1]), filedVo.getExpression(), bill);
                    value = new BigDecimal(object.toString());
                }
            } else {
                value = bill.getBigDecimal(filedVo.getWffieldkey());
            }
            if (filedVo.isCalculationrule()) {
                value = value.negate();
            }
        }
        return value;
    }

    /**
     * With no fields every bill gets the same empty key, so matching falls back to amount, sign
     * and the rule service alone; otherwise the values are joined with '|'.
     */
    private String buildMatchKey(DynamicObject obj, List<String> fields) {
        if (fields == null || fields.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            if (sb.length() > 0) sb.append('|');
            sb.append(obj.getString(field));
        }
        return sb.toString();
    }

    /**
     * Takes the first descriptor flagged isTypeUnwriteoff; null when none is flagged or the list
     * is null.
     */
    private WfTypeFiledVo getWfFiled(List<WfTypeFiledVo> wfFiled) {
        if (wfFiled != null) {
            return wfFiled.stream().filter(WfTypeFiledVo::isTypeUnwriteoff).findFirst().orElse(null);
        }
        return null;
    }

    // ==================== 内部数据结构 ====================

    static class SecondaryEntry {
        /**
         * amountVo is the same instance held in the result's secondary map, so updates here change
         * the reported result.
         */
        final long cacheId;
        final DynamicObject obj;
        final WfAmountVo amountVo;

        SecondaryEntry(long cacheId, DynamicObject obj, WfAmountVo amountVo) {
            this.cacheId = cacheId;
            this.obj = obj;
            this.amountVo = amountVo;
        }
    }

    /**
     * Pairs a primary bill with its shared WfAmountVo and its match key, which is computed once
     * from the source fields.
     */
    static class PrimaryEntry {
        final DynamicObject obj;
        final WfAmountVo amountVo;
        final String matchKey;

        PrimaryEntry(DynamicObject obj, WfAmountVo amountVo, String matchKey) {
            this.obj = obj;
            this.amountVo = amountVo;
            this.matchKey = matchKey;
        }
    }
}
