/*
 * Saves a TAXC cloud, an app under it and two export schemes on test_bill, only one of them tied
 * to that app. It then opens the scheme list as a tree list. Clicking an app node filters the list
 * to that app's schemes, and refresh puts the current node back on the root. exportdatasource
 * needs exactly one selected row and opens bdtaxr_exportdatasource with the scheme id and its main
 * entity.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import static kd.taxc.bdtaxr.TaxTestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.dataexportmodel.task.ExportDataSourceTaskTest;

class DataExportModelListPluginTest {

    @Test
    void theAppTreeFiltersTheSchemesAndOneSelectedSchemeOpensTheExportForm() {
        DynamicObject cloud = save("bos_devportal_bizcloud", "number", "TAXC");
        DynamicObject app = save("bos_devportal_bizapp", "number", "treeapp", "name", "树应用", "bizcloud", cloud.getString("id"));
        DynamicObject scheme = ExportDataSourceTaskTest.scheme("test_bill");
        scheme.set("appid", app);
        SaveServiceHelper.save(new DynamicObject[]{scheme});
        DynamicObject other = ExportDataSourceTaskTest.scheme("test_bill");
        // This scheme has no app, so it must drop out once the app node is clicked.
        SaveServiceHelper.save(new DynamicObject[]{other});

        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_treelist");
        parameter.setBillFormId("bdtaxr_exportmodel");
        ListView list = (ListView) FormView.open(parameter);
        TreeView tree = list.getControl("treeview");
        TreeNode root = tree.getNodes().get(0);
        assertEquals("allApp", root.getId());
        // With the root allApp current, the list has no filters at all.
        assertEquals(Collections.emptyList(), list.getFilters());
        // App nodes have ids of "app_" plus the app id, which is how clickNode addresses them.
        String appNode = "app_" + app.getString("id");
        assertEquals(1, root.getChildren().stream().filter(n -> n.getId().equals(appNode)).count());
        assertFalse(list.isVisible("btnnew") || list.isVisible("btnedit") || list.isVisible("btndel"));

        tree.clickNode(appNode);
        // Runs the list's filters as a query to see which schemes they admit; only the scheme tied
        // to the app remains.
        List<Object> shown = QueryServiceHelper.query("bdtaxr_exportmodel", "id", list.getFilters().toArray(new QFilter[0]))
                .stream().map(r -> r.get("id")).collect(Collectors.toList());
        assertEquals(Arrays.asList(scheme.getPkValue()), shown);
        ((Toolbar) list.getControl("toolbarap")).itemClick("tblrefresh");
        // Refresh moves the current node back to the root.
        assertEquals("allApp", tree.getTreeModel().getCurrentNodeId());

        list.selectRows(scheme.getPkValue(), other.getPkValue());
        // With two rows selected the operation is refused with a message and returns null; with
        // one it opens the export form.
        assertNull(list.invokeOperation("exportdatasource"));
        assertEquals(Arrays.asList("只能选择一条方案导出数据源。"), list.getMessages());
        list.selectRows(scheme.getPkValue());
        list.invokeOperation("exportdatasource");
        FormView export = list.getShownForms().get(0);
        assertEquals("bdtaxr_exportdatasource", export.getFormShowParameter().getFormId());
        // The export form gets the scheme id and the scheme's main entity as custom parameters.
        assertEquals(scheme.getString("id") + "/test_bill", export.getFormShowParameter().getCustomParam("exportmodelid") + "/"
                + export.getFormShowParameter().getCustomParam("mainentityId"));
    }
}
