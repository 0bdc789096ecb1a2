/*
 * Opens the bdtaxr_customjsonparam dialog from a parent form, passing a name-to-value map as the
 * jsonparameter custom parameter, and reads what comes back through the close callback.
 * ParentPlugin keeps the return data in a static field only for action id jsonparam, so each test
 * reads ParentPlugin.returned after clicking a button.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;

class CustomJsonParameterPluginTest {

    /** The caller's plug-in, registered on the test form test_parentform: keeps what the dialog returned. */
    public static class ParentPlugin extends AbstractFormPlugin {
        /**
         * Static, so it outlives a single test; the cancel test resets it to null before
         * asserting.
         */
        static Object returned;

        @Override
        public void closedCallBack(ClosedCallBackEvent e) {
            // A close under any other action id overwrites the field with null.
            returned = "jsonparam".equals(e.getActionId()) ? e.getReturnData() : null;
        }
    }

    /**
     * Shows the dialog over a parent view so the close callback, naming ParentPlugin with action
     * id jsonparam, has a form to reach.
     */
    private static FormView openDialog(Map<String, String> parameter) {
        FormShowParameter parentParameter = new FormShowParameter();
        parentParameter.setFormId("test_parentform");
        FormView parent = FormView.open(parentParameter);
        FormShowParameter dialog = new FormShowParameter();
        dialog.setFormId("bdtaxr_customjsonparam");
        dialog.setCustomParam("jsonparameter", parameter);
        dialog.setCloseCallBack(new CloseCallBack(ParentPlugin.class.getName(), "jsonparam"));
        parent.showForm(dialog);
        return parent.getShownForms().get(0);
    }

    @Test
    void okReturnsTheEditedRowsToTheParent() {
        Map<String, String> parameter = new LinkedHashMap<>();
        parameter.put("url", "http://localhost");
        parameter.put("timeout", "30");
        FormView dialog = openDialog(parameter);
        IDataModel model = dialog.getModel();
        // Each map entry becomes one entry row in insertion order, which the LinkedHashMap keeps:
        // row 1 is timeout.
        assertEquals(2, model.getEntryEntity("entryentity").size());
        assertEquals("timeout", model.getValue("parmname", 1));

        model.setValue("parmval", "60", 1);
        int row = model.createNewEntryRow("entryentity");
        model.setValue("parmname", "url", row);
        model.setValue("parmval", "http://127.0.0.1", row);
        ((Button) dialog.getControl("btnok")).click();

        // The added row repeats the name url, and the expected map holds its value, so a later row
        // with the same name overwrites the earlier one.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("url", "http://127.0.0.1");
        expected.put("timeout", "60");
        assertEquals(expected, ParentPlugin.returned);
        assertTrue(dialog.isClosed());
    }

    @Test
    void cancelAndAMissingParameterReturnNothing() {
        ParentPlugin.returned = null;
        // A null parameter yields an empty entry; cancel leaves the dialog open and returns
        // nothing.
        FormView dialog = openDialog(null);
        assertEquals(0, dialog.getModel().getEntryEntity("entryentity").size());
        ((Button) dialog.getControl("btncancel")).click();
        assertFalse(dialog.isClosed());
        assertNull(ParentPlugin.returned);
    }
}
