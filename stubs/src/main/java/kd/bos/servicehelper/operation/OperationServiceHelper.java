// Stand-in for the host's operation service: runs an operation of an entity (save, submit, audit, unsubmit,
// unaudit, delete or a plug-in-only one) through the op plug-ins registered for it in the entity's metadata
// file ("operations": {key: {"type": ..., "plugins": [class names]}}), in the host's order, and persists.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;

public class OperationServiceHelper {
    private static final Map<String, String> STATUS_BY_TYPE = new HashMap<>();

    static {
        STATUS_BY_TYPE.put("submit", "B");
        STATUS_BY_TYPE.put("audit", "C");
        STATUS_BY_TYPE.put("unsubmit", "A");
        STATUS_BY_TYPE.put("unaudit", "A");
    }

    /** Runs the operation on the stored records with these primary keys. */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        List<DynamicObject> found = new ArrayList<>();
        OperationResult result = new OperationResult();
        for (Object pk : pks) {
            DynamicObject obj = ORM.loadByPk(type, pk);
            if (obj == null) {
                result.getAllErrorInfo().add(new OperateErrorInfo(pk, "data " + pk + " of " + entityNumber + " does not exist"));
                result.setSuccess(false);
            } else {
                found.add(obj);
            }
        }
        return run(operationKey, type, found, option, result);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        List<DynamicObject> objs = new ArrayList<>();
        for (DynamicObject obj : dataEntities) {
            if (obj != null) {
                objs.add(obj);
            }
        }
        return run(operationKey, EntityMetadataCache.getDataEntityType(entityNumber), objs, option, new OperationResult());
    }

    private static OperationResult run(String key, MainEntityType type, List<DynamicObject> objs, OperateOption option, OperationResult result) {
        JSONObject operations = EntityMetadataCache.getMetadata(type.getName()).getJSONObject("operations");
        JSONObject opMeta = operations == null || operations.getJSONObject(key) == null ? new JSONObject() : operations.getJSONObject(key);
        String opType = opMeta.containsKey("type") ? opMeta.getString("type") : key;
        Map<String, Object> operateMeta = new HashMap<>();
        operateMeta.put("key", key);
        operateMeta.put("type", opType);
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (Object className : opMeta.getJSONArray("plugins") == null ? new ArrayList<>() : opMeta.getJSONArray("plugins")) {
            try {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName((String) className).getDeclaredConstructor().newInstance();
                plugin.setBillEntityType(type);
                plugin.setOperateMeta(operateMeta);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // The stand-in always loads whole records, so the asked fields only need to be collected.
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(p -> p.onPreparePropertys(prepare));
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        plugins.forEach(p -> p.onAddValidators(addValidators));
        for (AbstractValidator validator : addValidators.getValidators()) {
            validator.setOperateKey(key);
            validator.setEntityKey(type.getName());
            validator.setDataEntities(objs.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
            validator.validate();
            result.getAllErrorInfo().addAll(validator.getErrors());
            result.setSuccess(result.isSuccess() && validator.getErrors().isEmpty());
            objs.removeAll(validator.getFailed());
        }
        if (objs.isEmpty()) {
            return result;
        }
        DynamicObject[] dataEntities = objs.toArray(new DynamicObject[0]);
        // The host runs these steps in one database transaction and rolls it back when a plug-in
        // fails. This stub opens no transaction, so records already persisted stay written if a
        // later plug-in throws. Only KDBizException is turned into a failed result here.
        try {
            plugins.forEach(p -> p.beforeExecuteOperationTransaction(new BeforeOperationArgs(key, dataEntities)));
            plugins.forEach(p -> p.beginOperationTransaction(new BeginOperationTransactionArgs(key, dataEntities)));
            persist(opType, type, dataEntities);
            objs.forEach(obj -> result.getSuccessPkIds().add(obj.getPkValue()));
            plugins.forEach(p -> p.endOperationTransaction(new EndOperationTransactionArgs(key, dataEntities)));
            plugins.forEach(p -> p.afterExecuteOperationTransaction(new AfterOperationArgs(key, dataEntities)));
        } catch (KDBizException e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    private static void persist(String opType, MainEntityType type, DynamicObject[] dataEntities) {
        if ("delete".equals(opType)) {
            for (DynamicObject obj : dataEntities) {
                ORM.delete(type, obj.getPkValue());
            }
            return;
        }
        if (!"save".equals(opType) && !STATUS_BY_TYPE.containsKey(opType)) {
            return;
        }
        // The stub sets the status without checking the current one. For example, auditing a bill
        // still in A turns it into C here, where the host's audit operation rejects a bill that
        // has not been submitted.
        for (DynamicObject obj : dataEntities) {
            if (STATUS_BY_TYPE.containsKey(opType) && obj.containsProperty("billstatus")) {
                obj.set("billstatus", STATUS_BY_TYPE.get(opType));
            }
            ORM.save(obj);
        }
    }
}
