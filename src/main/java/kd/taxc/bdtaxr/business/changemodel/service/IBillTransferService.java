/*
 * Converts between source and change bills. generateXBill builds change bills either from loaded
 * source bills or from one bill's id and entity. reserveSrcBill returns the source bills with the
 * audited change bills written back, and the caller saves them.
 */
package kd.taxc.bdtaxr.business.changemodel.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 单据转换: builds change bills from source bills and writes audited change bills back to their source bills.
 */
public interface IBillTransferService {

    DynamicObject[] generateXBill(DynamicObject[] srcBills);

    DynamicObject generateXBill(Long srcBillId, String srcBillEntity);

    DynamicObject[] reserveSrcBill(DynamicObject[] xBills);
}
