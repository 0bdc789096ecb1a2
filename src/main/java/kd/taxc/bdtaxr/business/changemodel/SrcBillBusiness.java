/*
 * Updates the source bills of change bills: it marks them as changing, writes audited change bills
 * back through BillTransferService, and computes the next version number. Source bills are
 * reloaded by the id and entity that each change bill stores.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.service.impl.BillTransferService;
import kd.taxc.bdtaxr.common.constant.bd.changemodel.XBillConstant;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 源单: the source bills of change bills.
 */
public class SrcBillBusiness {

    /** The version a source bill gets from its next change: its version plus one (a blank version counts as 0). */
    public static String getNewVersion(DynamicObject srcBill) {
        String version = srcBill.getString("version");
        // A blank version gives 1; otherwise the trimmed text must be an integer, so " 3 " gives
        // 4, and a non-numeric version throws NumberFormatException.
        return String.valueOf(ChangeModelUtil.isNull(version) ? 1 : Integer.parseInt(version.trim()) + 1);
    }

    /** Flags the source bills of saved change bills as changing. */
    public static void updateSrcBill4BizChange(DynamicObject[] xBills) {
        DynamicObject[] srcBills = loadSrcBills(xBills);
        for (DynamicObject srcBill : srcBills) {
            // Only the change status is set; the rest of each loaded source bill is written back
            // as loaded.
            srcBill.set("changestatus", BizChangeStatusEnum.CHANGING.getValue());
        }
        SaveServiceHelper.update(srcBills);
    }

    /** Writes audited change bills back to their source bills and saves those. */
    public static void reserveSrcBill(DynamicObject[] xBills) {
        DynamicObject[] srcBills = new BillTransferService().reserveSrcBill(xBills);
        // Nothing is saved when the transfer returns no source bills.
        if (!ChangeModelUtil.isNull(srcBills)) {
            SaveServiceHelper.update(srcBills);
        }
    }

    private static DynamicObject[] loadSrcBills(DynamicObject[] xBills) {
        // One source id per change bill, in the same order.
        List<Long> ids = Stream.of(xBills).map(bill -> bill.getLong(XBillConstant.SOURCEBILLID)).collect(Collectors.toList());
        // The entity is read from the first change bill, so the array must not be empty and all
        // its bills must share one source entity.
        return CommonDataBusiness.load(ids, xBills[0].getString(XBillConstant.SOURCEBILLENTITY));
    }
}
