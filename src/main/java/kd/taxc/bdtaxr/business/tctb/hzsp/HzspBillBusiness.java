/*
 * Links business bills to their hzsp bills through configuration records fetched by
 * HzspBillServiceHelper, in either direction: business key to hzsp key, or hzsp key to business
 * key. It builds hzsp bills from business bills and hzsp rules via the shared HzspBillService
 * field, then saves them and, if the rule says so, submits them. It publishes status events from
 * hzsp bills or business rows and opens hzsp or business list and form pages in new main tabs.
 * Most lookups take element 0 of the helper's list, so a key with no configuration record throws
 * rather than returning null.
 */
package kd.taxc.bdtaxr.business.tctb.hzsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.LinkQueryPkId;
import kd.bos.list.LinkQueryPkIdCollection;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.workflow.EventServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.JSONUtils;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.hzsp.HzspBillServiceHelper;
import kd.taxc.bdtaxr.opplugin.hzsp.BillHzspEvent;

public class HzspBillBusiness {
    /**
     * Shared by all instances; event failures are written here rather than rethrown.
     */
    public static final Log logger = LogFactory.getLog(HzspBillBusiness.class);
    /**
     * Per-instance service used for bill creation, org-based rule filtering, status updates and
     * bill-number lookups.
     */
    HzspBillService hzspBillService = new HzspBillService();

    /**
     * Builds one parameter map per hzsp bill. The billid list comes from that bill's entryentity
     * rows, and billKey and hzspClassimpl come from the configuration record matched by the bill's
     * entity name. The key names, spelled as they are, are what BillHzspEvent.handleEventDirect
     * receives.
     */
    private List<Map<String, Object>> getEventParamsFromHzsp(String OperationKey, Collection<DynamicObject> hzspDyns) {
        List<Map<String, Object>> paramsList = new ArrayList<>(10);
        for (DynamicObject d : hzspDyns) {
            Map<String, Object> params = new HashMap<>(16);
            params.put("hszpid", d.getPkValue());
            params.put("hszpBillKey", d.getDynamicObjectType().getName());
            params.put("hszpBillNum", d.getString("billno"));
            List<Object> list = new ArrayList<>();
            for (DynamicObject dy : d.getDynamicObjectCollection("entryentity")) {
                list.add(dy.getLong("billid"));
            }
            params.put("billid", list);
            // Looked up once for every bill, including bills of the same type; a type with no
            // configuration record throws here.
            DynamicObject bill = queryBizBillByHzspKey(d.getDynamicObjectType().getName());
            params.put("billKey", bill.getString("billname.number"));
            params.put("hzspstauts", OperationKey);
            params.put("appId", "bdtaxr");
            params.put("hzspClassimpl", bill.getString("billstatusinterface"));
            paramsList.add(params);
        }
        return paramsList;
    }
    /**
     * Every exception, including one raised while building the parameters, is caught and logged,
     * so the caller never sees a failure.
     */
    public void triggerBillStatusEvent(String OperationKey, DynamicObject[] doc) {
        try {
            logger.info("BillHzspOp.triggerBillStatusEvent start.");
            List<Map<String, Object>> paramList = getEventParamsFromHzsp(OperationKey, Arrays.asList(doc));
            new BillHzspEvent().handleEventDirect(paramList);
        } catch (Exception e) {
            logger.error("BillHzspOp.triggerBillStatusEvent error." + e.getMessage(), e);
        }
    }
    
    /**
     * Publishes the rows and operation to the bdtaxr_bill_change_status subscription as a JSON list of one map,
     * the shape its subscriber BillHzspBizEvent reads.
     * Failures are logged only.
     */
    public void triggerChangeStatusEvent(String billKey, Object[] rows,String operateKey) {
        try {
            logger.info("BillHzspListPlugin.triggerChangeStatusEvent start.");
            Map<String, Object> params = new HashMap<>(16);
            params.put("billid", rows);
            params.put("billKey", billKey);
            params.put("operationKey", operateKey);
            params.put("appId", "bdtaxr");
            EventServiceHelper.triggerEventSubscribe("bdtaxr_bill_change_status",
                    JSONUtils.toString(Collections.singletonList(params)));
            logger.info("BillHzspListPlugin.triggerChangeStatusEvent end.");
        } catch (Exception e) {
            logger.error("BillHzspListPlugin.triggerChangeStatusEvent error." + e.getMessage(), e);
        }
    }
    
