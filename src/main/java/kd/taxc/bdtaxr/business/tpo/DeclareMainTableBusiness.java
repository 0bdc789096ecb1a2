/*
 * Saves changed declare main-table records and then runs the follow-up work for each record. It
 * first groups the records by model version, which it queries per id, into a 2.0 group and a 3.0
 * group. Each group is then saved inside a new transaction, and the same steps follow for each:
 * save; sync to 3.0 (2.0 group only); dispatch apply or pay handling by operation and source,
 * which also updates pay status on summary pay bills; then publish a change event. The same field
 * map from DeclareMainServiceHelper drives the conversions in both directions between the 2.0 form
 * (tcvat_nsrxx) and the 3.0 main-table form. Template lookup picks the template field based on the
 * template type.
 */
package kd.taxc.bdtaxr.business.tpo;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.EventServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.enums.tpo.ModelVersionEnum;
import kd.taxc.bdtaxr.common.enums.tpo.MultiTableEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

/**
 * 主表业务
 */
public class DeclareMainTableBusiness {
    /**
     * Pay status codes written onto summary pay bill entries: "2" means unpaid and "1" means paid,
     * matching the comments at the call sites.
     */
    private final static Log logger = LogFactory.getLog(DeclareMainTableBusiness.class);
    private final static String  PAY_STATUS_UNPAID = "2";
    private final static String  PAY_STATUS_PAID = "1";

