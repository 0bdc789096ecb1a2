/*
 * Reads change-model records and derives from them what the change-bill steps need: the control
 * fields of each bill part, the fields audit may write back, the condition validations of an
 * operation and the plug-in hook to call. A model is looked up by source-bill or change-bill
 * entity on every call. A change-bill entity with no model yields empty results, not an error.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.bd.changemodel.XBillConstant;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 变更模型配置 (bdtaxr_changemodel): which change bill (xbill) changes which source bill (srcbill), the field
 * mappings between them, the control fields of each bill part, the condition validations per operation and the
 * plug-in class whose hook methods run around the change steps.
 */
public class ChangeModelBusiness {

    public static final String ENTITY = "bdtaxr_changemodel";

    /** Key of the bill header in the control map. */
    public static final String BILL = "_bill";

    public static DynamicObject getChangeModel4SrcBill(String srcEntity) {
        // Returns null when no model names this source entity.
        return BusinessDataServiceHelper.loadSingle(ENTITY, "", new QFilter[]{new QFilter("srcbill", "=", srcEntity)});
    }

    public static DynamicObject getChangeModel4XBill(String xEntity) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, "", new QFilter[]{new QFilter("xbill", "=", xEntity)});
    }

    /**
     * The control fields by bill part: "_bill" holds the header's "number" and "status" field keys, each entry
     * key its "changetype" and "srcid" field keys.
     */
    public static Map<String, Map<String, String>> getXBillEntryAndOp(DynamicObject changeModel) {
        // Keyed by the row's entitykey, then by fieldtype to fieldkey, and a later row with the
        // same pair overwrites the earlier one; rows (_bill, number, billno) and (entry1, srcid,
        // srcid1) give {_bill: {number: billno}, entry1: {srcid: srcid1}}.
        Map<String, Map<String, String>> entryAndOp = new HashMap<>(8);
        for (DynamicObject row : changeModel.getDynamicObjectCollection("controlentity")) {
            entryAndOp.computeIfAbsent(row.getString("entitykey"), k -> new HashMap<>(4))
                    .put(row.getString("fieldtype"), row.getString("fieldkey"));
        }
        return entryAndOp;
    }

    /**
     * Runs the hook method of the model's plug-in class on the bill, when the model names a plug-in class and the
     * class has a public method of this name taking the bill.
     */
    public static void excutePluginMethod(DynamicObject changeModel, String methodName, DynamicObject bill) {
        String className = changeModel.getString("plugin");
        // No plug-in class configured means there is no hook to run.
        if (ChangeModelUtil.isNull(className)) {
            return;
        }
        try {
            Method method;
            try {
                // getMethod finds only a public method whose single parameter is exactly
                // DynamicObject; a missing method is skipped silently, but a missing class still
                // fails below.
                method = Class.forName(className).getMethod(methodName, DynamicObject.class);
            } catch (NoSuchMethodException e) {
                return;
            }
            // A new instance is made through the no-argument constructor on every call, so
            // instance fields do not carry over between hooks.
            method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), bill);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the hook are unwrapped: runtime ones are rethrown unchanged, so
            // business exceptions reach the caller as they are, and checked ones are wrapped in
            // IllegalStateException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Class not found, no usable constructor or a failed instantiation all end here.
            throw new IllegalStateException(e);
        }
    }

    /** The entries of an entity with, under each, its sub-entries. */
    public static List<EntityType> getChildEntities(IDataEntityType entityType) {
        // Depth-first: each entry is followed by its own sub-entries before the next entry, so
        // entries A (with sub-entry A1) and B give A, A1, B.
        List<EntityType> children = new ArrayList<>();
        for (IDataEntityProperty prop : entityType.getProperties()) {
            if (prop instanceof DynamicCollectionProperty) {
                EntityType child = (EntityType) ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType();
                children.add(child);
                children.addAll(getChildEntities(child));
            }
        }
        return children;
    }

    /**
     * The header fields of a change bill that its audit writes back to the source bill: the mapped header fields,
     * less the change bill's own number and status fields.
     */
    public static String[] getCanWritebackProperty(DynamicObjectType xBillType) {
        // Header control fields are stored under BILL, so the header is handled as the part with
        // that key.
        return getCanWritebackProperty(xBillType, BILL);
    }

    /** The fields of one entry (or sub-entry) of a change bill that are written back: the mapped ones, less its control fields. */
    public static String[] getCanWritebackProperty(DynamicObjectType xBillType, String entryKey) {
        DynamicObject changeModel = getChangeModel4XBill(xBillType.getName());
        if (changeModel == null) {
            return new String[0];
        }
        // A part with no control rows gets an empty map, so no field is excluded as a control
        // field.
        Map<String, String> control = getXBillEntryAndOp(changeModel).getOrDefault(entryKey, new HashMap<>(0));
        // The LinkedHashSet drops fields mapped more than once and keeps the mapping order.
        Set<String> fields = new LinkedHashSet<>();
        for (DynamicObject mapping : changeModel.getDynamicObjectCollection("mappingentity")) {
            // targetfieldname is a dotted path whose first segment names the bill part; the
            // localized header caption maps to BILL, and any other segment is taken as an entry
            // key.
            String[] target = mapping.getString("targetfieldname").split("\\.");
            String part = ResManager.loadKDString("单据头", "BillTransferService_0", "taxc-bdtaxr-base").equals(target[0]) ? BILL : target[0];
            String field = mapping.getString("targetfield");
            // A field is kept only if it belongs to this part, has a source field mapped, is not
            // one of the part's control fields and is not the id; a header mapping onto taxamount
            // is written back, while one onto the header's status control field is not.
            if (part.equals(entryKey) && !ChangeModelUtil.isNull(mapping.getString("sourcefieldname"))
                    && !control.containsValue(field) && !XBillConstant.ID.equals(field)) {
                fields.add(field);
            }
        }
        return fields.toArray(new String[0]);
    }

    /** The condition validations the model configures for this operation of the change bill. */
    public static List<ConditionValidation> getValidConditionList(String xEntity, String opKey) {
        List<ConditionValidation> validations = new ArrayList<>();
        DynamicObject changeModel = getChangeModel4XBill(xEntity);
        // No model means no extra validations for this bill.
        if (changeModel == null) {
            return validations;
        }
        for (DynamicObject row : changeModel.getDynamicObjectCollection("validentity")) {
            // Each row of this operation becomes one validation whose condition is fieldkey,
            // compare and value as a QFilter, carrying the row's message.
            if (row.getString("opkey").equals(opKey)) {
                ConditionValidation validation = new ConditionValidation();
                validation.setCondition(new QFilter(row.getString("fieldkey"), row.getString("compare"), row.getString("value")));
                validation.setMessage(row.getString("message"));
                validations.add(validation);
            }
        }
        return validations;
    }
}
