/*
 * Builds unsaved write-off record objects from grouped match results. wfrecordLr and wfrecordUd
 * each create one record per non-empty group. The record type is taken from the primary record
 * config, or from the secondary one when there is no primary. Both fill the header through
 * setBaseInfoWfrecordLr and set taxorg from the matched rows. The lr form writes one entry row per
 * pair holding both sides, while the ud form writes a separate row for each side present.
 * setEntryMapping copies columns or computed values into entries, and WfBillMappEnum supplies the
 * bill-number and entry-id fields.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfRecordConfService;
import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfBillMappEnum;
import kd.taxc.bdtaxr.common.utils.FormulaEngineUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.RunParamVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfGroupAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfMapingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfVo;

public class WfRecordConfServiceImpl implements WfRecordConfService {

    @Override
    public List<DynamicObject> wfrecordLr(RunParamVo runParamVo, List<WfGroupAmountMappingVo> wfObjectList, WfRecordConfVo pWfRecordConfVo, WfRecordConfVo sWfRecordConfVo) {

        // The current user is loaded once and shared as creator by every record built in this
        // call.
        DynamicObject currentUserDO = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(UserServiceHelper.getCurrentUserId()), "bos_user");
        List<DynamicObject> result = new ArrayList<>(wfObjectList.size());
        // 业务逻辑处理
        for (WfGroupAmountMappingVo g : wfObjectList) {
            if (g.getAmountList().size() > 0) {
                DynamicObject d = null;
                if (null != pWfRecordConfVo) {
                    d = BusinessDataServiceHelper.newDynamicObject(pWfRecordConfVo.getTargetobj());
                } else if (null == pWfRecordConfVo && null != sWfRecordConfVo) {
                    d = BusinessDataServiceHelper.newDynamicObject(sWfRecordConfVo.getTargetobj());
                }

                // d is added even when both configs are null, so result can hold null entries for
                // such groups.
                result.add(d);
                if (d != null) {
                    setBaseInfoWfrecordLr(currentUserDO, d, runParamVo);

                    DynamicObjectCollection entries = d.getDynamicObjectCollection("entry");
                    for (WfAmountMappingVo amount : g.getAmountList()) {
                        DynamicObject entry = entries.addNew();

                        // taxorg is set again for each pair, so the record keeps the org of the
                        // last pair in the group.
                        setOrg(runParamVo.getOrgfieldkey(), d, amount.getPrimary(), amount.getSecondary());

                        setBaseEntryInfoWfrecordLr(runParamVo.getPrimaryBill(), runParamVo.getSecondaryBill(), entry, amount);

                        // The primary mapping runs before the secondary one, so a target field
                        // mapped by both ends up with the secondary value.
                        if (null != pWfRecordConfVo && null != amount.getPrimary()) {

                            setEntryMapping(entry, pWfRecordConfVo.getMapping(), amount.getPrimary(),amount.getWfBcAmount());
                        }
                        if (null != sWfRecordConfVo && null != amount.getSecondary()) {
                            setEntryMapping(entry, sWfRecordConfVo.getMapping(), amount.getSecondary(),amount.getWfBcAmount());
                        }
                        // Runs after the mappings, so its values win for any field the mappings
                        // also wrote.
                        setConfigWfrecordLr(runParamVo.getPrimaryBill(), runParamVo.getSecondaryBill(), entry, amount.getPrimary(), amount.getSecondary());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each mapping either copies the source column straight into the entry's target field or is a
     * formula. A formula writes the pair's write-off amount when isCurData is set, and otherwise
     * the value FormulaEngineUtils computes from the source row. Mappings that are neither kind
     * are skipped.
     */
    private void setEntryMapping(DynamicObject entry, List<WfRecordConfMapingVo> slist, DynamicObject values,BigDecimal wfBcAmount) {

        for (int i = 0; i < slist.size(); i++) {
            WfRecordConfMapingVo s = slist.get(i);

            if (s.isSelectFiled()) { //直接映射
                entry.set(MetadataSplit.splitKey(s.getTargetobjcol()), values.get(s.getSourcebillcol()));
            } else if (s.isFormula()) { //公式

                if (s.isCurData()) {
                    entry.set(MetadataSplit.splitKey(s.getTargetobjcol()), wfBcAmount);
                } else {
                    // By the toArray contract, an empty select list passes a one-element array
                    // holding null.
                    Object object = FormulaEngineUtils.buildValue(s.getSelect().toArray(new String[1]), s.getExpression(), values);
                    entry.set(MetadataSplit.splitKey(s.getTargetobjcol()), object);
                }
            }

        }
    }

    /**
     * Takes the org from the primary row and falls back to the secondary row. With neither row,
     * the header keeps whatever taxorg it already had.
     */
    private void setOrg(String orgFiledKey, DynamicObject d, DynamicObject primary, DynamicObject secondary) {
        if (null != primary) {
            d.set("taxorg", primary.getLong(orgFiledKey));
        } else if (null == primary && null != secondary) {
            d.set("taxorg", secondary.getLong(orgFiledKey));
        }
    }

    /**
     * Fills the header from the run parameters and sets billstatus to "C". wfnumber is requested
     * last, once d already carries the other header fields, and comes from the code rule of the
     * record's own entity type.
     */
    private void setBaseInfoWfrecordLr(DynamicObject currentUserDO, DynamicObject d, RunParamVo runParamVo) {
        d.set("wfseq", runParamVo.getBatchNo());
        d.set("createtime", new Date(System.currentTimeMillis()));
        d.set("wfscene", runParamVo.getWfSceneId());
        d.set("wfscheme", runParamVo.getWfSchemeId());
        d.set("wfmode", runParamVo.getWfmode());
        d.set("creator", currentUserDO);
        d.set("remark", runParamVo.getRemark());
        d.set("billstatus", "C");
        d.set("wfnumber", CodeRuleServiceHelper.getBatchNumber(d.getDataEntityType().getName(), d, null, 1));
    }

    /**
     * Bill types are written only for non-empty names, and ids only when that side's row exists,
     * so a one-sided pair leaves the other side's fields unset.
     */
    private void setBaseEntryInfoWfrecordLr(String primaryBill, String secondaryBill, DynamicObject entry, WfAmountMappingVo amount) {
        if (null != primaryBill && !"".equals(primaryBill)) {
            entry.set("billtype", primaryBill);
        }
        if (null != amount.getPrimary()) {
            entry.set("billid", amount.getPrimary().getLong("id"));
        }
        if (null != secondaryBill && !"".equals(secondaryBill)) {
            entry.set("assbilltype", secondaryBill);
        }
        if (null != amount.getSecondary()) {
            entry.set("assbillid", amount.getSecondary().getLong("id"));
        }
    }

    /**
     * A configured billentryid field wins. Otherwise cacheid is used when it differs from id, i.e.
     * for entry-level rows. Example: id 100 and cacheid 205 give billentryid 205, while id 100 and
     * cacheid 100 leave it unset. A side with no bill sets none of its fields.
     */
    private void setConfigWfrecordLr(String primaryBill, String secondaryBill, DynamicObject entry, DynamicObject pvalues, DynamicObject svalues) {

        WfBillMappEnum pwfBillMappEnum = WfBillMappEnum.getWfBill(primaryBill);
        if (null != pwfBillMappEnum && null != pvalues) {
            if (null != pwfBillMappEnum.getBillno() && !"".equals(pwfBillMappEnum.getBillno())) {
                entry.set("billno", pvalues.getString(pwfBillMappEnum.getBillno()));
            }
            //当config配置的有字段配置
            if (null != pwfBillMappEnum.getBillentryid() && !"".equals(pwfBillMappEnum.getBillentryid())) {
                entry.set("billentryid", pvalues.getLong(pwfBillMappEnum.getBillentryid()));
            } else if (pvalues.getLong("id") != pvalues.getLong("cacheid")) {//当config没有配置
                entry.set("billentryid", pvalues.getLong("cacheid"));
            }

        } else if (null != pvalues && pvalues.getLong("id") != pvalues.getLong("cacheid")) {
            entry.set("billentryid", pvalues.getLong("cacheid"));
        }


        // The secondary side follows the same rules, writing assbillno and assbillentryid.
        WfBillMappEnum swfBillMappEnum = WfBillMappEnum.getWfBill(secondaryBill);
        if (null != swfBillMappEnum && null != svalues) {
            if (null != swfBillMappEnum.getBillno() && !"".equals(swfBillMappEnum.getBillno())) {
                entry.set("assbillno", svalues.getString(swfBillMappEnum.getBillno()));
            }
            //当config配置的有字段配置
            if (null != swfBillMappEnum.getBillentryid() && !"".equals(swfBillMappEnum.getBillentryid())) {
                entry.set("assbillentryid", svalues.getLong(swfBillMappEnum.getBillentryid()));
            } else if (svalues.getLong("id") != svalues.getLong("cacheid")) {//当config没有配置
                entry.set("assbillentryid", svalues.getLong("cacheid"));
            }

        } else if (null != svalues && svalues.getLong("id") != svalues.getLong("cacheid")) {
            entry.set("assbillentryid", svalues.getLong("cacheid"));

        }
    }


    @Override
    public List<DynamicObject> wfrecordUd(RunParamVo runParamVo, List<WfGroupAmountMappingVo> wfObjectList, WfRecordConfVo pWfRecordConfVo, WfRecordConfVo sWfRecordConfVo) {
        // Built like wfrecordLr, but each bill of a mapping gets its own entry row (primary first).
        DynamicObject currentUserDO = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(UserServiceHelper.getCurrentUserId()), "bos_user");
        List<DynamicObject> result = new ArrayList<>(wfObjectList.size());
        for (WfGroupAmountMappingVo g : wfObjectList) {
            if (g.getAmountList().size() > 0) {
                // With both configs null, no record is built and result gets null for this group.
                WfRecordConfVo conf = null != pWfRecordConfVo ? pWfRecordConfVo : sWfRecordConfVo;
                DynamicObject d = null != conf ? BusinessDataServiceHelper.newDynamicObject(conf.getTargetobj()) : null;
                result.add(d);
                if (d != null) {
                    setBaseInfoWfrecordLr(currentUserDO, d, runParamVo);
                    DynamicObjectCollection entries = d.getDynamicObjectCollection("entry");
                    for (WfAmountMappingVo amount : g.getAmountList()) {
                        setOrg(runParamVo.getOrgfieldkey(), d, amount.getPrimary(), amount.getSecondary());
                        // A side without a row adds no entry, so each pair yields one or two rows.
                        setEntryWfrecordUd(entries, runParamVo.getPrimaryBill(), amount.getPrimary(), pWfRecordConfVo, amount.getWfBcAmount());
                        setEntryWfrecordUd(entries, runParamVo.getSecondaryBill(), amount.getSecondary(), sWfRecordConfVo, amount.getWfBcAmount());
                    }
                }
            }
        }
        return result;
    }

    /**
     * One ud entry row for one bill: its type, id, entry id (as setConfigWfrecordLr decides it) and bill
     * number, then the bill's record mapping.
     */
    private void setEntryWfrecordUd(DynamicObjectCollection entries, String bill, DynamicObject values, WfRecordConfVo conf, BigDecimal wfBcAmount) {
        // A missing row writes nothing, not even its bill type.
        if (null == values) {
            return;
        }
        DynamicObject entry = entries.addNew();
        entry.set("billtype", bill);
        entry.set("billid", values.getLong("id"));
        WfBillMappEnum wfBillMappEnum = WfBillMappEnum.getWfBill(bill);
        if (null != wfBillMappEnum && null != wfBillMappEnum.getBillno() && !"".equals(wfBillMappEnum.getBillno())) {
            entry.set("billno", values.getString(wfBillMappEnum.getBillno()));
        }
        if (null != wfBillMappEnum && null != wfBillMappEnum.getBillentryid() && !"".equals(wfBillMappEnum.getBillentryid())) {
            entry.set("billentryid", values.getLong(wfBillMappEnum.getBillentryid()));
        } else if (values.getLong("id") != values.getLong("cacheid")) {
            entry.set("billentryid", values.getLong("cacheid"));
        }
        // Only this side's own config is applied, so a side whose config is null gets no mapped
        // fields.
        if (null != conf) {
            setEntryMapping(entry, conf.getMapping(), values, wfBcAmount);
        }
    }
}
