/*
 * Turns a source business bill into a change bill, and later writes an approved change bill back
 * onto its source. generateXBill finds the change model for the source entity and loads the source
 * bill. It then walks the model's field-mapping rows: header targets go to generateXBillHead and
 * two-part entry targets go to generateXBillEntry, with plugin hooks run before and after.
 * reserveSrcBill goes the other way: it copies writable header fields in reverseHead, then replays
 * each change row by its change type (update, delete, add new) through reverseEntry or
 * reverseTreeEntry, which descend into sub-entries. The per-entry map from getXBillEntryAndOp
 * links rows of the two bills: for each entry it names the change-type and source-row-id fields,
 * and under "_bill" it names the header number and status fields.
 */
package kd.taxc.bdtaxr.business.changemodel.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.TreeEntryType;
import kd.bos.entity.TreeSubEntryType;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.LinkEntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.CommonDataBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.ChangeModelHelper;
import kd.taxc.bdtaxr.business.changemodel.service.IBillTransferService;
import kd.taxc.bdtaxr.common.enums.changemodel.BillStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeTypeEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizValidStatusEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 单据转换
 */
public class BillTransferService implements IBillTransferService {

    private static final Log logger = LogFactory.getLog(BillTransferService.class);

    /**
     * 根据原始单据对象生成变更单据
     */
    @Override
    public DynamicObject[] generateXBill(DynamicObject[] srcBills) {
        // Collects only the change bills that were actually produced; the initial capacity of 16
        // is just a sizing hint.
        List<DynamicObject> xBills = new ArrayList<>(16);
        for (DynamicObject srcBill : srcBills) {
            // Only the id and entity name of each passed object are used, because the overload
            // loads the source bill again by id.
            DynamicObject xBill = this.generateXBill(srcBill.getLong("id"), srcBill.getDataEntityType().getName());
            // A null result means there is no change model, no stored source bill or no configured
            // change bill entity, and that input is skipped. For example, three inputs where one
            // has no change model give an array of two.
            if (!ChangeModelUtil.isNull(xBill)) {
                xBills.add(xBill);
            }
        }
        // Returns null rather than an empty array when nothing was produced, so callers must check
        // for null before reading the result.
        return xBills.size() == 0 ? null : xBills.toArray(new DynamicObject[xBills.size()]);
    }

    /**
     * 根据原始单据id/实体编码生成变更单据
     *
     * @return xBill
     */
    @Override
    public DynamicObject generateXBill(Long srcBillId, String srcBillEntiy) {

        // The change model is chosen by the source entity name. An entity without one gets no
        // change bill, and no plugin hook runs for it.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4SrcBill(srcBillEntiy);
        if (changeModel == null) {
            return null;
        }
        // Holds the per-entry field configuration. For each entry name it gives the "changetype"
        // and "srcid" field keys, and under "_bill" it gives the header's "number" and "status"
        // keys. It is handed to both the header and the entry builders.
        Map<String, Map<String, String>> entryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);

        // Loads the source bill from storage by id, so the values copied below are the stored ones
        // and not those of any caller-held object.
        DynamicObject srcBill = BusinessDataServiceHelper.loadSingle(srcBillId, srcBillEntiy);
        if (srcBill == null) {
            return null;
        }
        // The before hook runs on the loaded source bill ahead of any copying, so a plugin can
        // change the values that end up in the change bill.
        ChangeModelBusiness.excutePluginMethod(changeModel, "beforeSrcBillChange", srcBill);

        String xbilldtstr = "";
        // The primary key of the model's xbill reference is used as the change bill entity name.
        // If it is missing, the method returns null after the before hook has already run.
        if (changeModel.getDynamicObject("xbill") != null && changeModel.getDynamicObject("xbill").getPkValue() != null) {
            xbilldtstr = (String) changeModel.getDynamicObject("xbill").getPkValue();
        } else {
            return null;
        }

        EntityType xBillDt = MetadataServiceHelper.getDataEntityType(xbilldtstr);
        // Both child-entity lists are kept so that each mapping row's first path segment can be
        // resolved to an entry type by alias on each side.
        List<EntityType> xBillentryEntitys = ChangeModelBusiness.getChildEntities(xBillDt);
        IDataEntityType srcBillET = srcBill.getDataEntityType();
        List<EntityType> srcBillentryEntitys = ChangeModelBusiness.getChildEntities(srcBillET);


        // Starts from an empty change bill whose entry collections are empty. That emptiness is
        // what makes generateXBillEntry create rows the first time each entry is mapped.
        DynamicObject xBill = new DynamicObject((DynamicObjectType) xBillDt);
        DynamicObjectCollection mapplingEntitys = changeModel.getDynamicObjectCollection("mappingentity");
        // The localized header label, loaded from a resource key. A target path whose first
        // segment equals any locale value of this label is treated as a header field.
        LocaleString headTitle = ResManager.getLocaleString(ResManager.loadKDString("单据头", "BillTransferService_0", "taxc-bdtaxr-base", new Object[0]), "BillTransferService_0", "taxc-bdtaxr-base");

