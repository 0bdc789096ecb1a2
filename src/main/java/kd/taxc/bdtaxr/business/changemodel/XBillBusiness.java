/*
 * Marks a batch of change bills valid, stamping the current user and time as valider and valid
 * date, and updates them in one call. The user is loaded once, so every bill of the batch gets the
 * same valider, while the date is taken per bill.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.common.constant.bd.changemodel.XBillConstant;
import kd.taxc.bdtaxr.common.enums.changemodel.BizValidStatusEnum;

/**
 * 变更单 (X bill): the change bills.
 */
public class XBillBusiness {

    /** Makes audited change bills valid: valid status, the current user as valider and now as valid date, saved. */
    public static void volidXbill(DynamicObject[] xBills) {
        DynamicObject user = BusinessDataServiceHelper.loadSingle(UserServiceHelper.getCurrentUserId(), "bos_user");
        for (DynamicObject xBill : xBills) {
            xBill.set(XBillConstant.CHANGEACTIVESTATUS, BizValidStatusEnum.VALID.getValue());
            xBill.set(XBillConstant.CHANGEACTIVER, user);
            xBill.set(XBillConstant.CHANGEACTIVEDATE, new Date());
        }
        // The passed bills are changed in place and written with update, so they must already
        // exist.
        SaveServiceHelper.update(xBills);
    }
}
