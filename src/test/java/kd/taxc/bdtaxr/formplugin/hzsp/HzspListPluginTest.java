/*
 * Opens the summary-bill list of test_hzspbill with org and billno custom params and checks they
 * become the default values of the first common filter column and the first fast filter column. It
 * then saves two summary bills, each linked to a business bill from HzspFixture, and drives the
 * viewbiz list operation. On the linked bill, viewbiz opens a list whose link-query ids start with
 * that business bill. On the bill whose entry is marked with change status C, and on a two-row
 * selection, it only posts a message.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.bizBill;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.last;
import static kd.taxc.bdtaxr.formplugin.hzsp.HzspFixture.summaryBill;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

class HzspListPluginTest {

    @Test
    void summaryListPresetsItsFiltersAndOpensTheBusinessBillsOfOneRow() {
        HzspFixture.billType("");
        long b1 = bizBill("B1", "2026-11", "10");
        DynamicObject linked = summaryBill(b1);
        DynamicObject deleted = summaryBill(bizBill("B2", "2026-11", "20"));
        // The change status is set after the fixture builds the bill and before the save, so it is
        // the stored value. This bill is the one for which viewbiz later reports that no linked
        // business bill exists.
        deleted.getDynamicObjectCollection("entryentity").get(0).set("changestatus", "C");
        OperationServiceHelper.executeOperate("save", "test_hzspbill", new DynamicObject[]{linked, deleted}, OperateOption.create());

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("test_hzspbill");
        parameter.setCustomParam("org", HzspFixture.ORG_A);
        parameter.setCustomParam("billno", linked.getString("billno"));
        ListView list = (ListView) FormView.open(parameter);
        assertEquals(String.valueOf(HzspFixture.ORG_A), list.getFilterContainer().getCommonFilterColumns().get(0).getDefaultValue());
        assertEquals(linked.getString("billno"), list.getFilterContainer().getFastFilterColumns().get(0).getDefaultValue());

        list.selectRows(linked.getPkValue());
        list.invokeOperation("viewbiz");
        ListShowParameter shown = (ListShowParameter) last(list.getShownForms()).getFormShowParameter();
        // Only the first link-query id is compared, so extra ids in the shown list would not fail
        // this check.
        assertEquals(Collections.singletonList(b1), Collections.singletonList(shown.getLinkQueryPkIdCollection().get(0).getId()));

        list.selectRows(deleted.getPkValue());
        list.invokeOperation("viewbiz");
        assertEquals("不存在关联业务单。", last(list.getMessages()));
        // viewbiz takes exactly one row; the message puts the selection count, here 2, into its
        // text.
        list.selectRows(linked.getPkValue(), deleted.getPkValue());
        list.invokeOperation("viewbiz");
        assertEquals("请选择一行数据，您当前选择了“2”行。", last(list.getMessages()));
    }
}