        for (DynamicObject mapplingEntity : mapplingEntitys) {
            //获取映射字段
            String targetFieldName = mapplingEntity.getString("targetfieldname");
            // The "...name" fields hold dotted display paths such as "Entry.Amount", used only to
            // decide header or entry. The real property keys are read later from "targetfield" and
            // "sourcefield".
            String sourceFieldName = mapplingEntity.getString("sourcefieldname");

            // Mapping rows without a source path are skipped. The target path is split without a
            // null check, so it must be filled.
            if (ChangeModelUtil.isNull(sourceFieldName)) {
                continue;
            }
            // The split uses a literal dot. "Entry.Amount" becomes ["Entry", "Amount"], length 2,
            // which qualifies for the entry branch. A one-segment path that is not the header
            // label matches neither branch and is ignored.
            String[] targetItems = targetFieldName.split("\\.");
            String[] sourceItems = sourceFieldName.split("\\.");

            //处理单据头
            if (headTitle != null && headTitle.containsValue(targetItems[0])) {
                // The header builder runs once per header mapping row. Its bookkeeping fields
                // (number, status, user, timestamps) are therefore rewritten on every such row,
                // and the last call's timestamps remain.
                this.generateXBillHead(srcBill, xBill, mapplingEntity, entryAndOp);
            } else if (targetItems.length == 2 && sourceItems.length == 2 && (headTitle == null || !headTitle.containsValue(targetItems[0]))) {
                //处理单据体
                Map<String, Object> params = new HashMap<>(10);
                params.put("entryAndOp", entryAndOp);
                // Alias lookup on the first path segment may yield null. generateXBillEntry treats
                // a null type on either side as "nothing to do".
                params.put("xBillEntryType", ChangeModelHelper.getChildEntitiesByAlias(xBillentryEntitys, targetItems[0]));
                params.put("srcBillEntryType", ChangeModelHelper.getChildEntitiesByAlias(srcBillentryEntitys, sourceItems[0]));
                // Each call handles one mapping row. Rows are created on the first call for an
                // entry, and every later call for that entry fills one more field.
                this.generateXBillEntry(srcBill, xBill, mapplingEntity, params);
            }
        }
        // The after hook receives the fully built but unsaved change bill, which is then returned
        // as is.
        ChangeModelBusiness.excutePluginMethod(changeModel, "afterSrcBillChange", xBill);
        return xBill;
    }

    /**
     * Copies one mapped header field, then stamps the change bill's identity and audit fields from
     * the source bill and the current user.
     */
    private void generateXBillHead(DynamicObject srcBill, DynamicObject xBill, DynamicObject mapplingEntity, Map<String, Map<String, String>> entryAndOp) {
        DataEntityPropertyCollection headProps = xBill.getDynamicObjectType().getProperties();
        // The field copy happens only if the change bill type has the target key. The bookkeeping
        // below runs either way.
        if (xBill.containsProperty(mapplingEntity.getString("targetfield"))) {
            xBill.set(mapplingEntity.getString("targetfield"), srcBill.get(mapplingEntity.getString("sourcefield")));
            IDataEntityProperty prop = headProps.get(mapplingEntity.getString("targetfield"));
            // A large text field keeps its full text in a companion "_tag" property, so that
            // companion is copied from the source's matching "_tag" property.
            if (prop instanceof LargeTextProp) {
                xBill.set(mapplingEntity.getString("targetfield") + "_tag", srcBill.get(mapplingEntity.getString("sourcefield") + "_tag"));
            }
        }
        // The "_bill" configuration must exist. If it is absent, get returns null and the chained
        // get throws a NullPointerException.
        String billno = entryAndOp.get("_bill").get("number");
        String billstatus = entryAndOp.get("_bill").get("status");

        String newVersion = SrcBillBusiness.getNewVersion(srcBill);
        // The change bill number is the source number plus "_bg_" plus the next version. For
        // example, source "PO-001" with a next version of "2" gives "PO-001_bg_2".
        xBill.set(billno, srcBill.get("number") + "_bg_" + newVersion);
        // A new change bill always starts in the saved state, whatever state the source is in.
        xBill.set(billstatus, BillStatusEnum.SAVE.getValue());

        xBill.set("changebizdate", new Date(System.currentTimeMillis()));
        xBill.set("sourcebillid", srcBill.getPkValue());
        xBill.set("sourcebillentity", srcBill.getDataEntityType().getName());
        // Reads the source bill's status with the same key as the change bill's status field, so
        // both bills must use one status key.
        xBill.set("sourcebillstatus", srcBill.get(billstatus));
        // The change bill starts unvalidated and unchanged, with no validator and no validation
        // date. Write-back later moves the source to CHANGED.
        xBill.set("validstatus", BizValidStatusEnum.UNVALID.getValue());
        xBill.set("valider", null);
        xBill.set("validdate", null);
        xBill.set("changestatus", BizChangeStatusEnum.UNCHANGE.getValue());
        // The current user is loaded once from cache and used as both creator and modifier.
        DynamicObject currentUserDO = BusinessDataServiceHelper.loadSingleFromCache(UserServiceHelper.getCurrentUserId(), "bos_user");
        xBill.set("creator", currentUserDO);
        xBill.set("createtime", new Date(System.currentTimeMillis()));
        xBill.set("modifier", currentUserDO);
        xBill.set("modifytime", new Date(System.currentTimeMillis()));
        xBill.set("enable", '1');
    }

    @SuppressWarnings("unchecked")
    private void generateXBillEntry(DynamicObject srcBill, DynamicObject xBill,
                                    DynamicObject mapplingEntity, Map<String, Object> params) {
        // The parameters are unpacked from the map built in generateXBill; the casts rely on the
        // value types put there.
        Map<String, Map<String, String>> entryAndOp = (Map<String, Map<String, String>>) params.get("entryAndOp");
        EntityType xBillEntryType = (EntityType) params.get("xBillEntryType");
        EntityType srcBillEntryType = (EntityType) params.get("srcBillEntryType");

        if (xBillEntryType == null || srcBillEntryType == null) {
            return;
        }
        //未配置该分录的变更字段不做处理
        String entryTypeName = xBillEntryType.getName();
        if (entryAndOp.get(entryTypeName) == null) {
            return;
        }
        // These two keys are the bookkeeping fields of each change row. The mapping loops below
        // never overwrite them.
        String entrychangetype = entryAndOp.get(xBillEntryType.getName()).get("changetype");
        String entrysrcid = entryAndOp.get(xBillEntryType.getName()).get("srcid");

        // The class is compared exactly, so TreeEntryType, SubEntryType and TreeSubEntryType do
        // not fall into this branch even if they extend EntryType. Each kind has its own branch
        // below.
        if (xBillEntryType.getClass() == EntryType.class) {
            DynamicObjectCollection xBillEntrys = xBill.getDynamicObjectCollection(xBillEntryType.getName());
            DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(srcBillEntryType.getName());
            if (entryAndOp.get(xBillEntryType.getName()) == null) {
                return;
            }
            //变更单据体为空时按源单据行生成变更行，并将原始业务数据行的id set给变更单据体的源单据行id
            if (srcBillEntrys.size() > 0 && xBillEntrys.size() == 0) {
                // Creates one change row per source row, in the same order. Each row gets the
                // source row's id and the default change type UPDATE.
                for (int i = 0; i < srcBillEntrys.size(); i++) {
                    DynamicObject xBillEntry = xBillEntrys.addNew();
                    xBillEntry.set(entrysrcid, srcBillEntrys.get(i).getPkValue());
                    xBillEntry.set(entrychangetype, BizChangeTypeEnum.UPDATE.getValue());
                }
            }
            DataEntityPropertyCollection entryProps = xBillEntryType.getProperties();
            // The i-th source row is paired with the i-th change row. This relies on the change
            // rows having been created from these same source rows in this order.
            for (int i = 0; i < srcBillEntrys.size(); i++) {
                DynamicObject srcBillEntry = srcBillEntrys.get(i);
                DynamicObject xBillEntry = xBillEntrys.get(i);
                // Mapping rows that target the change-type or source-id field are skipped, so
                // those fields keep the values set when the rows were created.
                if (mapplingEntity.getString("targetfield").equals(entrychangetype) || mapplingEntity.getString("targetfield").equals(entrysrcid)) {
                    continue;
                }
                if (xBillEntry.containsProperty(mapplingEntity.getString("targetfield"))) {
                    xBillEntry.set(mapplingEntity.getString("targetfield"), srcBillEntry.get(mapplingEntity.getString("sourcefield")));
                    IDataEntityProperty prop = entryProps.get(mapplingEntity.getString("targetfield"));
                    if (prop instanceof LargeTextProp) {
                        xBillEntry.set(mapplingEntity.getString("targetfield") + "_tag", srcBillEntry.get(mapplingEntity.getString("sourcefield") + "_tag"));
                    }
                }
            }
        } else if (xBillEntryType.getClass() == TreeEntryType.class) {
            DynamicObjectCollection xBillEntrys = xBill.getDynamicObjectCollection(xBillEntryType.getName());
            DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(srcBillEntryType.getName());
            if (entryAndOp.get(xBillEntryType.getName()) == null) {
                return;
            }
            // srcMap takes a source row id to its new change row id. pidSrcMap takes a new change
            // row id to the source parent id. Both are filled only when rows are created, so later
            // mapping rows leave pid untouched.
            Map<Long, Long> srcMap = new HashMap<>(srcBillEntrys.size());
            Map<Long, Long> pidSrcMap = new HashMap<>(srcBillEntrys.size());
            if (srcBillEntrys.size() > 0 && xBillEntrys.size() == 0) {
                // Ids are generated up front because parent links must point at change row ids
                // before anything is saved. The id sequence key is "<bill entity>.<entry name>".
                long[] ids = DB.genLongIds(xBill.getDataEntityType().getName() + "." + xBillEntryType.getName(), srcBillEntrys.size());
                for (int i = 0, size = srcBillEntrys.size(); i < size; i++) {
                    DynamicObject xBillEntry = xBillEntrys.addNew();
                    xBillEntry.set("id", ids[i]);
                    xBillEntry.set(entrysrcid, srcBillEntrys.get(i).getPkValue());
                    xBillEntry.set(entrychangetype, BizChangeTypeEnum.UPDATE.getValue());
                    srcMap.put(xBillEntry.getLong(entrysrcid), xBillEntry.getLong("id"));
                    pidSrcMap.put(xBillEntry.getLong("id"), srcBillEntrys.get(i).getLong("pid"));
                }
            }
            // Rewrites each parent link into change-row ids. For example, source rows 10 (pid 0)
            // and 11 (pid 10) get new ids 500 and 501. Row 501 gets pid srcMap(10) = 500. Row 500
            // gets srcMap(0), which is null, so its pid is set to null.
            for (int i = 0, size = xBillEntrys.size(); i < size; i++) {
                DynamicObject xBillEntry = xBillEntrys.get(i);
                Long srcpid = pidSrcMap.get(xBillEntry.getLong("id"));
                if (srcpid != null) {
                    Long pid = srcMap.get(srcpid);
                    xBillEntry.set("pid", pid);
                }
            }

            // The field copy is the same as for a plain entry and also pairs rows by index.
            DataEntityPropertyCollection entryProps = xBillEntryType.getProperties();
            for (int i = 0; i < srcBillEntrys.size(); i++) {
                DynamicObject srcBillEntry = srcBillEntrys.get(i);
                DynamicObject xBillEntry = xBillEntrys.get(i);
                if (mapplingEntity.getString("targetfield").equals(entrychangetype) || mapplingEntity.getString("targetfield").equals(entrysrcid)) {
                    continue;
                }
                if (xBillEntry.containsProperty(mapplingEntity.getString("targetfield"))) {
                    xBillEntry.set(mapplingEntity.getString("targetfield"), srcBillEntry.get(mapplingEntity.getString("sourcefield")));
                    IDataEntityProperty prop = entryProps.get(mapplingEntity.getString("targetfield"));
                    if (prop instanceof LargeTextProp) {
                        xBillEntry.set(mapplingEntity.getString("targetfield") + "_tag", srcBillEntry.get(mapplingEntity.getString("sourcefield") + "_tag"));
                    }
                }
            }
        } else if (xBillEntryType.getClass() == SubEntryType.class || xBillEntryType.getClass() == TreeSubEntryType.class) {
            boolean isTreeEntryType = xBillEntryType.getClass() == TreeSubEntryType.class;
            // Parent rows are found by the source sub-entry's parent name on both bills, and are
            // paired by index. The change bill's parent rows must already exist, so the parent
            // entry's mapping rows have to be processed before its sub-entry's.
            DynamicObjectCollection xBillEntrys = xBill.getDynamicObjectCollection(((EntryType) srcBillEntryType.getParent()).getName());
            DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(((EntryType) srcBillEntryType.getParent()).getName());

            for (int i = 0; i < srcBillEntrys.size(); i++) {
                DynamicObject srcBillEntry = srcBillEntrys.get(i);
                DynamicObject xBillEntry = xBillEntrys.get(i);

                DynamicObjectCollection subSrcBillEntrys = srcBillEntry.getDynamicObjectCollection(srcBillEntryType.getName());
                DynamicObjectCollection subXBillEntrys = xBillEntry.getDynamicObjectCollection(xBillEntryType.getName());

                // Sub rows are created only the first time, when the change parent row has none
                // yet. They are created per parent row.
                if (subSrcBillEntrys.size() > 0 && subXBillEntrys.size() == 0) {
                    Map<Long, Long> srcMap = new HashMap<>(srcBillEntrys.size());
                    Map<Long, Long> pidSrcMap = new HashMap<>(srcBillEntrys.size());
                    // Ids are generated for every sub-entry kind but assigned only for tree
                    // sub-entries, where parent links need them before save.
                    long[] ids = DB.genLongIds(xBill.getDataEntityType().getName() + "." + xBillEntryType.getName(), subSrcBillEntrys.size());
                    for (int j = 0; j < subSrcBillEntrys.size(); j++) {
                        DynamicObject subXBillEntry = subXBillEntrys.addNew();
                        // The source sequence number is copied so the change sub rows keep the
                        // source's order.
                        subXBillEntry.set("seq", subSrcBillEntrys.get(j).get("seq"));
                        subXBillEntry.set(entrysrcid, subSrcBillEntrys.get(j).getPkValue());
                        subXBillEntry.set(entrychangetype, BizChangeTypeEnum.UPDATE.getValue());
                        if (isTreeEntryType) {
                            subXBillEntry.set("id", ids[j]);
                            srcMap.put(subXBillEntry.getLong(entrysrcid), subXBillEntry.getLong("id"));
                            pidSrcMap.put(subXBillEntry.getLong("id"), subSrcBillEntrys.get(j).getLong("pid"));
                        }
                    }
                    if (isTreeEntryType) {
                        // Uses the same parent-link rewrite as the tree entry, limited to the sub
                        // rows of one parent row.
                        for (int j = 0, size = subSrcBillEntrys.size(); j < size; j++) {
                            DynamicObject subXBillEntry = subXBillEntrys.get(j);
                            Long srcpid = pidSrcMap.get(subXBillEntry.getLong("id"));
                            if (srcpid != null) {
                                Long pid = srcMap.get(srcpid);
                                subXBillEntry.set("pid", pid);
                            }
                        }
                    }
                }

                // The property collection comes from the source sub-entry type. The large-text
                // check therefore looks up the target key in the source's definitions.
                DataEntityPropertyCollection subEntryProps = subSrcBillEntrys.getDynamicObjectType().getProperties();
                for (int j = 0; j < subSrcBillEntrys.size(); j++) {
                    DynamicObject subSrcBillEntry = subSrcBillEntrys.get(j);
                    DynamicObject subXBillEntry = subXBillEntrys.get(j);
                    // The change-type and source-id keys are protected here as well, so mapping
                    // rows cannot overwrite them.
                    if (mapplingEntity.getString("targetfield").equals(entrychangetype) || mapplingEntity.getString("targetfield").equals(entrysrcid)) {
                        continue;
                    }
                    if (subXBillEntry.containsProperty(mapplingEntity.getString("targetfield"))) {
                        subXBillEntry.set(mapplingEntity.getString("targetfield"), subSrcBillEntry.get(mapplingEntity.getString("sourcefield")));
                        IDataEntityProperty prop = subEntryProps.get(mapplingEntity.getString("targetfield"));
                        if (prop instanceof LargeTextProp) {
                            subXBillEntry.set(mapplingEntity.getString("targetfield") + "_tag", subSrcBillEntry.get(mapplingEntity.getString("sourcefield") + "_tag"));
                        }
                    }
                }
            }
        }


    }


    /**
     * 变更单据变更信息回写原始单据
     *
     * @return srcBills
     */
    @Override
    public DynamicObject[] reserveSrcBill(DynamicObject[] xBills) {
        // A null or empty input returns null, not an empty array.
        if (ChangeModelUtil.isNull(xBills)) {
            return null;
        }

        // The change model is resolved from the first change bill only. All passed bills are
        // assumed to be of that entity and to share one source entity.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xBills[0].getDataEntityType().getName());
        if (ChangeModelUtil.isNull(changeModel)) {
            return null;
        }

        // Builds a map keyed by change bill id. Collectors.toMap throws IllegalStateException if
        // two bills share an id.
        Map<Long, DynamicObject> xBillMap = Stream.of(xBills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        List<Long> sourceBillIDs = Stream.of(xBills).map((bill1) -> bill1.getLong("sourcebillid")).collect(Collectors.toList());
        String srcBillEntity = xBills[0].getString("sourcebillentity");
        // Loads all source bills in one call. This array is the return value, so sources whose
        // change bill is skipped below are still returned, unchanged.
        DynamicObject[] srcBills = CommonDataBusiness.load(sourceBillIDs, srcBillEntity);
        Map<Long, DynamicObject> srcBillMap = Stream.of(srcBills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        for (DynamicObject bill : xBills) {
            bill = xBillMap.get(bill.getLong("id"));
            if (bill != null) {
                DynamicObject srcBill = srcBillMap.get(bill.getLong("sourcebillid"));
                // A change bill whose source was not loaded is skipped without error.
                if (ChangeModelUtil.isNull(srcBill)) {
                    continue;
                }
                // The header is written back first. This includes moving the version forward and
                // setting the source's change status.
                reverseHead(bill, srcBill);
                List<EntityType> xBillentryEntitys = ChangeModelBusiness.getChildEntities(bill.getDataEntityType());
                for (EntityType xBillentryEntity : xBillentryEntitys) {
                    // Exact class checks mean only top-level plain and tree entries are handled
                    // here. Sub-entries are reached through their parent rows in reverseSubEntry
                    // and reverseAddSubEntry.
                    if (xBillentryEntity.getClass() == EntryType.class) {
                        //处理单据体
                        reverseEntry(changeModel, bill, srcBill, xBillentryEntity);
                    } else if (xBillentryEntity.getClass() == TreeEntryType.class) {
                        //处理树形单据体
                        reverseTreeEntry(changeModel, bill, srcBill, xBillentryEntity);
                    }
                }
            }
        }
        return srcBills;
    }

    /**
     * 处理单据头数据回写
     */
    private void reverseHead(DynamicObject bill, DynamicObject srcBill) {
        // Only properties the change model marks as writable are considered, and only when both
        // bills have them.
        String[] enablePropertys = ChangeModelBusiness.getCanWritebackProperty(bill.getDynamicObjectType());
        for (String enableProperty : enablePropertys) {
            if (srcBill.containsProperty(enableProperty) && bill.containsProperty(enableProperty)) {
                Object oldObject = srcBill.get(enableProperty);
                Object newObject = bill.get(enableProperty);
                // A value is copied only when isRealChanged reports a difference, so unchanged
                // fields of the source are left as they are.
                if (ChangeModelUtil.isRealChanged(oldObject, newObject)) {
                    srcBill.set(enableProperty, bill.get(enableProperty));
                }
            }
        }
        // Sets the version from getNewVersion, the same helper that built the change bill's number
        // suffix, and stamps the changer and change date.
        srcBill.set("version", SrcBillBusiness.getNewVersion(srcBill));
        srcBill.set("changestatus", BizChangeStatusEnum.CHANGED.getValue());
        srcBill.set("changer", BusinessDataServiceHelper.loadSingle(UserServiceHelper.getCurrentUserId(), "bos_user"));
        srcBill.set("changedate", new Date(System.currentTimeMillis()));
    }

    /**
     * 处理单据体数据回写
     */
    @SuppressWarnings("unchecked")
    private void reverseEntry(DynamicObject changeModel, DynamicObject xbill, DynamicObject srcBill, EntityType xBillentryEntity) {
        String xBillEntryEntityKey = xBillentryEntity.getName();
        // Reads this entry's configuration. Without a change-type or source-id mapping, or without
        // writable properties, nothing is written back.
        Map<String, Map<String, String>> exbillEntryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
        Map<String, String> xBillEntryAndOp = exbillEntryAndOp.get(xBillEntryEntityKey);
        String[] enableEntryPropertys = ChangeModelBusiness.getCanWritebackProperty(xbill.getDynamicObjectType(), xBillEntryEntityKey);

        DynamicObjectCollection xBillEntrys = xbill.getDynamicObjectCollection(xBillEntryEntityKey);
        if (ChangeModelUtil.isNull(xBillEntrys) || ChangeModelUtil.isNull(enableEntryPropertys) || ChangeModelUtil.isNull(xBillEntryAndOp)) {
            return;
        }

        DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(xBillentryEntity.getName());
        // Maps source rows by id. Each change row's source-id field is the key used to find its
        // source row.
        Map<Long, DynamicObject> srcBillMap = srcBillEntrys.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v));

        //获取变更类型字段id 和 原始单据行id
        String entryChangeType = xBillEntryAndOp.get("changetype");
        String entrySrcId = xBillEntryAndOp.get("srcid");

        for (DynamicObject xBillEntry : xBillEntrys) {
            // For UPDATE, only the writable properties are copied, and then the row's sub-entries
            // are replayed against the matching source row.
            if (BizChangeTypeEnum.UPDATE.getValue().equals(xBillEntry.get(entryChangeType))) {
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                for (String entryProperty : enableEntryPropertys) {
                    if (srcBillEntry.containsProperty(entryProperty) && xBillEntry.containsProperty(entryProperty)) {
                        srcBillEntry.set(entryProperty, xBillEntry.get(entryProperty));
                    }
                }
                // Sub-entries are replayed only for updated rows. Added rows go through
                // reverseAddSubEntry and deleted rows need no sub-entry work.
                this.reverseSubEntry(changeModel, xbill, xBillEntry, srcBillEntry);
            } else if (BizChangeTypeEnum.DELETE.getValue().equals(xBillEntry.get(entryChangeType))) {
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                // Removing the source row also removes its sub rows. The lookup map is not
                // updated, so it still holds the removed row.
                srcBillEntrys.remove(srcBillEntry);
            } else if (BizChangeTypeEnum.ADDNEW.getValue().equals(xBillEntry.get(entryChangeType))) {
                // An ADDNEW change row creates a new source row. Every property present on both
                // rows is copied, not only the writable ones.
                DynamicObject srcBillEntry = srcBillEntrys.addNew();
                for (IDataEntityProperty entityProperty : srcBillEntry.getDataEntityType().getProperties()) {
                    String newEntityProName = entityProperty.getName();
                    if (!xBillEntry.containsProperty(newEntityProName)) {
                        continue;
                    }
                    if (!(xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection)
                            && !(xBillEntry.get(newEntityProName) instanceof LinkEntryProp)) {

                        // The new source row's change-type field is set to UPDATE, not copied as
                        // ADDNEW.
                        if (newEntityProName.equals(entryChangeType)) {
                            srcBillEntry.set(newEntityProName, BizChangeTypeEnum.UPDATE.getValue());
                        } else if (srcBillEntry.containsProperty(newEntityProName) && xBillEntry.containsProperty(newEntityProName)) {
                            srcBillEntry.set(newEntityProName, xBillEntry.get(newEntityProName));
                        }
                    }
                    // A collection-valued property is a sub-entry. It is rebuilt row by row on the
                    // new source row.
                    if (xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection) {//判断是否为分录
                        //根据分录结构走
                        this.reverseAddSubEntry(changeModel, xBillEntry, srcBillEntry, newEntityProName);
                    }
                }
            }
        }
    }

    /**
     * 处理树形单据体数据回写
     */
    @SuppressWarnings("unchecked")
    private void reverseTreeEntry(DynamicObject changeModel, DynamicObject xbill, DynamicObject srcBill, EntityType xBillentryEntity) {
        String xBillEntryEntityKey = xBillentryEntity.getName();
        Map<String, Map<String, String>> exbillEntryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
        Map<String, String> xBillEntryAndOp = exbillEntryAndOp.get(xBillEntryEntityKey);
        String[] enableEntryPropertys = ChangeModelBusiness.getCanWritebackProperty(xbill.getDynamicObjectType(), xBillEntryEntityKey);

        DynamicObjectCollection xBillEntrys = xbill.getDynamicObjectCollection(xBillEntryEntityKey);
        if (ChangeModelUtil.isNull(xBillEntrys) || ChangeModelUtil.isNull(enableEntryPropertys) || ChangeModelUtil.isNull(xBillEntryAndOp)) {
            return;
        }
        String entryChangeType = xBillEntryAndOp.get("changetype");
        String entrySrcId = xBillEntryAndOp.get("srcid");

        DynamicObjectCollection srcBillEntrys = srcBill.getDynamicObjectCollection(xBillentryEntity.getName());
        Map<Long, DynamicObject> srcBillMap = srcBillEntrys.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        // Maps a change row id to a source row id. The final pass uses it to turn parent links
        // copied from change rows into source row ids.
        Map<Long, Long> srcMap = new HashMap<>(10);

        for (DynamicObject xBillEntry : xBillEntrys) {
            if (BizChangeTypeEnum.UPDATE.getValue().equals(xBillEntry.get(entryChangeType))) {
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                // The pid copied here is still a change row id. It is translated in the final pass
                // once every row's mapping is known.
                srcBillEntry.set("pid", xBillEntry.getLong("pid"));
                srcMap.put(xBillEntry.getLong("id"), srcBillEntry.getLong("id"));
                for (String entryProperty : enableEntryPropertys) {
                    if (srcBillEntry.containsProperty(entryProperty) && xBillEntry.containsProperty(entryProperty)) {
                        srcBillEntry.set(entryProperty, xBillEntry.get(entryProperty));
                    }
                }
                this.reverseSubEntry(changeModel, xbill, xBillEntry, srcBillEntry);
            } else if (BizChangeTypeEnum.DELETE.getValue().equals(xBillEntry.get(entryChangeType))) {
                DynamicObject srcBillEntry = srcBillMap.get(xBillEntry.getLong(entrySrcId));
                if (srcBillEntry == null) {
                    continue;
                }
                srcBillEntrys.remove(srcBillEntry);
            } else if (BizChangeTypeEnum.ADDNEW.getValue().equals(xBillEntry.get(entryChangeType))) {
                // An added row is built like in reverseEntry. Its change-type field is set to
                // UPDATE, and it also takes the change row's parent link.
                DynamicObject srcBillEntry = srcBillEntrys.addNew();
                for (IDataEntityProperty entityProperty : srcBillEntry.getDataEntityType().getProperties()) {
                    String newEntityProName = entityProperty.getName();
                    if (!xBillEntry.containsProperty(newEntityProName)) {
                        continue;
                    }
                    if (!(xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection)
                            && !(xBillEntry.get(newEntityProName) instanceof LinkEntryProp)) {

                        if (newEntityProName.equals(entryChangeType)) {
                            srcBillEntry.set(newEntityProName, BizChangeTypeEnum.UPDATE.getValue());
                        } else if (srcBillEntry.containsProperty(newEntityProName)) {
                            srcBillEntry.set(newEntityProName, xBillEntry.get(newEntityProName));
                        }
                    }
                    if (xBillEntry.get(newEntityProName) instanceof DynamicObjectCollection) {//判断是否为分录
                        //根据分录结构走
                        this.reverseAddSubEntry(changeModel, xBillEntry, srcBillEntry, newEntityProName);
                    }
                }
                // Records the change row id against whatever id the new source row holds after the
                // copy, so children of an added row can be re-linked to it.
                srcBillEntry.set("pid", xBillEntry.getLong("pid"));
                srcMap.put(xBillEntry.getLong("id"), srcBillEntry.getLong("id"));
            }
        }

        //将变更行的父id换成原始单据行的id
        for (DynamicObject srcBillEntry : srcBillEntrys) {
            // For example, change row 500 updates source row 10 and change row 501, with pid 500,
            // updates source row 11. Source row 11 first receives pid 500, and then this pass sets
            // it to 10.
            Long pid = srcBillEntry.getLong("pid");
            if (srcMap.get(pid) != null) {
                srcBillEntry.set("pid", srcMap.get(pid));
            }
        }

    }


    /**
     * 处理子单据体数据回写
     */
    private void reverseSubEntry(DynamicObject changeModel, DynamicObject xbill, DynamicObject xBillEntry, DynamicObject srcBillEntry) {

        // Every collection-valued property of the change row is treated as a sub-entry. A
        // sub-entry is skipped unless it has both writable properties and a change configuration.
        for (IDataEntityProperty entityProperty : xBillEntry.getDataEntityType().getProperties()) {
            String entityProName = entityProperty.getName();
            if (!(xBillEntry.get(entityProName) instanceof DynamicObjectCollection)) {
                continue;
            }
            String[] subEnableEntryPropertys = ChangeModelBusiness.getCanWritebackProperty(xbill.getDynamicObjectType(), entityProName);
            Map<String, String> xBillEntryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel).get(entityProName);
            if (subEnableEntryPropertys == null || subEnableEntryPropertys.length == 0 || xBillEntryAndOp == null || xBillEntryAndOp.size() == 0) {
                continue;
            }
            //获取变更类型字段id 和 原始单据行id
            String entryChangeType = xBillEntryAndOp.get("changetype");
            String entrySrcId = xBillEntryAndOp.get("srcid");

            DynamicObjectCollection subXBillEntrys = (DynamicObjectCollection) xBillEntry.get(entityProName);
            DynamicObjectCollection subSrcBillEntrys = srcBillEntry.getDynamicObjectCollection(entityProName);
            // Maps source sub rows by id. A change sub row's source-id field points into this map.
            Map<Long, DynamicObject> subSrcBillMap = subSrcBillEntrys.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v));

            for (DynamicObject subXBillEntry : subXBillEntrys) {
                // Change sub rows are applied in their own order. DELETE removes the source sub
                // row, and an unknown source id is ignored.
                if (BizChangeTypeEnum.DELETE.getValue().equals(subXBillEntry.get(entryChangeType))) {
                    DynamicObject subSrcBillEntry = subSrcBillMap.get(subXBillEntry.getLong(entrySrcId));
                    if (subSrcBillEntry == null) {
                        continue;
                    }
                    subSrcBillEntrys.remove(subSrcBillEntry);
                } else if (BizChangeTypeEnum.ADDNEW.getValue().equals(subXBillEntry.get(entryChangeType))) {
                    // ADDNEW copies each plain property present on the change sub row. It skips
                    // nested collections and "id", so the new row keeps the id it was created
                    // with.
                    DynamicObject subSrcBillEntry = subSrcBillEntrys.addNew();
                    for (IDataEntityProperty subEntityProperty : subSrcBillEntry.getDataEntityType().getProperties()) {
                        String subEntityProName = subEntityProperty.getName();
                        if (!subXBillEntry.containsProperty(subEntityProName)
                                || subXBillEntry.get(subEntityProName) instanceof DynamicObjectCollection
                                || subXBillEntry.get(subEntityProName) instanceof LinkEntryProp || subEntityProName.equals("id")) {
                            continue;
                        }
                        if (subEntityProName.equals(entryChangeType)) {
                            // The change-type field of an added sub row is set to UPDATE.
                            subSrcBillEntry.set(subEntityProName, BizChangeTypeEnum.UPDATE.getValue());
                        } else {
                            if (subSrcBillEntry.containsProperty(subEntityProName) && subXBillEntry.containsProperty(subEntityProName)) {
                                subSrcBillEntry.set(subEntityProName, subXBillEntry.get(subEntityProName));
                            }
                        }
                    }
                } else if (BizChangeTypeEnum.UPDATE.getValue().equals(subXBillEntry.get(entryChangeType))) {
                    // UPDATE copies only the writable properties, matched to the source sub row
                    // through the source-id field.
                    DynamicObject subSrcBillEntry = subSrcBillMap.get(subXBillEntry.getLong(entrySrcId));
                    if (subSrcBillEntry == null) {
                        continue;
                    }
                    for (String subEnableEntryProperty : subEnableEntryPropertys) {
                        if (subSrcBillEntry.containsProperty(subEnableEntryProperty) && subXBillEntry.containsProperty(subEnableEntryProperty)) {
                            subSrcBillEntry.set(subEnableEntryProperty, subXBillEntry.get(subEnableEntryProperty));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds every sub row of a newly added parent row, whatever its change type. Without a control
     * config for this sub-entry key, no change type field is set on the added rows.
     */
    private void reverseAddSubEntry(DynamicObject changeModel, DynamicObject xBillEntry, DynamicObject srcBillEntry, String newEntityProName) {
        Map<String, String> newSubFieldmap = ChangeModelBusiness.getXBillEntryAndOp(changeModel).get(newEntityProName);
        // With no configuration for this sub-entry, the change-type key is null and the check
        // below never matches, so every field is copied as is.
        String subEntityChangeTypePro = newSubFieldmap == null ? null : newSubFieldmap.get("changetype");

        DynamicObjectCollection subXBillEntrys = (DynamicObjectCollection) xBillEntry.get(newEntityProName);
        DynamicObjectCollection subSrcBillEntrys = srcBillEntry.getDynamicObjectCollection(newEntityProName);

        for (DynamicObject subXBillEntry : subXBillEntrys) {
            // Creates one new source sub row for each change sub row, regardless of the change
            // type each one carries.
            DynamicObject subSrcBillEntry = subSrcBillEntrys.addNew();
            for (IDataEntityProperty subEntityProperty : subSrcBillEntry.getDataEntityType().getProperties()) {
                String newSubEntityProName = subEntityProperty.getName();
                // Nested collections are skipped, so only one level below the added parent row is
                // rebuilt.
                if (!subXBillEntry.containsProperty(newSubEntityProName)
                        || subXBillEntry.get(newSubEntityProName) instanceof DynamicObjectCollection
                        || subXBillEntry.get(newSubEntityProName) instanceof LinkEntryProp) {
                    continue;
                }
                if (StringUtils.isNotEmpty(subEntityChangeTypePro) && subEntityChangeTypePro.equals(newSubEntityProName)) {
                    subSrcBillEntry.set(newSubEntityProName, BizChangeTypeEnum.UPDATE.getValue());
                } else {
                    if (subSrcBillEntry.containsProperty(newSubEntityProName)) {
                        // A property is copied only if the new source sub row has it.
                        subSrcBillEntry.set(newSubEntityProName, subXBillEntry.get(newSubEntityProName));
                    }
                }
            }
        }
    }

}