    /**
     * 更新申报主表，按模型2.0/3.0分别保存并处理后续业务
     *
     * @param declares: 申报记录
     * @param operate: 操作类型
     * @param source: 来源
     */
    public static TaxResult updateDeclareMainTable(List<DynamicObject> declares, DeclareOperationEnum operate, String source){
        //按申报记录区分模型2.0和3.0
        Map<Long, DynamicObject> declareMap = declares.stream().collect(Collectors.toMap(k -> k.getLong("id"), v -> v, (k1, k2) -> k2));
        // The map above keeps the last record when an id repeats, while this list keeps every id,
        // duplicates included, for the version query.
        List<Long> ids = declares.stream().map(v -> v.getLong("id")).collect(Collectors.toList());
        // Ids missing from the returned map are never routed to either group, so those records are
        // not saved.
        Map<Long, String> idVersionMap = DeclareMainServiceHelper.queryModelVersionByIds(ids).getData();
        // An empty or null version map returns a failure result before any save happens.
        if(CollectionUtils.isEmpty(idVersionMap)) {
            logger.info("idVersionMap isEmpty.");
            return ServiceInvokeUtils.createTaxResult(Map.class,ServiceResultUtils.returnResultHandler(false,"-1","updateDeclareMainTable failure.",null));
        }
        List<DynamicObject> model2List = new ArrayList<>(10);
        List<DynamicObject> model3List = new ArrayList<>(10);
        // A version equal to MODEL3 (ignoring case) goes to the 3.0 group; any other value, null
        // included, goes to the 2.0 group.
        for(Map.Entry<Long,String> entry:idVersionMap.entrySet()){
            if(ModelVersionEnum.MODEL3.getVersion().equalsIgnoreCase(entry.getValue())){
                model3List.add(declareMap.get(entry.getKey()));
            } else{
                model2List.add(declareMap.get(entry.getKey()));
            }
        }
        // requiresNew runs the saves in their own transaction, separate from any transaction the
        // caller holds. The handle is closed when the try-with-resources block exits.
        try(TXHandle txHandle = TX.requiresNew()){
            try {
                if(model2List.size()>0){
                    logger.info("updateDeclareMainTable.update model2 start.");
                    // Records whose entity is the TSCOO1 main table are rebuilt as tcvat_nsrxx
                    // objects before saving; all other records are saved as they are.
                    List<DynamicObject> model2Declares = transferData(model2List);
                    //批量更新模型2.0申报记录
                    batchUpdate(model2Declares);

                    List<Long> model2Ids = model2Declares.stream().map(v -> v.getLong("id")).collect(Collectors.toList());
                    // A failed 2.0-to-3.0 sync is only logged, so it does not roll back the 2.0
                    // save.
                    try {
                        //更新模型3.0数据
                        DeclareMainServiceHelper.syncModel2DataToModel3(model2Ids, operate);
                    }catch (Exception e) {
                        logger.error(String.format("主动同步更新model3.0处理异常，操作类型：%s 错误信息：%s。", operate != null ? operate.getOperation() : "",
                                e.getMessage()), e);
                    }

                    //处理主表改变后的数据
                    try {
                        // Failures in the apply and pay handling are only logged. This lets the
                        // event below still fire and keeps the transaction open.
                        afterMainTableChanged(model2Ids, model2Declares, ModelVersionEnum.MODEL2, operate, source);
                    }catch (Exception e) {
                        logger.error(String.format("主表改变后处理异常，操作类型：%s 错误信息：%s。", operate != null ? operate.getOperation() : "",
                                e.getMessage()), e);
                    }
                    //触发完成事件
                    DeclareMainTableBusiness.triggerDeclareMainEvent(model2Ids, model2Declares, ModelVersionEnum.MODEL2, operate, source, null);
                }
                // The 3.0 group skips the conversion and the sync step. Its records are saved
                // directly and then handled with version MODEL3.
                if(model3List.size()>0){
                    logger.info("updateDeclareMainTable.update model3 start.");
                    //批量更新模型3.0申报记录
                    batchUpdate(model3List);

                    List<Long> model3Ids = model3List.stream().map(v -> v.getLong("id")).collect(Collectors.toList());
                    // 模型3.0处理主表数据
                    try {
                        afterMainTableChanged(model3Ids, model3List, ModelVersionEnum.MODEL3, operate, source);
                    }catch (Exception e) {
                        logger.error(String.format("主表改变后处理异常，操作类型：%s 错误信息：%s。", operate != null ? operate.getOperation() : "",
                                e.getMessage()), e);
                    }
                    //触发完成事件
                    DeclareMainTableBusiness.triggerDeclareMainEvent(model3Ids, model3List, ModelVersionEnum.MODEL3, operate, source, null);
                }
                // This point is reached only when neither group threw an exception outside the
                // inner try blocks; mainly a failed save ends up in the catch below.
                return ServiceInvokeUtils.buildTaxResult(String.class, "success.");
            }catch (Exception e){
                // Marking rollback discards every save made in this call, from both groups, before
                // the failure result is returned.
                txHandle.markRollback();
                logger.error("updateDeclareMainTable error:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
                return ServiceInvokeUtils.createTaxResult(Map.class,ServiceResultUtils.returnResultHandler(false,"-1","updateDeclareMainTable failure.",null));
            }
        }
    }

    /**
     * Records are grouped by entity type name because each update call receives one array per
     * type. For example, two nsrxx records and one TSCOO1 record lead to two update calls. An
     * empty list makes no call at all.
     */
    private static void batchUpdate(List<DynamicObject> declares) {
        Map<String,List<DynamicObject>> declareMap = new HashMap<>(10);
        for(DynamicObject declare:declares){
            declareMap.computeIfAbsent(declare.getDataEntityType().getName(), v->new ArrayList<>(10)).add(declare);
        }
        if(!CollectionUtils.isEmpty(declareMap)){
            for(Map.Entry<String,List<DynamicObject>> entry:declareMap.entrySet()){
                SaveServiceHelper.update(entry.getValue().toArray(new DynamicObject[entry.getValue().size()] ));
            }
        }
    }

    /**
     * 主表更新后，对其他表的记录也进行修改
     */
    private static void afterMainTableChanged(List<Long> ids, List<DynamicObject> declares,
                                             ModelVersionEnum version, DeclareOperationEnum operate, String source) {
        //允许被处理的来源白名单
        List<String> whiteSourceList = Lists.newArrayList("tsate", "ext");
        // A null or empty source becomes "", which the whitelist rejects. Only "tsate" and "ext"
        // get through.
        source = StringUtils.isEmpty(source)?"":source;
        if (CollectionUtils.isEmpty(ids) || CollectionUtils.isEmpty(declares) || version == null
                || operate == null || !whiteSourceList.contains(source)) {
            return;
        }

        // Only cancelapply and pay change the status on summary pay bills. apply and cancelpay
        // only dispatch to a service, and any other operation does nothing. The status sync uses
        // every record in the list, even when the filter in the handler left no ids and it
        // returned early.
        switch (operate.getOperation()) {
            case "apply":
                handleApply(ids, declares, version, source);
                break;
            case "cancelapply":
                handleCancelApply(ids, declares, version, source);

                //2 未缴款
                syncOtherBillPayStatus(declares, PAY_STATUS_UNPAID);
                break;
            case "pay":
                handlePay(ids, declares, version, source);

                //1 已缴款
                syncOtherBillPayStatus(declares, PAY_STATUS_PAID);

                break;
            case "cancelpay":
                handleCancelPay(ids, declares, version, source);
                break;
            default:
                break;
        }
    }

    /**
     * With source "ext", only records whose declarestatus is "declared" are passed on. With
     * "tsate", every id is passed on. An empty result skips the dispatch.
     */
    private static void handleApply(List<Long> ids, List<DynamicObject> declares,
                                    ModelVersionEnum version, String source){
        if ("ext".equals(source)) {
            ids = declares.stream()
                    .filter(v -> "declared".equals(v.getString("declarestatus")))
                    .map(v -> v.getLong("id")).collect(Collectors.toList());
        }
        if (EmptyCheckUtils.isEmpty(ids)) {
            return;
        }

        // The 3.0 model calls MultiDeclarePayApplyService and the 2.0 model calls
        // DeferPayApplyService; the service method is manualDeclare in both cases.
        if (ModelVersionEnum.MODEL3.getVersion().equals(version.getVersion()))
            DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
                    "MultiDeclarePayApplyService", "manualDeclare", new Object[]{ids});
        else
            DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
                    "DeferPayApplyService", "manualDeclare", new Object[]{ids});
    }

    /**
     * With source "ext", only records whose declarestatus is "editing" get cancelDeclare. The
     * service is chosen by version, the same way as in handleApply.
     */
    private static void handleCancelApply(List<Long> ids, List<DynamicObject> declares,
                                          ModelVersionEnum version, String source){
        if ("ext".equals(source)) {
            ids = declares.stream()
                    .filter(v -> "editing".equals(v.getString("declarestatus")))
                    .map(v -> v.getLong("id")).collect(Collectors.toList());
        }
        if (EmptyCheckUtils.isEmpty(ids)) {
            return;
        }

        if (ModelVersionEnum.MODEL3.getVersion().equals(version.getVersion()))
            DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
                    "MultiDeclarePayApplyService", "cancelDeclare", new Object[]{ids});
        else
            DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
                    "DeferPayApplyService", "cancelDeclare", new Object[]{ids});
    }

    /**
     * With source "ext", only records whose paystatus is "paid" get manualPay. The service is
     * chosen by version, the same way as in handleApply.
     */
    private static void handlePay(List<Long> ids, List<DynamicObject> declares,
                                  ModelVersionEnum version, String source){
        if ("ext".equals(source)) {
            ids = declares.stream()
                    .filter(v -> "paid".equals(v.getString("paystatus")))
                    .map(v -> v.getLong("id")).collect(Collectors.toList());
        }
        if (EmptyCheckUtils.isEmpty(ids)) {
            return;
        }

        if (ModelVersionEnum.MODEL3.getVersion().equals(version.getVersion()))
            DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
                    "MultiDeclarePayApplyService", "manualPay", new Object[]{ids});
        else
            DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
                    "DeferPayApplyService", "manualPay", new Object[]{ids});
    }

    /**
     * 同步汇总缴款单中对应申报表分录的缴款状态
     *
     * @param declareList 申报记录
     * @param payStatus 缴款状态
     */
    private static void syncOtherBillPayStatus(List<DynamicObject> declareList, String payStatus){
        // An empty list makes no query and no save.
        if (CollectionUtils.isEmpty(declareList)) {
            return;
        }

        // This set holds each changed bill instance once, in insertion order, so that the single
        // save at the end covers them all.
        Set<DynamicObject> needUpdateList = new LinkedHashSet<>();
        // Bills are cached by id. If a bill is found again through another record's billno, the
        // first instance loaded is reused, so edits from both passes build up on one object. For
        // example, bill 7 has entries for A and B, and records A and B are both in the list: the
        // second pass edits the entry for B on the same object that already has the edit for A.
        Map<Long, DynamicObject> loadedBills = new HashMap<>();
        for (DynamicObject targetBill : declareList) {
            String billNo = targetBill.getString("billno");

            //按申报表编号加载分录引用它的汇总缴款单
            DynamicObject[] sourceBills
                    = BusinessDataServiceHelper.load("bdtaxr_pay_rec_hzsp",
                    "id,entryentity,entryentity.sbbno,entryentity.paystatus",
                    new QFilter[] {
                            new QFilter("entryentity.sbbno", "=", billNo),
                    });
            // A record that no summary bill references is skipped.
            if (sourceBills == null || sourceBills.length == 0) {
                continue;
            }

            for (DynamicObject loadedBill : sourceBills) {
                DynamicObject sourceBill = loadedBills.computeIfAbsent(loadedBill.getLong("id"), k -> loadedBill);
                DynamicObjectCollection entries = sourceBill.getDynamicObjectCollection("entryentity");
                boolean  hasChange = false;
                for(DynamicObject entry : entries) {
                    String sbbno = entry.getString("sbbno");
                    // Only entries whose sbbno exactly matches this record's billno are touched.
                    // Other entries on the same bill keep their status.
                    if (! Objects.equals(sbbno, billNo)) {
                        continue;
                    }

                    String entryStatus = entry.getString("paystatus");
                    // The bill is marked changed only when an entry's status actually differs, so
                    // bills already at the target status are not saved.
                    if (! Objects.equals(entryStatus, payStatus)) {
                        entry.set("paystatus", payStatus);
                        hasChange = true;
                    }
                }

                if (hasChange) {
                    needUpdateList.add(sourceBill);
                }
            }
        }

        if (! needUpdateList.isEmpty()) {
            // All changed bills are saved with one update call after every record has been
            // processed.
            SaveServiceHelper.update(needUpdateList.toArray(new DynamicObject[0]));
        }
    }

    /**
     * With source "ext", only records whose paystatus is "unpaid" get cancelPay. The service is
     * chosen by version, the same way as in handleApply.
     */
    private static void handleCancelPay(List<Long> ids, List<DynamicObject> declares,
                                        ModelVersionEnum version, String source){
        if("ext".equals(source)){
            ids = declares.stream()
                    .filter(v -> "unpaid".equals(v.getString("paystatus")))
                    .map(v -> v.getLong("id")).collect(Collectors.toList());
        }
        if(EmptyCheckUtils.isEmpty(ids)){
            return;
        }

        if(ModelVersionEnum.MODEL3.getVersion().equals(version.getVersion())){
            DispatchServiceHelper.invokeBizService("taxc",
                    "bdtaxr", "MultiDeclarePayApplyService",
                    "cancelPay", new Object[]{ids});
        }else{
            DispatchServiceHelper.invokeBizService("taxc",
                    "bdtaxr", "DeferPayApplyService",
                    "cancelPay", new Object[]{ids});
        }
    }

    /**
     * 申报主表改变事件
     * {"ids":ids,"operate":operate,"source":source,"version":version,"extParam":extParam,"appId":"bdtaxr"}
     */
    public static void triggerDeclareMainEvent(List<Long> ids, List<DynamicObject> declares,
                                                ModelVersionEnum version, DeclareOperationEnum operate,
                                                String source, Map<String, Object> extParam){
        // An empty or null id list publishes nothing.
        if (CollectionUtils.isEmpty(ids)) {
            logger.info("DeclareMainBusiness.triggerDeclareMainEvent ids is Empty.");
            return;
        }
        try{
            logger.info("DeclareMainBusiness.triggerDeclareMainEvent start.");
            String eventNumber = "bdtaxr_declaremain_change";
            // The payload is sent as a JSON string. A null operate or version is sent as a null
            // value, and extParam is passed through as given.
            Map<String, Object> params = new HashMap<>();
            params.put("ids", ids);
            params.put("operate", operate != null ? operate.getOperation() : null);
            params.put("source", source);
            params.put("version", version != null ? version.getVersion() : null);
            params.put("extParam", extParam);
            params.put("appId", "bdtaxr");
            EventServiceHelper.triggerEventSubscribe(eventNumber, JSONUtils.toString(params));
        }catch (Exception e){//不影响正常业务处理
            logger.error("DeclareMainBusiness.triggerDeclareMainEvent error."+e.getMessage(), e);
        }
    }

    /**
     * 对同步的数据进行不同表格的处理
     */
    private static List<DynamicObject> transferData(List<DynamicObject> declares) {
        // The output keeps the input order and size, with one entry per record, whether it was
        // converted or not.
        List<DynamicObject> model2List = new ArrayList<>(declares.size());
        for(DynamicObject declare:declares){
            if(MultiTableEnum.TSCOO1.getDeclareMainTable().equals(declare.getDataEntityType().getName())){
                //对模型3.0申报记录转成模型2.0申报记录
                model2List.add(transferModel3ToModel2(declare));
            } else {
                model2List.add(declare);
            }
        }
        return model2List;
    }

    /**
     * 模型3.0申报主表转模型2.0申报主表
     */
    public static DynamicObject transferModel3ToModel2(DynamicObject declare){
        // The field map's keys are 2.0 field names and its values are 3.0 field names. Every
        // mapped field is copied from the 3.0 record onto a new nsrxx object, and the map is
        // fetched again on every call.
        DynamicObject newDeclare = new DynamicObject(MetadataServiceHelper.getDataEntityType(
                "tcvat_nsrxx"));
        for(Map.Entry<String, String> entry:getModel2ToModel3FieldMap().entrySet()){
            // On the 3.0 side, "type" holds a template type object, so only its id is copied. A
            // missing template type stores null.
            if("type".equals(entry.getKey())){
                DynamicObject templateType = (DynamicObject) declare.get(entry.getValue());
                if(templateType != null){
                    newDeclare.set(entry.getKey(),templateType.get("id"));
                } else {
                    newDeclare.set(entry.getKey(),null);
                }
                continue;
            }
            newDeclare.set(entry.getKey(),declare.get(entry.getValue()));
        }

        return newDeclare;
    }

    /**
     * 模型2.0的数据转模型3.0的数据
     */
    public static DynamicObject transferModel2ToModel3(DynamicObject declare){
        // This builds a TSCOO1 main-table object by copying each mapped field from its 2.0 name to
        // its 3.0 name.
        DynamicObject newDeclare = new DynamicObject(MetadataServiceHelper.getDataEntityType(
                MultiTableEnum.TSCOO1.getDeclareMainTable()));
        for(Map.Entry<String, String> entry:getModel2ToModel3FieldMap().entrySet()){
            if("type".equals(entry.getKey())){
                // The 2.0 type id is wrapped in a new tpo_template_type object that has only its
                // id set.
                DynamicObject templateType = new DynamicObject(EntityMetadataCache.getDataEntityType("tpo_template_type"));
                templateType.set("id",declare.get(entry.getKey()));
                newDeclare.set(entry.getValue(),templateType);
                continue;
            }
            newDeclare.set(entry.getValue(),declare.get(entry.getKey()));
        }
        // The id and billno of the 2.0 record are recorded as the source bill of the new 3.0
        // object.
        newDeclare.set("sourcebillid",declare.getLong("id"));
        newDeclare.set("sourcebillno",declare.getString("billno"));
        return newDeclare;
    }

    private static Map<String,String> getModel2ToModel3FieldMap() {
        // This returns the data part of the helper's result; the map is not cached here.
        return DeclareMainServiceHelper.getModel2ToModel3FieldMap().getData();
    }

    /**
     * 从申报主表数据获取模板
     */
    public static Long getTemplateIdByDeclareMainReport(DynamicObject mainReport){
        // Returns null when the template field that was chosen is empty.
        DynamicObject template =getTemplateByDeclareMainReport(mainReport) ;
        if(template!= null){
            return template.getLong("id");
        }
        return null;
    }

    public static DynamicObject getTemplateByDeclareMainReport(DynamicObject mainReport){
        // For template types in the new-template list, the template is read from multitemplateid;
        // for all others, it is read from templateid. For example, "qysdsnb" reads
        // multitemplateid.
        String templateType = mainReport.getString("templatetype.id");
        boolean newTempalte = TemplateTypeBusiness.isNewTemplate(templateType);
        if(newTempalte){
            return mainReport.getDynamicObject("multitemplateid");
        }
        return mainReport.getDynamicObject("templateid");
    }
}