    /**
     * Chains the lookups: the hzsp configuration for the business key, then the rule ids for that
     * configuration, then the orgs those rules are shared with. It then loads the business bills
     * and collects their main-org ids, keeps the rules that hzspBillService matches to those orgs,
     * and loads those rules.
     */
    public List<DynamicObject> queryHzspRule(String billnum, Object[] ids) {
        TaxResult<List<DynamicObject>> hzspBill = HzspBillServiceHelper.queryHzspBillByBizKey(billnum);
        logger.info("hzspBill : " + hzspBill.getData().size());
        TaxResult<List<Long>> hzspRuleList = HzspBillServiceHelper.queryHzspRuleByHzspBillType(
                (Long) hzspBill.getData().get(0).getPkValue());
        TaxResult<List<DynamicObject>> shareHzspRuleOrg = HzspBillServiceHelper.queryShareHzspRuleOrgByRuleId(
                hzspRuleList.getData());
        logger.info("shareHzspRuleOrg : " + shareHzspRuleOrg.getData().size());
        List<DynamicObject> billData = TaxcDataLoadBusiness.load(ids, billnum);
        // The org field name is read from the entity metadata, so the same code works for any
        // business bill type.
        String bizMainOrg = getBizMainOrg(billnum);
        // The set removes duplicates; bills from orgs 10, 10 and 20 give {10, 20}.
        Set<Long> orgids = new HashSet<>(16);
        for (DynamicObject d : billData) {
            orgids.add(d.getDynamicObject(bizMainOrg).getLong("id"));
        }
        logger.info("orgids : " + orgids.size());
        Set<Long> ruleids = hzspBillService.queryShareRuleByOrg(orgids, hzspRuleList.getData(),
                shareHzspRuleOrg.getData());
        logger.info("ruleids : " + ruleids.size());
        List<DynamicObject> hzsprule = TaxcDataLoadBusiness.load(ruleids.toArray(new Long[1]), "tctb_hzsp_rule");
        logger.info("hzsprule : " + hzsprule.size());
        return hzsprule;
    }

    /**
     * Resolves the hzsp entity key from the configuration and loads the business bills and the
     * chosen rule. It builds hzsp bill objects and saves them. If nothing was built, it returns an
     * empty OperationResult without running any operation.
     */
    public OperationResult createHzspBillAndSaveData(String billnum, Object[] ids, Long hzspRuleId) {
        DynamicObject hzspBillType = HzspBillServiceHelper.queryHzspBillByBizKey(billnum).getData().get(0);
        String hzspbillname = hzspBillType.getDynamicObject("hzspbillname").getString("number");
        List<DynamicObject> billData = TaxcDataLoadBusiness.load(ids, billnum);
        DynamicObject hzspRule = TaxcDataLoadBusiness.loadSingle(hzspRuleId, "tctb_hzsp_rule");
        List<DynamicObject> result = hzspBillService.createHzspBillData(billData, hzspRule, hzspBillType);

        if (result.size() > 0) {
            OperationResult OperationResult = OperationServiceHelper.executeOperate("save", hzspbillname,
                    result.toArray(new DynamicObject[1]), OperateOption.create());
            // Submit runs only after save, on the same objects, and its result replaces the save
            // result that is returned.
            if (hzspRule.getBoolean("submitted")) {
                OperationResult = OperationServiceHelper.executeOperate("submit", hzspbillname,
                        result.toArray(new DynamicObject[1]), OperateOption.create());
            }
            return OperationResult;
        } else {
            return new OperationResult();
        }
    }

    /**
     * Loads the business bills using the business key stored in hzspBillType.billname and rebuilds
     * the data. Only the first built object is returned, and an empty build throws.
     */
    public DynamicObject resetHzspBillData(Object[] ids, DynamicObject hzspRule, DynamicObject hzspBillType) {
        List<DynamicObject> billData = TaxcDataLoadBusiness.load(ids,
                hzspBillType.getDynamicObject("billname").getString("number"));
        List<DynamicObject> result = hzspBillService.createHzspBillData(billData, hzspRule, hzspBillType);
        return result.get(0);
    }

    /**
     * 获取主组织
     */
    private String getBizMainOrg(String billnum) {
        MainEntityType hzspbillnameEntityType = EntityMetadataCache.getDataEntityType(billnum);
        // Properties are scanned in metadata order, and the first MainOrgProp wins; "" is returned
        // when the entity has none.
        for (IDataEntityProperty dp : hzspbillnameEntityType.getProperties()) {
            if (dp instanceof MainOrgProp) {
                MainOrgProp tempdp = (MainOrgProp) dp;
                return tempdp.getName();
            }
        }
        return "";
    }

