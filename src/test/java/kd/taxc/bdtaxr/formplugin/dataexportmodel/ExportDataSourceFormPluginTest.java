/*
 * Opens bdtaxr_exportdatasource from a test_bill form, passing the main entity id and the scheme
 * id as custom parameters. It checks that the dialog embeds a list of that entity with its toolbar
 * hidden. Exporting fails first when nothing is selected. Once a row in the embedded list is
 * picked, the export closes the dialog and leaves the zipped file's URL on the parent view, and
 * that file's single line contains the picked bill number.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.dataexportmodel.task.ExportDataSourceTaskTest;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;

class ExportDataSourceFormPluginTest {

    @Test
    void exportsTheRecordsPickedInTheEmbeddedListWithTheScheme() throws IOException {
        DynamicObject pick = BusinessDataServiceHelper.newDynamicObject("test_bill");
        pick.set("billno", "PICK");
        SaveServiceHelper.save(new DynamicObject[]{pick});
        DynamicObject scheme = ExportDataSourceTaskTest.scheme("test_bill");
        SaveServiceHelper.save(new DynamicObject[]{scheme});

        FormShowParameter parent = new FormShowParameter();
        parent.setFormId("test_bill");
        FormView schemeList = FormView.open(parent);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bdtaxr_exportdatasource");
        parameter.setCustomParam("mainentityId", "test_bill");
        // The scheme id is taken as a string from the saved scheme, so the scheme has to be saved
        // before this line.
        parameter.setCustomParam("exportmodelid", scheme.getString("id"));
        schemeList.showForm(parameter);
        FormView form = schemeList.getShownForms().get(0);
        // The embedded list is the first form shown by the dialog, and its bill form follows the
        // mainentityId parameter.
        ListView embedded = (ListView) form.getShownForms().get(0);
        assertEquals("test_bill", embedded.getBillFormId());
        assertFalse(embedded.isVisible("toolbarap"));

        form.invokeOperation("exportdatasource");
        // The selection is checked on the dialog's own messages, before any scheme is used.
        assertEquals(Arrays.asList("请选择要导出的数据。"), form.getMessages());
        embedded.selectRows(pick.getPkValue());
        form.invokeOperation("exportdatasource");
        assertTrue(form.isClosed());
        // The URL is on schemeList, the view that opened the dialog, because the dialog is closed
        // by this point.
        List<String> lines = ExportDataSourceTaskTest.unzip(PreScriptedFileBusiness.loadFileContent(schemeList.getUrls().get(0)));
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains("'PICK'"), lines.get(0));
    }
}
