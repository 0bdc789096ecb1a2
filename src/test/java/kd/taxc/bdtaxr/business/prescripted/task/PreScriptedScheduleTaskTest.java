/*
 * Builds pending deployment lists for the app bdtaxr, stores file content for their rows, runs
 * PreScriptedScheduleTask through JobClient, and then checks the table the scripts write, the
 * plug-in calls and the recorded statuses. saveApp creates the cloud, app and entity rows that
 * newList loads, so a list can only be built after it has run. store reads entry ids that exist
 * only once newList has saved the list. statuses reads the results back for the assertions.
 */
package kd.taxc.bdtaxr.business.prescripted.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.TaxTestData;

public class PreScriptedScheduleTaskTest {

    /** The upgrade plug-in of the app that owns the script rows. */
    public static class TestUpgradePlugin {
        /**
         * Static and never cleared, so it collects calls from every dispatch in the run; the
         * assertion on it holds only if exactly one plug-in row is deployed, calling before and
         * then after.
         */
        static final List<String> CALLS = new ArrayList<>();

        public UpgradeResult beforeExecuteSqlWithResult(Object a, Object b, Object c, Object d) {
            CALLS.add("before");
            return new UpgradeResult();
        }

        public UpgradeResult afterExecuteSqlWithResult(Object a, Object b, Object c, Object d) {
            CALLS.add("after");
            return null;
        }
    }

    /**
     * Builds the record from alternating field names and values, then forces the given id before
     * saving; the cast passes the varargs array as the argument list itself, not as one element.
     */
    static DynamicObject save(String entity, Object id, String... fieldValues) {
        DynamicObject obj = TaxTestData.record(entity, (Object[]) fieldValues);
        obj.set("id", id);
        return TaxTestData.save(obj);
    }

    /** A pending deployment list of the app bdtaxr; rows are {filetype, filename, scriptedplugin}. */
    static DynamicObject newList(Long id, String[]... rows) {
        // Runs on every call so that app 902 and entity test_scriptrow, loaded a few lines below,
        // exist before the list refers to them.
        saveApp();
        DynamicObject list = BusinessDataServiceHelper.newDynamicObject("bdtaxr_prescripted");
        list.set("id", id);
        list.set("name", "list" + id);
        list.set("bizapp", BusinessDataServiceHelper.loadSingle(902L, "bos_devportal_bizapp"));
        list.set("deploystatus", "0");
        for (String[] row : rows) {
            // Entries keep the order of the rows given, which is the order statuses reports them
            // in.
            DynamicObject entry = list.getDynamicObjectCollection("entryentity").addNew();
            entry.set("filetype", row[0]);
            entry.set("filename", row[1]);
            entry.set("scriptedplugin", row[2]);
            entry.set("bizobj", BusinessDataServiceHelper.loadSingle("test_scriptrow", "bos_entityobject"));
            entry.set("deploystatus_entry", "0");
        }
        // Saving assigns the entry ids that store reads back, so store only works on a list
        // returned from here.
        SaveServiceHelper.save(new DynamicObject[]{list});
        return list;
    }

    /** The app bdtaxr of the cloud taxc, and the entity the scripts write to. */
    public static void saveApp() {
        save("bos_devportal_bizcloud", 901L, "number", "taxc");
        save("bos_devportal_bizapp", 902L, "number", "bdtaxr", "bizcloud", "901");
        save("bos_entityobject", "test_scriptrow", "number", "test_scriptrow");
    }

    /**
     * Arguments are read as name/text pairs, so zip("a.sql", sql) yields one entry, and an odd
     * count fails at index i + 1. Closing the stream in the try block finishes the archive before
     * the bytes are taken.
     */
    static byte[] zip(String... nameAndText) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static void store(DynamicObject list, int row, byte[] content) {
        // The content is keyed by the list's primary key and the id of the chosen entry, and
        // passed as Base64 text of the raw bytes.
        PreScriptedFileBusiness.savePreScriptedFile((Long) list.getPkValue(),
                list.getDynamicObjectCollection("entryentity").get(row).getLong("id"), Base64.getEncoder().encodeToString(content));
    }

    static List<String> statuses(Object listId) {
        DynamicObject list = BusinessDataServiceHelper.loadSingle(listId, "bdtaxr_prescripted");
        List<String> result = new ArrayList<>();
        // The first element is the list status and deploy count joined by a slash, followed by one
        // status per entry, so a list of three entries gives four elements such as 2/1, 2, 2, 2.
        result.add(list.getString("deploystatus") + "/" + list.getInt("deploycount"));
        list.getDynamicObjectCollection("entryentity").forEach(e -> result.add(e.getString("deploystatus_entry")));
        return result;
    }

    @Test
    void deploysPendingScriptsAndRecordsEachRowsStatus() throws IOException {
        // the first whitelisted id: its files are plain Base64
        DynamicObject plain = newList(1756097305402125312L, new String[]{"sql", "init.sql", ""},
                new String[]{"sql", "more.zip", ""}, new String[]{"plugin", "", "TestUpgradePlugin"});
        // Comment lines sit inside the statement; the expected row 1/a shows that the statement
        // still runs.
        store(plain, 0, "-- seed\ninsert into\n-- the target table\nt_test_scriptrow (fid, fname)\nvalues (1, 'a');\n".getBytes(StandardCharsets.UTF_8));
        // The XML sets fnote on the row with FID 1, which exists only after init.sql has run, so
        // the expected long text on row 1 depends on row 0 being deployed before row 1.
        store(plain, 1, zip("b.xml", "<root><longtextdata dbkey=\"taxc\" tablename=\"t_test_scriptrow\" colname=\"fnote\">"
                        + "<pkcols><pkcol name=\"FID\" type=\"11\" value=\"1\"/></pkcols><data>long text</data></longtextdata></root>",
                "a.sql", "insert into t_test_scriptrow (fid, fname) values (2, 'b');"));
        // The insert of fid 3 from this list must not reach the table, because the query below
        // expects only fids 1 and 2.
        DynamicObject hidden = newList(null, new String[]{"sql", "x.sql", ""}, new String[]{"excel", "x.xlsx", ""});
        store(hidden, 0, "insert into t_test_scriptrow (fid, fname) values (3, 'c');".getBytes(StandardCharsets.UTF_8));

        JobInfo job = new JobInfo();
        job.setTaskClassname(PreScriptedScheduleTask.class.getName());
        job.setParams(new HashMap<>());
        JobClient.dispatch(job);

        List<String> rows = new ArrayList<>();
        for (Row row : DB.queryDataSet("t", null, "select fid, fname, fnote from t_test_scriptrow where fid < 10 order by fid")) {
            // Each row is fid, fname and fnote concatenated, so a missing fnote prints as null, as
            // in 2bnull.
            rows.add("" + row.get(0) + row.get(1) + row.get(2));
        }
        assertEquals(java.util.Arrays.asList("1along text", "2bnull"), rows);
        assertEquals(java.util.Arrays.asList("before", "after"), TestUpgradePlugin.CALLS);
        assertEquals(java.util.Arrays.asList("2/1", "2", "2", "2"), statuses(plain.getPkValue()));
        // not whitelisted: no decoder, so the code's own "file parse failed"; excel has no handler class
        assertEquals(java.util.Arrays.asList("3/1", "3", "3"), statuses(hidden.getPkValue()));
    }
}
