/*
 * Builds a scheme through DataExportModelEditPluginTest.newScheme, adds a child data source in the
 * newdatasource dialog and then reopens both entry rows by double click. The dialog stores the
 * chosen source, a pair of join fields and a filter condition. Reopening row 1 must bring all
 * three back, with the relation panel shown and the source still editable. Row 0 is the main
 * source, so its dialog hides the relation and parent fields and locks the source.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

class ImportDataSourceFormPluginTest {

    /**
     * Returns the view's most recently shown child, which is the dialog opened by the last
     * operation or double click.
     */
    private static FormView lastShown(FormView view) {
        return view.getShownForms().get(view.getShownForms().size() - 1);
    }

    @Test
    void editingASourceRestoresItsLinksAndFilterAndTheMainSourceStaysFixed() {
        FormView scheme = DataExportModelEditPluginTest.newScheme();
        scheme.invokeOperation("newdatasource");
        FormView dialog = lastShown(scheme);
        // the parent can only be a source the scheme already has
        QFilter parents = ((ListShowParameter) ((BasedataEdit) dialog.getControl("parentdatasource")).selectF7(0).getFormShowParameter())
                .getListFilterParameter().getQFilters().get(0);
        // Property, comparison and value are joined into one string so a single assertion covers
        // all three; test_bill is the only source the new scheme has.
        assertEquals("id in [test_bill]", parents.getProperty() + " " + parents.getCP() + " " + parents.getValue());
        dialog.getModel().setValue("datasource", "test_billlog");
        dialog.getModel().setValue("maintablefield", "id");
        dialog.getModel().setValue("relatetablefield", "logentry.bill");
        FilterValue value = new FilterValue();
        value.setValue("L1");
        FilterCondition condition = new FilterCondition();
        // A one-row condition on the note field with the value L1, which the reopened dialog must
        // restore below.
        condition.setFilterRow(Collections.singletonList(new SimpleFilterRow("", "67", "note", "", "0", Collections.singletonList(value))));
        ((FilterGrid) dialog.getControl("filtergridap")).SetValue(condition);
        // The filter grid works on the entity of the chosen source, test_billlog, rather than on
        // the scheme's main entity.
        assertEquals("test_billlog", ((FilterGrid) dialog.getControl("filtergridap")).getEntityNumber());
        dialog.invokeOperation("ok");

        EntryGrid grid = scheme.getControl("entryentity");
        // Row 1 is the source just added, because row 0 holds the main source.
        grid.doubleClickRow(1);
        FormView edit = lastShown(scheme);
        assertEquals("test_billlog", ((DynamicObject) edit.getModel().getValue("datasource")).getString("id"));
        // The two join fields are joined with a slash so one assertion checks both the main-side
        // field and the related-side field.
        assertEquals("id/logentry.bill", edit.getModel().getValue("maintablefield") + "/" + edit.getModel().getValue("relatetablefield"));
        SimpleFilterRow restored = ((FilterGrid) edit.getControl("filtergridap")).getFilterGridState().getFilterCondition().getFilterRow().get(0);
        assertEquals("note=L1", restored.getFieldName() + "=" + restored.getValue().get(0).getValue());
        assertTrue(edit.isVisible("relationflex") && edit.isEnable("datasource"));

        // Double clicking row 0 reopens the main source, whose dialog must allow no relation and
        // no change of source.
        grid.doubleClickRow(0);
        FormView main = lastShown(scheme);
        assertFalse(main.isVisible("relationflex") || main.isVisible("parentdatasource") || main.isEnable("datasource"));
    }
}
