/*
 * Builds summary bills from source bills according to a summary rule and a summary bill type, and
 * marks or looks up existing summary bills. createHzspBillData reads the rule's entry flags to
 * pick the group and org fields, groups the source bills by the group field values, and builds one
 * new, unsaved bill per group: base fields first, then org, then summed amounts, then one copied
 * entry row per source bill. updateHzspBillByBiz finds summary bills whose entries point at given
 * source bill ids, sets a change status on those entries and saves them. The other public methods
 * filter shared rules by org and fetch a summary bill or its id by bill number.
 */
package kd.taxc.bdtaxr.business.tctb.hzsp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * @Description 汇总单服务
 */
public class HzspBillService {

    public static final Log logger = LogFactory.getLog(HzspBillService.class);


    /**
     * 根据组织，得到共享给这些组织且在指定范围内的汇总规则id
     *
     * @param orgids
     * @param ruleIds
     */
    public Set<Long> queryShareRuleByOrg(Set<Long> orgids, List<Long> ruleIds, List<DynamicObject> shareHzspRule) {
        // Used only as a lookup of the allowed rule ids: the value equals the key, so a non-null
        // get means the id is in ruleIds.
        Map<Long, Long> hzspRuleMap = new HashMap<>(16);
        for (Long ruleid : ruleIds) {
            hzspRuleMap.put(ruleid, ruleid);
        }
        // Log text for the matched ids; each id is appended with a trailing comma, so ids 5 and 7
        // log as "id:5,7,".
        StringBuilder idSb = new StringBuilder("id:");
        Set<Long> ruleids = new HashSet<>();
        for (DynamicObject d : shareHzspRule) {
            DynamicObjectCollection ruleEntity = d.getDynamicObjectCollection("ruleentity");
            DynamicObjectCollection orgEntity = d.getDynamicObjectCollection("orgentity");
            Set<Long> orgSet = new HashSet<>();
            for (DynamicObject org : orgEntity) {
                orgSet.add(org.getDynamicObject("org").getLong("id"));
            }
            // A share record counts only if its org entries cover every requested org: with orgids
            // {1,2}, a record shared to {1,2,3} matches and one shared to {1} does not; an empty
            // orgids matches every record.
            if (orgSet.containsAll(orgids)) {
                for (DynamicObject r : ruleEntity) {
                    Long id = r.getDynamicObject("rule").getLong("id");
                    // Rule ids outside ruleIds are dropped, and ids repeated across share records
                    // collapse in the result set.
                    if (null != hzspRuleMap.get(id)) {
                        idSb.append(id).append(",");
                        ruleids.add(id);
                    }
                }
            }
        }
        logger.info(idSb.toString());

        return ruleids;
    }

    /**
     * @param billData     档案源单数据
     * @param hzspRule     汇总规则，entryentity 中 orgdesc 标识组织字段，hzspbillgroup 标识分组字段，fieldname 为单据字段名
     * @param hzspBillType 汇总单据类型，依据汇总类型组装
     * @return
     */
    public List<DynamicObject> createHzspBillData(List<DynamicObject> billData, DynamicObject hzspRule, DynamicObject hzspBillType) {
        List<DynamicObject> result = new ArrayList<>(16);
        DynamicObjectCollection configs = hzspRule.getDynamicObjectCollection("entryentity");
        Map<String, String> hzspOrgFiledMap = createRuleFiled(configs, "orgdesc");
        Map<String, String> hzspGroupFiledMap = createRuleFiled(configs, "hzspbillgroup");
        String[] groupFiled = createArrayFiled(hzspGroupFiledMap);
        String orgFiled = createFiled(hzspOrgFiledMap);

        //根据单据类型实体
        DynamicObjectCollection dataFiled = hzspBillType.getDynamicObjectCollection("entryentity");
        // 金额字段
        DynamicObjectCollection amountFiled = hzspBillType.getDynamicObjectCollection("entryentity1");
        DynamicObjectCollection amountSubFiled = hzspBillType.getDynamicObjectCollection("entryentity2");
        // The summary bill's entity number, used in initHzspBaseFiled to look up the metadata of
        // the new bill.
        String hzspbillname = hzspBillType.getDynamicObject("hzspbillname").getString("number");

        //指定字段分组
        Map<List<String>, List<DynamicObject>> grouped = billData.stream().collect(Collectors.groupingBy(p -> {
            List<String> list = new ArrayList<>(16);
            for (String gfiled : groupFiled) {
                list.add(p.getString(gfiled));
            }
            return list;
        }));

        // groupingBy gives a HashMap, so the order of the returned bills is not defined; each
        // group is non-empty and yields exactly one bill.
        for (Map.Entry<List<String>, List<DynamicObject>> v : grouped.entrySet()) {
            DynamicObject dyo = initHzspBaseFiled(hzspbillname, hzspRule, hzspBillType);
            //设置单据组织
            setOrg(dyo, v.getValue(), orgFiled);
            //汇总单据金额
            hzAmount(dyo, v.getValue(), amountFiled);
            // 复制行到分组实体
            sysBillData(dyo, v.getValue(), dataFiled, amountSubFiled);
            result.add(dyo);
        }
        return result;
    }