    public DynamicObject queryHzspRuleById(Long id) {
        return TaxcDataLoadBusiness.loadSingle(id, "tctb_hzsp_rule");
    }


    /**
     * Maps an hzsp entity key to its first configuration record; the two String methods below read
     * the entity keys from it.
     */
    public DynamicObject queryBizBillByHzspKey(String hzspnum) {

        TaxResult<List<DynamicObject>> result = HzspBillServiceHelper.queryBizBillByHzspKey(hzspnum);
        return result.getData().get(0);
    }

    public String queryBizBizKeyByHzsp(String hzspnum) {
        return queryBizBillByHzspKey(hzspnum).getDynamicObject("billname").getString("number");
    }

    public DynamicObject queryHzspBillByBizKey(String billnum) {
        TaxResult<List<DynamicObject>> result = HzspBillServiceHelper.queryHzspBillByBizKey(billnum);
        return result.getData().get(0);
    }

    public String queryHzspBilKeylByBizKey(String billnum) {
        return queryHzspBillByBizKey(billnum).getDynamicObject("hzspbillname").getString("number");
    }

    /**
     * Translates the business key to the hzsp entity key before the service updates the hzsp bills
     * linked to the given business bill ids.
     */
    public void updateHzspBillByBiz(String billKey, String[] billids, String operationKey) {
        String hzspbillname = queryHzspBillByBizKey(billKey).getDynamicObject("hzspbillname").getString("number");
        hzspBillService.updateHzspBillByBiz(hzspbillname, billids, operationKey);
    }

    public Object queryHzspIDlByBillNo(String hzspKey, String billNo) {
        return hzspBillService.queryHzspIDlByBillNo(hzspKey, billNo);
    }

    public DynamicObject queryHzspByBillNo(String hzspKey, String billNo) {
        return hzspBillService.queryHzspByBillNo(hzspKey, billNo);
    }

    /**
     * Applies the default statuses "A" and "B" when checking whether each business bill already
     * has an hzsp bill, and returns bill id to flag.
     */
    public Map<Long, Boolean> queryBillIsCreateHzspBillByBillIdAndBillKey(Object[] ids, String hzspBillKey) {
        List<String> hzspBillStatus = new ArrayList<>(4);
        hzspBillStatus.add("A");
        hzspBillStatus.add("B");
        return queryBillIsCreateHzspBillByBillIdAndBillKey(ids, hzspBillKey, hzspBillStatus);
    }

    public Map<Long, Boolean> queryBillIsCreateHzspBillByBillIdAndBillKey(Object[] ids, String hzspBillKey,
            List<String> hzspBillStatus) {
        List<Long> billIds = new ArrayList<>(16);
        for (Object v : ids) {
            // Each id goes through toString and Long.valueOf, so a non-numeric id throws
            // NumberFormatException.
            billIds.add(Long.valueOf(v.toString()));
        }
        return HzspBillServiceHelper.queryBillIsCreateHzspBillByBillIdAndBillKey(billIds, hzspBillKey, hzspBillStatus)
                .getData();
    }

    /**
     * Mode 1 is the default, which filters the list by org.
     */
    public void openHzspListPage(IFormView view, String billKey, Long[] hzspIds) {
        openHzspListPage(view, billKey, hzspIds, 1);
    }

