/*
 * Pass-through layer between DtxMessageBusiness and DtxMessageDao. Both methods forward their
 * arguments unchanged and return the objects the DAO loads.
 */
package kd.taxc.bdtaxr.business.dtx.message;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class DtxMessageService {

    public static DynamicObject[] getPublishMessage(String selectFields) {
        return DtxMessageDao.getPublishMessage(selectFields);
    }

    public static DynamicObject[] getDataById(Collection<Long> ids, String selectFields) {
        return DtxMessageDao.getDataById(ids, selectFields);
    }
}
