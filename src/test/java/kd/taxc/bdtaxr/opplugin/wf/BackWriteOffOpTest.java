/*
 * Runs the backwriteoff operation on the test_wfrecord rows made by one manual write-off.
 * WfFixture builds an organisation, an invoice and voucher rows, each of 80, and
 * WfBusiness.wfManual writes them off. The batch number that wfManual returns is used to find the
 * records the operation receives.
 */
package kd.taxc.bdtaxr.opplugin.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfBusiness;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfBusinessTest;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfFixture;
import kd.taxc.bdtaxr.common.dto.writeoff.WfManualDto;

class BackWriteOffOpTest {

    @Test
    void backWriteOffOperationUndoesTheSelectedRecords() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-op");
        long invoice = WfFixture.invoice(org, "INV-OP", "A", "80");
        long[] rows = WfFixture.voucher(org, "V-OP", "A", "80");
        WfManualDto done = new WfBusiness().wfManual(WfBusinessTest.manual(f, org, WfBusinessTest.ids(invoice, rows), false));
        Object[] ids = QueryServiceHelper.query("test_wfrecord", "id", new QFilter[]{new QFilter("wfseq", "=", done.getWfBatchNo())})
                .stream().map(r -> r.get("id")).toArray();

        // The operation gets primary keys only, so it loads the records itself.
        OperationResult result = OperationServiceHelper.executeOperate("backwriteoff", "test_wfrecord", ids, OperateOption.create());

        assertTrue(result.isSuccess());
        // An "in" query over the same ids that returns nothing shows that every selected record
        // was deleted.
        assertEquals(0, QueryServiceHelper.query("test_wfrecord", "id", new QFilter[]{new QFilter("id", "in", ids)}).size());
        // The invoice and the first voucher row must both read 0/80 after the undo.
        assertEquals("0/80", WfFixture.amounts(WfFixture.INVOICE, invoice));
        assertEquals("0/80", WfFixture.amounts(WfFixture.VOUCHER, rows[0]));
    }
}
