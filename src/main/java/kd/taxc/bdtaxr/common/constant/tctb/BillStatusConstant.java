/*
 * Tells whether a bill is in the audited status.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 单据状态常量
 */
public class BillStatusConstant {

    private static final String BILLSTATUS = "billstatus";

    /**
     * 已审核
     */
    private static final String AUDIT = "C";

    /**
     * 单据是否已审核
     */
    public static boolean isBillStatus(DynamicObject doc) {
        // The constant is compared first, so a missing status yields false instead of throwing.
        return AUDIT.equals(doc.getString(BILLSTATUS));
    }
}
