/*
 * Builds the field-key lists that the change-bill operations load: the fixed source and validity
 * fields, the control fields from the change model and, for audit, the mapped target fields.
 * Header fields are bare keys, while entry fields are prefixed with the entry key and a dot. Save
 * and submit need the same list, and audit adds to it.
 */
package kd.taxc.bdtaxr.business.changemodel.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.common.constant.bd.changemodel.XBillConstant;

/**
 * The fields of a change bill that its save, submit and audit steps read, for the operations to load.
 */
public class FieldKeysHelper {

    public static Collection<String> getFieldKeys4XbillSave(String xEntity) {
        return controlFieldKeys(xEntity);
    }

    public static Collection<String> getFieldKeys4XbillSubmit(String xEntity) {
        return controlFieldKeys(xEntity);
    }

    /** Audit writes the mapped fields back, so it also needs them. */
    public static Collection<String> getFieldKeys4XbillAudit(String xEntity) {
        // Starts from the control list and appends the mapping targets; duplicates are not
        // removed, so a field can appear twice.
        List<String> keys = controlFieldKeys(xEntity);
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xEntity);
        if (changeModel != null) {
            String head = ResManager.loadKDString("单据头", "BillTransferService_0", "taxc-bdtaxr-base");
            for (DynamicObject mapping : changeModel.getDynamicObjectCollection("mappingentity")) {
                // The first path segment is the localized header caption for header fields,
                // otherwise the entry key.
                String part = mapping.getString("targetfieldname").split("\\.")[0];
                // A header target taxamount gives taxamount, and an entry1 target price gives
                // entry1.price.
                keys.add(head.equals(part) ? mapping.getString("targetfield") : part + "." + mapping.getString("targetfield"));
            }
        }
        return keys;
    }

    private static List<String> controlFieldKeys(String xEntity) {
        List<String> keys = new ArrayList<>(16);
        keys.add(XBillConstant.SOURCEBILLID);
        keys.add(XBillConstant.SOURCEBILLENTITY);
        keys.add(XBillConstant.SOURCEBILLSTATUS);
        keys.add(XBillConstant.CHANGEACTIVESTATUS);
        keys.add(XBillConstant.CHANGEACTIVER);
        keys.add(XBillConstant.CHANGEACTIVEDATE);
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xEntity);
        // Without a model only the six fixed fields are returned.
        if (changeModel == null) {
            return keys;
        }
        for (Map.Entry<String, Map<String, String>> part : ChangeModelBusiness.getXBillEntryAndOp(changeModel).entrySet()) {
            for (String field : part.getValue().values()) {
                // A control map {_bill: {number: billno}, entry1: {srcid: srcid1}} adds billno and
                // entry1.srcid1.
                keys.add(ChangeModelBusiness.BILL.equals(part.getKey()) ? field : part.getKey() + "." + field);
            }
        }
        return keys;
    }
}
