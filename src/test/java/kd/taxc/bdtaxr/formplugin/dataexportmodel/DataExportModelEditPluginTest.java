/*
 * Drives the export-scheme bill form bdtaxr_exportmodel. newScheme saves an app and, through
 * ExportDataSourceTaskTest, entity objects for test_bill and test_billlog, then opens the form and
 * sets maintable. The plug-in fills number, name, app and the main entry row from that choice. The
 * test adds a related source through the newdatasource dialog, then checks that the main table
 * cannot be cleared or its row deleted, and saves.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.dataexportmodel.task.ExportDataSourceTaskTest;

class DataExportModelEditPluginTest {

    /**
     * Collects each sub-entry row's fromfield, sorted so the result does not depend on row order.
     */
    static List<String> tables(DynamicObject row) {
        return row.getDynamicObjectCollection("subentryentity").stream().map(s -> s.getString("fromfield")).sorted().collect(Collectors.toList());
    }

    /**
     * Lists the item values of a combo control in the order the control holds them.
     */
    static List<String> items(FormView view, String combo) {
        return ((ComboEdit) view.getControl(combo)).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    /** A new scheme on test_bill, as the user starts it by choosing the main table. */
    static FormView newScheme() {
        // appid is expected to resolve to this testapp once maintable is set.
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        app.set("number", "testapp");
        SaveServiceHelper.save(new DynamicObject[]{app});
        DynamicObject bill = ExportDataSourceTaskTest.entityObject("test_bill");
        bill.set("name", "测试单据");
        SaveServiceHelper.save(new DynamicObject[]{bill});
        ExportDataSourceTaskTest.entityObject("test_billlog");
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("bdtaxr_exportmodel");
        FormView view = FormView.open(parameter);
        // Setting maintable triggers the filling checked below, so every record it looks up must
        // already be saved.
        view.getModel().setValue("maintable", "test_bill");
        return view;
    }

    @Test
    void choosingTheMainTableAndAddingASourceThroughTheDialogBuildsTheScheme() {
        FormView view = newScheme();
        IDataModel model = view.getModel();
        // The number is the main table key plus "_scheme", and the name is the bill's saved name
        // plus a fixed suffix.
        assertEquals("test_bill_scheme", model.getValue("number"));
        assertEquals("测试单据SQL导出", model.getValue("name"));
        assertEquals("testapp", ((DynamicObject) model.getValue("appid")).getString("number"));
        DynamicObjectCollection rows = model.getEntryEntity("entryentity");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getBoolean("ismaintable"));
        // Both the header table and the entry table of the bill become sub-entry sources.
        assertEquals(Arrays.asList("t_test_bill", "t_test_billentry"), tables(rows.get(0)));

        view.invokeOperation("newdatasource");
        FormView dialog = view.getShownForms().get(0);
        // The dialog receives the configured sources as datasourceids (here only test_bill) and
        // defaults the parent source to it, while the main-table combo lists that bill's fields.
        assertEquals("test_bill", dialog.getFormShowParameter().getCustomParam("datasourceids"));
        assertEquals("test_bill", ((DynamicObject) dialog.getModel().getValue("parentdatasource")).getString("number"));
        assertEquals(Arrays.asList("id", "billno", "amount", "entryentity.id", "entryentity.item"), items(dialog, "maintablefield"));
        dialog.getModel().setValue("datasource", "test_billlog");
        // Choosing test_billlog as the datasource fills the related-field combo from that entity's
        // fields.
        assertEquals(Arrays.asList("id", "note", "logentry.id", "logentry.bill"), items(dialog, "relatetablefield"));
        dialog.getModel().setValue("maintablefield", "id");
        dialog.getModel().setValue("relatetablefield", "logentry.bill");
        dialog.invokeOperation("ok");

        assertEquals(2, rows.size());
        DynamicObject log = rows.get(1);
        assertEquals("test_billlog/test_bill/logentry.bill", log.getString("datasource.id") + "/" + log.getString("parentdatasource.id")
                + "/" + log.getString("relatetablefield"));
        assertEquals(Arrays.asList("t_test_billlog", "t_test_billlogentry"), tables(log));

        // clearing the main table puts it back and keeps the configured rows
        model.setValue("maintable", null);
        assertEquals("test_bill", ((DynamicObject) model.getValue("maintable")).getString("number"));
        assertEquals(Arrays.asList("test_bill", "test_billlog"),
                model.getEntryEntity("entryentity").stream().map(r -> r.getString("datasource.number")).collect(Collectors.toList()));

        ((EntryGrid) view.getControl("entryentity")).selectRows(0);
        // Row 0 is the main row, so deleting it is refused and a message is posted instead.
        assertNull(view.invokeOperation("deleteentry"));
        assertEquals(Arrays.asList("主数据源不能删除。"), view.getMessages());
        view.invokeOperation("save");
        // Reloading after save shows that the related row's sub-entries were stored.
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(model.getDataEntity().getPkValue(), "bdtaxr_exportmodel");
        assertEquals(Arrays.asList("t_test_billlog", "t_test_billlogentry"), tables(saved.getDynamicObjectCollection("entryentity").get(1)));
    }
}
