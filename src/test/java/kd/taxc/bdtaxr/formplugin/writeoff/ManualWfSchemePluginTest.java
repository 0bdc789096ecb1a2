/*
 * Tests the manual write-off preset dialog bdtaxr_wftpl_sch_fo, opened for one business type and
 * the test_wfrecord record bill. savePreset adds a preset, fills its org, the fixture's scene and
 * scheme, and today as start and end date, then saves it. The test saves two presets under
 * "presets" and makes the second the default. A new dialog must list both with the default row
 * current. After the first is deleted, the remaining row is read back from bdtaxr_wfmanualtpl_sch.
 * ManualWriteOffTemplatePluginTest reuses savePreset.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfFixture;

class ManualWfSchemePluginTest {

    static FormView open(String businesstype) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bdtaxr_wftpl_sch_fo");
        parameter.setCustomParam("businesstype", businesstype);
        parameter.setCustomParam("wfRecordNumber", "test_wfrecord");
        return FormView.open(parameter);
    }

    /** Saves a preset of the org, the fixture's scene and scheme and today through the dialog; returns the dialog. */
    static FormView savePreset(String businesstype, String name, long org, WfFixture f) {
        FormView view = open(businesstype);
        // addscheme comes first, so the values below go into a new preset rather than into one
        // already selected.
        view.invokeOperation("addscheme");
        view.getModel().setValue("name", name);
        // orgs and wfschema are multi-value fields and take arrays; wfscene takes a single id.
        view.getModel().setValue("orgs", new Object[]{org});
        view.getModel().setValue("wfscene", f.sceneId);
        view.getModel().setValue("wfschema", new Object[]{f.schemeId});
        view.getModel().setValue("startdate", new Date());
        view.getModel().setValue("enddate", new Date());
        view.invokeOperation("savescheme");
        return view;
    }

    @Test
    void savesSetsDefaultReopensOnTheDefaultAndDeletesPresets() {
        WfFixture f = WfFixture.create("test_wfrecord", false);
        long org = WfFixture.org("org-preset");
        savePreset("presets", "first", org, f);
        FormView view = savePreset("presets", "second", org, f);
        // setdefault acts on the dialog that just saved "second", so that preset becomes the
        // default.
        view.invokeOperation("setdefault");

        FormView reopened = open("presets");

        // Presets are listed in the order they were saved, so the default "second" is row 1 and
        // becomes the current row.
        assertEquals(2, reopened.getModel().getEntryEntity("scheme_entry").size());
        assertEquals(1, reopened.getModel().getEntryCurrentRowIndex("scheme_entry"));
        assertTrue((Boolean) reopened.getModel().getValue("isdefaultscheme_entry", 1));
        ((EntryGrid) reopened.getControl("scheme_entry")).selectRows(0);
        reopened.invokeOperation("deletescheme");
        // The query is limited to business type "presets", so presets saved by other tests under
        // other types are not counted.
        assertEquals(1, QueryServiceHelper.query("bdtaxr_wfmanualtpl_sch", "id",
                new QFilter[]{new QFilter("businesstype", "=", "presets")}).size());
        DynamicObject kept = QueryServiceHelper.queryOne("bdtaxr_wfmanualtpl_sch", "name, isdef, orgs.fbasedataid, wfscene",
                new QFilter[]{new QFilter("businesstype", "=", "presets")});
        assertEquals("second", kept.getString("name"));
        // orgs.fbasedataid reads the org id out of the multi-value field; with one org, queryOne
        // gets a single row.
        assertEquals(org, kept.getLong("orgs.fbasedataid"));
        assertEquals(f.sceneId, kept.getLong("wfscene"));
    }
}
