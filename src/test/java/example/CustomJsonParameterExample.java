/*
 * Drives the dialog from main: opens it with one preset parameter, adds a row, presses OK and
 * prints the returned data and the closed flag.
 */
package example;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.mvc.form.FormView;

/**
 * Plays the host: opens the key/value parameter dialog with its registered plug-in
 * (CustomJsonParameterPlugin), adds a row, clicks OK and prints what the dialog hands back.
 */
public class CustomJsonParameterExample {

    public static void main(String[] args) {
        // LinkedHashMap keeps the preset entries in insertion order.
        Map<String, String> parameter = new LinkedHashMap<>();
        parameter.put("timeout", "30");
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bdtaxr_customjsonparam");
        showParameter.setCustomParam("jsonparameter", parameter);
        FormView view = FormView.open(showParameter);
        // Shows how many entry rows the dialog built from the preset map.
        System.out.println("rows on open: " + view.getModel().getEntryEntity("entryentity").size());

        // The new row's index is used for the two setValue calls.
        int row = view.getModel().createNewEntryRow("entryentity");
        view.getModel().setValue("parmname", "retry", row);
        view.getModel().setValue("parmval", "3", row);
        ((Button) view.getControl("btnok")).click();
        System.out.println("returned to parent: " + view.getReturnData() + ", closed: " + view.isClosed());
    }
}