    /**
     * Opens the hzsp list for the business key. Mode 1 passes the org id of the first loaded hzsp
     * bill. Mode 2 passes all bill numbers joined by "\b". Any other mode passes no parameter when
     * bills are found. If no hzsp bill is found, org 0 is passed in every mode.
     */
    public void openHzspListPage(IFormView view, String billKey, Long[] hzspIds, int mode) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId(queryHzspBilKeylByBizKey(billKey));
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        List<DynamicObject> hzspData = queryHzspBillByIdAndBizKey(hzspIds, billKey);
        if (hzspData.size() > 0) {
            if (mode == 1) {
                listShowParameter.getCustomParams().put("org", hzspData.get(0).getDynamicObject("org").getLong("id"));
            } else if (mode == 2) {
                StringBuilder fastFilterBillNo = new StringBuilder();
                for (int i = 0; i < hzspData.size(); i++) {
                    fastFilterBillNo.append(hzspData.get(i).getString("billno"));
                    // The separator goes only between numbers, so "A1" and "A2" become "A1\bA2".
                    if (i != hzspData.size() - 1) {
                        fastFilterBillNo.append("\b");
                    }
                }
                listShowParameter.getCustomParams().put("billno", fastFilterBillNo.toString());
            }
        } else {
            listShowParameter.getCustomParams().put("org", 0L);
        }
        view.showForm(listShowParameter);
    }

    public void openHzspListPageByBillid(IFormView view, String billKey, Object[] billIds) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId(queryHzspBilKeylByBizKey(billKey));
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Ids are passed as strings under the entryentity.billid custom parameter so the list can
        // match them against the entry rows.
        List<String> ids = Arrays.stream(billIds).map(id -> id.toString()).collect(Collectors.toList());
        listShowParameter.getCustomParams().put("entryentity.billid", ids);
        view.showForm(listShowParameter);
    }

    public void openHzspFromPage(IFormView view, String billKey, Object pkId, OperationStatus status) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.getOpenStyle().setTargetKey("tabroom");
        showParameter.setFormId(queryHzspBilKeylByBizKey(billKey));
        showParameter.setPkId(pkId);
        showParameter.setStatus(status);
        view.showForm(showParameter);
    }

    /**
     * Loads the single hzsp bill and collects the billid of each entry row whose changestatus is
     * not "C". It then opens the business list limited to those ids by link query.
     */
    public void openBillListPage(IFormView view, String hzspKey, Object hzspId) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId(queryBizBizKeyByHzsp(hzspKey));
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        List<DynamicObject> doc = queryHzspBillByIdAndHzspKey(new Object[] { hzspId }, hzspKey);
        LinkQueryPkIdCollection lqp = new LinkQueryPkIdCollection();
        for (DynamicObject d : doc) {
            for (DynamicObject c : d.getDynamicObjectCollection("entryentity")) {
                if ("C".equals(c.getString("changestatus"))) {
                    continue;
                }
                LinkQueryPkId id = new LinkQueryPkId(c.getLong("billid"));
                lqp.add(id);
            }
        }
        // If no usable rows remain, a notification is shown and no page opens.
        if (CollectionUtils.isEmpty(lqp)) {
            view.showErrorNotification(ResManager.loadKDString("不存在关联业务单。", "HzspFromPlugin_0", "taxc-bdtaxr-base", new Object[0]));
            return;
        }
        listShowParameter.setLinkQueryPkIdCollection(lqp);
        view.showForm(listShowParameter);

    }

    public void openBillFromPage(IFormView view, String hzspKey, Object pkId, OperationStatus status) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.getOpenStyle().setTargetKey("tabroom");
        showParameter.setFormId(queryBizBizKeyByHzsp(hzspKey));
        showParameter.setPkId(pkId);
        showParameter.setStatus(status);
        view.showForm(showParameter);
    }

    public List<DynamicObject> queryHzspBillByIdAndHzspKey(Object[] hzspids, String hzspKey) {
        return TaxcDataLoadBusiness.load(hzspids, hzspKey);
    }

    public List<DynamicObject> queryHzspBillByIdAndBizKey(Object[] hzspids, String bizKey) {
        String hzspkey = queryHzspBilKeylByBizKey(bizKey);
        return TaxcDataLoadBusiness.load(hzspids, hzspkey);
    }

    /**
     * Converts the business ids to strings for the filter and loads the hzsp bills whose entry
     * rows reference any of them. Only the listed header and entry fields are loaded.
     */
    public DynamicObject[] queryHzspBillBybizIdsAndBizKey(Object[] bizIds, String bizKey) {
        String[] biz = new String[bizIds.length];
        int i = 0;
        for (Object b : bizIds) {
            biz[i] = b.toString();
            i++;
        }
        String hzspkey = queryHzspBilKeylByBizKey(bizKey);
        return BusinessDataServiceHelper.load(hzspkey,
                "id,billno,billstatus,creator,modifier,auditor,auditdate,modifytime,createtime,org,entryentity,createorg,hzamount,remark,hzspruletype,hzspbilltype,billdate,entryentity.seq,entryentity.modifierfield,entryentity.modifydatefield,entryentity.changestatus,entryentity.billid,hzsprule",
                new QFilter[] { new QFilter("entryentity.billid", "in", biz) });
    }
}
