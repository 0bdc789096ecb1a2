/*
 * Keeps one change record per change bill, linking it to its source bill together with the changer
 * and the change date. saveChangeResume creates or refreshes the records and marks them not valid,
 * and volidChangeResume later flips them to valid. Saving a bill's record again resets it to not
 * valid.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.common.constant.bd.changemodel.XBillConstant;
import kd.taxc.bdtaxr.common.enums.changemodel.BizValidStatusEnum;

/**
 * 变更履历 (bdtaxr_changeresume): one record per change bill, naming the change bill and the source bill it
 * changes; valid once the change bill is audited.
 */
public class ChangeResumeBusiness {

    public static final String ENTITY = "bdtaxr_changeresume";

    /** Writes or rewrites the change record of each change bill, not yet valid. */
    public static void saveChangeResume(DynamicObject[] xBills) {
        // The current user is loaded once and stamped on every record of the batch.
        DynamicObject user = BusinessDataServiceHelper.loadSingle(UserServiceHelper.getCurrentUserId(), "bos_user");
        List<DynamicObject> resumes = new ArrayList<>(xBills.length);
        for (DynamicObject xBill : xBills) {
            String xEntity = xBill.getDataEntityType().getName();
            // Looks up an existing record by change-bill id and entity, so saving the same bill
            // again updates its record instead of adding a second one.
            DynamicObject resume = BusinessDataServiceHelper.loadSingle(ENTITY, "", new QFilter[]{
                    new QFilter("xbillid", "=", xBill.getPkValue()), new QFilter("xbillentity", "=", xEntity)});
            if (resume == null) {
                resume = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            }
            resume.set("xbillid", xBill.getPkValue());
            resume.set("xbillentity", xEntity);
            resume.set(XBillConstant.SOURCEBILLID, xBill.get(XBillConstant.SOURCEBILLID));
            resume.set(XBillConstant.SOURCEBILLENTITY, xBill.get(XBillConstant.SOURCEBILLENTITY));
            resume.set("changer", user);
            resume.set("changedate", new Date());
            // Every save resets the record to not valid, even if it was valid before.
            resume.set(XBillConstant.CHANGEACTIVESTATUS, BizValidStatusEnum.UNVALID.getValue());
            resumes.add(resume);
        }
        // All records are saved in one call after the loop.
        SaveServiceHelper.save(resumes.toArray(new DynamicObject[0]));
    }

    /** Makes the change records of these change bills valid. */
    public static void volidChangeResume(List<Long> xBillIds) {
        // Matches records by change-bill id only; the bill entity is not part of this filter.
        DynamicObject[] resumes = BusinessDataServiceHelper.load(ENTITY, "", new QFilter[]{new QFilter("xbillid", "in", xBillIds)});
        for (DynamicObject resume : resumes) {
            // Only the status changes; changer and change date keep the values from the last save.
            resume.set(XBillConstant.CHANGEACTIVESTATUS, BizValidStatusEnum.VALID.getValue());
        }
        SaveServiceHelper.update(resumes);
    }
}
