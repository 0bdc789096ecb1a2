/*
 * Drives the list plug-in's SQL export end to end on a test_order list: it saves orders, selects
 * rows, invokes exportdatasourcesql and reads back the zipped file whose URL the view recorded
 * last. The first test walks the branches in order, and each step adds state the next one depends
 * on: no selection, then no scheme, then one scheme that exports directly, then two schemes that
 * open a picker. The second test uses a list whose plug-in reports encryption and checks that the
 * picker path ends in the export failure message with no download.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.dataexportmodel.task.ExportDataSourceTaskTest;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;

class DataExportModelSQLPluginTest {

    /** An app's list plug-in that exports encrypted. */
    public static class EncryptingSQLPlugin extends DataExportModelSQLPlugin {
        @Override
        protected boolean isEncryption() {
            return true;
        }
    }

    /**
     * Saves a new test_order with the given billno and returns it, so callers can select it by its
     * primary key.
     */
    private static DynamicObject order(String billno) {
        DynamicObject order = BusinessDataServiceHelper.newDynamicObject("test_order");
        order.set("billno", billno);
        SaveServiceHelper.save(new DynamicObject[]{order});
        return order;
    }

    private static ListView orderList() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("test_order");
        return (ListView) FormView.open(parameter);
    }

    /**
     * Takes the newest URL the view has produced, loads that file and unzips it into text lines;
     * after repeated exports this reads only the latest file.
     */
    private static List<String> download(FormView view) throws IOException {
        return ExportDataSourceTaskTest.unzip(PreScriptedFileBusiness.loadFileContent(view.getUrls().get(view.getUrls().size() - 1)));
    }

    @Test
    void exportsTheSelectedBillsWithTheOnlySchemeOrThePickedOne() throws IOException {
        DynamicObject o1 = order("O1");
        order("O2");
        ListView list = orderList();
        list.invokeOperation("exportdatasourcesql");
        // With no row selected, the operation stops at the selection prompt before it looks for a
        // scheme.
        assertEquals(Arrays.asList("请选择要导出的数据。"), list.getMessages());
        list.selectRows(o1.getPkValue());
        list.invokeOperation("exportdatasourcesql");
        // subList(1, 2) skips the first message because the view keeps earlier ones; this second
        // run got past selection and found no scheme for test_order.
        assertEquals(Arrays.asList("数据导出方案未维护，请先维护。"), list.getMessages().subList(1, 2));

        DynamicObject first = ExportDataSourceTaskTest.scheme("test_order");
        SaveServiceHelper.save(new DynamicObject[]{first});
        // With exactly one saved scheme the export runs without a picker; only O1 was selected, so
        // the single INSERT line carries 'O1' and not 'O2'.
        list.invokeOperation("exportdatasourcesql");
        List<String> lines = download(list);
        assertEquals(1, lines.size());
        assertEquals(true, lines.get(0).startsWith("INSERT INTO t_test_order (") && lines.get(0).contains("'O1'"), lines.get(0));

        DynamicObject second = ExportDataSourceTaskTest.scheme("test_order");
        SaveServiceHelper.save(new DynamicObject[]{second});
        // A second scheme makes the operation open bdtaxr_selectexportmodel instead of exporting,
        // with the first scheme preselected.
        list.invokeOperation("exportdatasourcesql");
        FormView picker = list.getShownForms().get(list.getShownForms().size() - 1);
        assertEquals("bdtaxr_selectexportmodel", picker.getFormShowParameter().getFormId());
        assertEquals(first.getPkValue(), ((DynamicObject) picker.getModel().getValue("exportmodel")).getPkValue());
        // The first filter on the picker's exportmodel F7 holds exactly the two scheme ids of
        // test_order, in the order they were saved.
        QFilter f7 = ((ListShowParameter) ((BasedataEdit) picker.getControl("exportmodel")).selectF7(0).getFormShowParameter())
                .getListFilterParameter().getQFilters().get(0);
        assertEquals(Arrays.asList(first.getPkValue(), second.getPkValue()), f7.getValue());
        picker.getModel().setValue("exportmodel", second.getPkValue());
        picker.invokeOperation("ok");
        // Confirming in the picker adds a second URL to the list view, not to the picker; both
        // schemes come from the same helper, so the file matches the first export line for line.
        assertEquals(2, list.getUrls().size());
        assertEquals(lines, download(list));
    }

    @Test
    void thePickedSchemeKeepsTheListsEncryption() {
        DynamicObject order = BusinessDataServiceHelper.newDynamicObject("test_secretorder");
        SaveServiceHelper.save(new DynamicObject[]{order});
        SaveServiceHelper.save(new DynamicObject[]{ExportDataSourceTaskTest.scheme("test_secretorder")});
        SaveServiceHelper.save(new DynamicObject[]{ExportDataSourceTaskTest.scheme("test_secretorder")});
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("test_secretorder");
        ListView list = (ListView) FormView.open(parameter);
        list.selectRows(order.getPkValue());
        list.invokeOperation("exportdatasourcesql");
        // The first shown form is the picker, because two schemes exist; confirming it runs the
        // export under the list's encryption setting.
        list.getShownForms().get(0).invokeOperation("ok");
        // encryption needs FileEncryptorUtil, which is not written: the task's own error, no download
        assertEquals(Arrays.asList("导出失败，请查看日志分析。"), list.getMessages());
        assertEquals(0, list.getUrls().size());
    }
}