    /**
     * 字段名以逗号拼接
     *
     * @param fileds
     * @return
     */
    private String createFiled(Map<String, String> fileds) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> f : fileds.entrySet()) {
            sb.append(f.getKey()).append(",");
        }
        // Drops the trailing comma; an empty map gives an empty string, which setOrg treats as no
        // org field.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    /**
     * 字段名数组
     *
     * @param fileds
     * @return
     */
    private String[] createArrayFiled(Map<String, String> fileds) {
        // The array order follows the map's iteration order, which stays the same for every source
        // bill within one call.
        String[] sb = new String[fileds.size()];
        int i = 0;
        for (Map.Entry<String, String> f : fileds.entrySet()) {
            sb[i] = f.getKey();
            i++;
        }
        return sb;
    }

    /**
     * 初始化汇总单基础字段
     *
     * @param hzspRule
     * @param hzspBillType
     * @return
     */
    private DynamicObject initHzspBaseFiled(String hzspbillname, DynamicObject hzspRule, DynamicObject hzspBillType) {
        // The new bill is built from the metadata of the named entity; no id or bill number is set
        // here.
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(hzspbillname);
        DynamicObject dyo = new DynamicObject(type);
        dyo.set("hzspruletype", hzspRule.getDynamicObject("hzspruletype"));
        dyo.set("hzsprule", hzspRule);
        dyo.set("hzspbilltype", hzspBillType);
        dyo.set("billdate", new Date());
        // Every new bill starts in status "A", with creator and creating org taken from the
        // current request context.
        dyo.set("billstatus", "A");
        dyo.set("creator", RequestContext.get().getCurrUserId());
        dyo.set("createorg", RequestContext.get().getOrgId());
        return dyo;
    }

    /**
     * 设置单据组织，如果只有一个组织，则为该组织，否则为当前组织
     *
     * @param dyo
     * @param bizData
     * @param orgFiled
     */
    private void setOrg(DynamicObject dyo, List<DynamicObject> bizData, String orgFiled) {
        Set<Long> tempOrg = new HashSet<>(16);
        if (StringUtil.isNotEmpty(orgFiled)) {
            // A dotted name such as "entry.org" means an entry collection on the source bill and
            // the org field in each of its rows; a plain name is a header org field.
            String[] orgFileds = orgFiled.split("\\.");
            for (DynamicObject biz : bizData) {
                if (orgFileds.length == 1) {
                    tempOrg.add(biz.getDynamicObject(orgFiled).getLong("id"));
                } else {
                    DynamicObjectCollection entry = biz.getDynamicObjectCollection(orgFileds[0]);
                    for (DynamicObject en : entry) {
                        tempOrg.add(en.getDynamicObject(orgFileds[1]).getLong("id"));
                    }
                }
            }
        }
        Long orgid = 0L;
        // Exactly one distinct org across the group's bills gives that org; none or several fall
        // back to the current org, e.g. orgs 100 and 100 give 100, while 100 and 200 give the
        // current org.
        if (tempOrg.size() == 1) {
            orgid = tempOrg.toArray(new Long[1])[0];
        } else {
            orgid = RequestContext.get().getOrgId();
        }
        // The full bos_org record is loaded and stored, not just its id.
        dyo.set("org", BusinessDataServiceHelper.loadSingle(orgid, "bos_org"));
    }

    /**
     * 获取配置中按 key 标记的字段
     *
     * @param configs
     * @return
     */
    private Map<String, String> createRuleFiled(DynamicObjectCollection configs, String key) {
        Map<String, String> ruleFiledMap = new HashMap<>();
        for (DynamicObject config : configs) {
            if (config.getBoolean(key)) {
                // Key and value are both the field name, so a field flagged on several config rows
                // appears once.
                ruleFiledMap.put(config.getString("fieldname"), config.getString("fieldname"));
            }
        }
        return ruleFiledMap;
    }

    /**
     * 处理明细、id、changestatus、金额
     *
     * @param dyo
     * @param bizData
     * @param dataFiled
     * @param amountSubFiled
     */
    private void sysBillData(DynamicObject dyo, List<DynamicObject> bizData, DynamicObjectCollection dataFiled, DynamicObjectCollection amountSubFiled) {
        // Each source bill adds one row to the summary bill's entry, linked back by its primary
        // key in billid, which updateHzspBillByBiz later matches.
        for (DynamicObject biz : bizData) {
            DynamicObjectCollection entryentity = dyo.getDynamicObjectCollection("entryentity");
            DynamicObject temp = entryentity.addNew();
            //关联字段
            temp.set("billid", biz.getPkValue());
            temp.set("changestatus", "A");
            // Each type config row copies the source field named by fieldnum into the row field
            // named by hzspfieldnum, value as is.
            for (DynamicObject d : dataFiled) {
                temp.set(d.getString("hzspfieldnum"), biz.get(d.getString("fieldnum")));
            }
            if (null != amountSubFiled && amountSubFiled.size() > 0) {
                // Only the first sub-field config decides whether sub-rows are copied and from
                // which source entry (the part before the dot); without a dot in it no sub-rows
                // are made.
                String subfieldnum = ((DynamicObject) amountSubFiled.get(0)).getString("subfieldnum");
                if (subfieldnum.indexOf(".") != -1) {
                    String[] tempamountField = subfieldnum.split("\\.");
                    DynamicObjectCollection subentry = temp.getDynamicObjectCollection("subentryentity");
                    DynamicObjectCollection subData = biz.getDynamicObjectCollection(tempamountField[0]);
                    // One sub-row is added per row of the source entry, and each sub-field config
                    // copies the field after its own dot into the field named by hzspsubfieldnum.
                    for (DynamicObject t : subData) {
                        DynamicObject subtemp = subentry.addNew();
                        for (DynamicObject d : amountSubFiled) {
                            Object value = t.get(d.getString("subfieldnum").split("\\.")[1]);
                            String key=d.getString("hzspsubfieldnum");
                            subtemp.set(key, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理金额字段
     *
     * @param dyo
     * @param bizData
     * @param amountFiled
     */
    private void hzAmount(DynamicObject dyo, List<DynamicObject> bizData, DynamicObjectCollection amountFiled) {
        // Each amount config yields one total, starting at zero.
        for (DynamicObject d : amountFiled) {
            BigDecimal amount = new BigDecimal(0);
            for (DynamicObject biz : bizData) {
                String amountField = d.getString("amountfieldnum");
                // A dotted name sums the field over every row of the named entry; a plain name
                // adds the header field, e.g. two bills with header amounts 10 and 15 give 25.
                if (amountField.indexOf(".") != -1) {
                    String[] tempamountField = amountField.split("\\.");
                    DynamicObjectCollection temp = biz.getDynamicObjectCollection(tempamountField[0]);
                    for (DynamicObject t : temp) {
                        amount = amount.add(t.getBigDecimal(tempamountField[1]));
                    }
                } else {
                    amount = amount.add(biz.getBigDecimal(amountField));
                }

            }
            // The total goes to the summary bill field named by hzspamountfieldnum.
            dyo.set(d.getString("hzspamountfieldnum"), amount);
        }
    }

    /**
     * 删除 反审核变更单据
     *
     * @param hzspbillname 汇总单
     * @param billids      被汇总单id
     * @param operationKey 操作
     */
    public void updateHzspBillByBiz(String hzspbillname, String[] billids, String operationKey) {
        // The first load finds summary bills having any entry whose billid is among billids; their
        // ids then drive a second load of the same bills.
        QFilter qFilter = new QFilter("entryentity.billid", "in", billids);
        Map<String, String> billMap = new HashMap<>(16);
        for (String bill : billids) {
            billMap.put(bill, bill);
        }
        //分录反查单据
        DynamicObject[] result = BusinessDataServiceHelper.load(hzspbillname, "id,billno,billstatus,creator,modifier,auditor,auditdate,modifytime,createtime,org,entryentity,createorg,hzamount,remark,hzspruletype,hzspbilltype,billdate,entryentity.seq,entryentity.modifierfield,entryentity.modifydatefield,entryentity.changestatus,entryentity.billid,hzsprule", new QFilter[]{qFilter});
        List<Object> idsList = new ArrayList<>(16);

        for (DynamicObject r : result) {
            idsList.add(r.getPkValue());
        }
        QFilter ids = new QFilter("id", "in", idsList);
        //查询需要修改的单据数据
        DynamicObject[] temp = BusinessDataServiceHelper.load(hzspbillname, "id,billno,billstatus,creator,modifier,auditor,auditdate,modifytime,createtime,org,entryentity,createorg,hzamount,remark,hzspruletype,hzspbilltype,billdate,entryentity.seq,entryentity.modifierfield,entryentity.modifydatefield,entryentity.changestatus,entryentity.billid,hzsprule", new QFilter[]{ids});
        for (DynamicObject r : temp) {
            DynamicObjectCollection docs = r.getDynamicObjectCollection("entryentity");
            for (DynamicObject d : docs) {
                // billid is compared as a string with the given ids, and rows of other source
                // bills keep their status.
                if (null != billMap.get(d.getString("billid"))) {//根据操作类型进行修改
                    // "unaudit" sets "B" and "delete" sets "C"; any other key changes nothing,
                    // though the bills are still saved.
                    if (operationKey.equals("unaudit")) {
                        d.set("changestatus", "B");
                    } else if (operationKey.equals("delete")) {
                        d.set("changestatus", "C");
                    }
                }

            }
            //保存
            if (null != temp && temp.length > 0) {
                SaveServiceHelper.save(temp);
            }
        }
    }


    /**
     * 根据单据编号，得到汇总单id
     *
     * @param hzspKey      汇总单实体
     * @param billNo 汇总单单据编号
     * @return
     */

    public Object queryHzspIDlByBillNo(String hzspKey, String billNo) {
        // Returns the id of the first bill with that number, or 0L when there is none.
        DynamicObjectCollection doc = QueryServiceHelper.query(hzspKey, "id", new QFilter[]{new QFilter("billno", "=", billNo)});
        if (doc.size() > 0) {
            return doc.get(0).get("id");
        }
        return 0L;
    }

    /**
     * 根据单据编号，得到汇总单
     *
     * @param hzspKey      汇总单实体
     * @param billNo 汇总单单据编号
     * @return
     */

    public DynamicObject queryHzspByBillNo(String hzspKey, String billNo) {
        // Returns the first matching row as a plain query result, or null when no bill has that
        // number.
        DynamicObjectCollection doc = QueryServiceHelper.query(hzspKey, "id,billno,billstatus,creator,modifier,auditor,auditdate,modifytime,createtime,org,entryentity,createorg,hzamount,remark,hzspruletype,hzspbilltype,billdate,entryentity.seq,entryentity.modifierfield,entryentity.modifydatefield,entryentity.changestatus,entryentity.billid,hzsprule", new QFilter[]{new QFilter("billno", "=", billNo)});
        if (doc.size() > 0) {
            return doc.get(0);
        }
        return null;
    }

}
