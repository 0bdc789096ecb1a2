/*
 * Drives the prescripted deployment bill bdtaxr_prescripted and the encrypt dialog
 * bdtaxr_fileencrypt through test form views. newListWithUpload builds a list with one SQL entry
 * row, gets its file through the upload dialog opened by the filename button, and saves it. reopen
 * loads the saved bill again by pk, and operationItems reads a grid row's operation-column items.
 * The tests check that a download returns the uploaded bytes, that row deletion depends on the
 * entry deploy status, that deploy runs the script and reset clears the statuses, and that a
 * package the code cannot parse raises a business exception.
 */
package kd.taxc.bdtaxr.formplugin.prescripted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.mvc.form.FormView;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.business.prescripted.task.PreScriptedScheduleTaskTest;

class PreScriptedFormPluginTest {

    /** A new deployment list (whitelisted id) with one SQL row whose file the user uploads through bdtaxr_fileupload. */
    private static FormView newListWithUpload(long id, String fileName, String script) {
        // Runs the app setup of PreScriptedScheduleTaskTest before the bill that refers to bizapp
        // 902 is built.
        PreScriptedScheduleTaskTest.saveApp();
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("bdtaxr_prescripted");
        FormView view = FormView.open(parameter);
        IDataModel model = view.getModel();
        // The id is set on the data entity directly, not through setValue, so the bill is saved
        // under the given id. The delete test later looks up stored file content by that same id.
        model.getDataEntity().set("id", id);
        model.setValue("name", "scripts");
        model.setValue("bizapp", 902L);
        model.setValue("deploystatus", "0");
        model.createNewEntryRow("entryentity");
        model.setValue("filetype", "sql", 0);
        model.setValue("bizobj", "test_scriptrow", 0);
        model.setValue("deploystatus_entry", "0", 0);
        ((Button) view.getControl("filename")).click();
        // The upload dialog must be the first form shown from this view, so nothing else may be
        // opened before the click.
        FormView upload = view.getShownForms().get(0);
        ((Button) upload.getControl("btnok")).click();
        // OK without an attachment only posts the message asking to upload the deployment package
        // first, and the dialog stays open.
        assertEquals(Arrays.asList("请先上传需要安装的部署包。"), upload.getMessages());
        // The script is stored UTF-8 encoded in the temp file cache, and the returned url is what
        // the attachment panel receives, just as with a browser upload.
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, script.getBytes(StandardCharsets.UTF_8), 5000);
        ((AttachmentPanel) upload.getControl("attachmentpanelap")).upload(fileName, url);
        ((Button) upload.getControl("btnok")).click();
        // A closed dialog means the file was accepted and handed back to the row; the filename
        // value of row 0 then holds the uploaded name.
        assertTrue(upload.isClosed());
        // The save comes after the upload, so the stored file belongs to a saved entry row.
        view.invokeOperation("save");
        return view;
    }

    /** The saved list as the bill form shows it when opened again. */
    private static FormView reopen(FormView view) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("bdtaxr_prescripted");
        // The pk comes from the saved data entity, so the reopened view reads the stored bill
        // rather than the in-memory model.
        parameter.setPkId(view.getModel().getDataEntity().getPkValue());
        return FormView.open(parameter);
    }

    private static List<OperationColItem> operationItems(FormView view, int row) {
        // Row selects the grid row, and callers read item 0 of that row's operation column.
        return ((EntryGrid) view.getControl("entryentity")).packageRows("operationcolumnap", 1).get(row);
    }

    @Test
    void uploadStoresTheFileWhichDownloadsAgainAndGuardsDeletion() {
        FormView view = newListWithUpload(1763902723482190848L, "p1.sql", "insert into t_test_scriptrow (fid) values (11);");
        assertEquals("p1.sql", view.getModel().getValue("filename", 0));
        assertTrue(operationItems(view, 0).get(0).isVisible());

        view.invokeOperation("download");
        String url = view.getUrls().get(0);
        assertEquals("insert into t_test_scriptrow (fid) values (11);", new String(PreScriptedFileBusiness.loadFileContent(url), StandardCharsets.UTF_8));

        // With the entry deploy status set to 2, delentry returns null and posts the message that
        // only undeployed rows can be deleted. Back at 0, it returns a result.
        view.getModel().setValue("deploystatus_entry", "2", 0);
        assertNull(view.invokeOperation("delentry"));
        assertEquals(Arrays.asList("只有部署状态为未部署的数据可以删除。"), view.getMessages());
        view.getModel().setValue("deploystatus_entry", "0", 0);
        assertNotNull(view.invokeOperation("delentry"));

        // a row without a file shows no row operations
        view.getModel().createNewEntryRow("entryentity");
        // A fresh row has no file, so its first operation item is both hidden and locked.
        assertFalse(operationItems(view, 1).get(0).isVisible());
        assertTrue(operationItems(view, 1).get(0).isLocked());

        // The entry id is read before the bill is deleted. Afterwards, the file content stored
        // under the bill id and that entry id must be gone.
        long entryId = view.getModel().getDataEntity().getDynamicObjectCollection("entryentity").get(0).getLong("id");
        view.invokeOperation("delete");
        assertNull(PreScriptedFileBusiness.queryPreScriptedFileContent(1763902723482190848L, entryId));
    }

    @Test
    void deployRunsTheListInAJobAndResetMakesItPendingAgain() {
        FormView view = newListWithUpload(2238545176324853760L, "p3.sql", "insert into t_test_scriptrow (fid, fname)\nvalues (13, 'p3');");
        // After deploy, the reopened bill has list status 2, deploy count 1 and row status 2. The
        // script's insert, with its newline inside the statement, is visible in t_test_scriptrow.
        view.invokeOperation("deploy");
        DynamicObject list = reopen(view).getModel().getDataEntity();
        assertEquals("2", list.getString("deploystatus"));
        assertEquals(1, list.getInt("deploycount"));
        assertEquals("2", list.getDynamicObjectCollection("entryentity").get(0).getString("deploystatus_entry"));
        assertEquals("p3", DB.queryDataSet("t", null, "select fname from t_test_scriptrow where fid = 13").iterator().next().get(0));

        // resetdeploy brings both statuses and the count back to 0. The three values are joined
        // into one string so a mismatch shows all of them.
        view.invokeOperation("resetdeploy");
        list = reopen(view).getModel().getDataEntity();
        assertEquals("0/0/0", list.getString("deploystatus") + "/" + list.getInt("deploycount") + "/"
                + list.getDynamicObjectCollection("entryentity").get(0).getString("deploystatus_entry"));
    }

    @Test
    void encryptingAPackageEndsInTheCodesOwnParseFailure() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bdtaxr_fileencrypt");
        FormView view = FormView.open(parameter);
        ((Button) view.getControl("btnok")).click();
        // The encrypt dialog gives the same upload-first message as the upload dialog when OK is
        // clicked without a file.
        assertEquals(Arrays.asList("请先上传需要安装的部署包。"), view.getMessages());
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("p.zip", new byte[]{1, 2}, 5000);
        ((AttachmentPanel) view.getControl("attachmentpanelap")).upload("p.zip", url);
        // Two arbitrary bytes are not a package the code can parse, so OK throws a KDBizException
        // naming the file with a parse-failure text.
        KDBizException e = assertThrows(KDBizException.class, () -> ((Button) view.getControl("btnok")).click());
        assertEquals("p.zip：文件解析失败。", e.getMessage());
        // Cancel also throws once a file is attached; only the exception type is checked.
        assertThrows(KDBizException.class, () -> ((Button) view.getControl("btncancel")).click());
    }
}
