/*
 * Runs data export end to end. Each test saves bills and logs, builds an export scheme whose main
 * source is test_bill and whose child source test_billlog joins on logentry.bill to the bill id,
 * and calls DataExportModelUIHelper.exportDataSource on a form view. The export produces a zip of
 * SQL INSERT lines whose download URL lands in the view. unzip and values turn that zip into
 * sorted lines and sorted matched texts, so assertions don't depend on row or file order. Failures
 * show up as view messages rather than exceptions.
 */
package kd.taxc.bdtaxr.business.dataexportmodel.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelBusiness;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.ExportDataTableInfo;
import kd.taxc.bdtaxr.formplugin.dataexportmodel.helper.DataExportModelUIHelper;

public class ExportDataSourceTaskTest {

    /**
     * Returns the same object it saves, so callers can chain calls and read its id.
     */
    static DynamicObject save(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    /**
     * Both id and number are set to the entity key; one test overrides the id to check lookup by a
     * different id.
     */
    public static DynamicObject entityObject(String number) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        obj.set("id", number);
        obj.set("number", number);
        return save(obj);
    }

    static DynamicObject bill(String billno, String... items) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("test_bill");
        bill.set("billno", billno);
        bill.set("amount", new BigDecimal("12.50"));
        for (String item : items) {
            bill.getDynamicObjectCollection("entryentity").addNew().set("item", item);
        }
        return save(bill);
    }

    static void log(String note, DynamicObject bill) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("test_billlog");
        log.set("note", note);
        log.getDynamicObjectCollection("logentry").addNew().set("bill", bill);
        save(log);
    }

    /** Adds a data source row with the table rows the model builds for it. */
    static DynamicObject source(DynamicObject model, String entity, String parent, String mainField, String relateField) {
        DynamicObject row = model.getDynamicObjectCollection("entryentity").addNew();
        row.set("datasource", entityObject(entity));
        // Only the root source is the main table. A child names its parent entity object and the
        // pair of fields that join the main table to this one.
        row.set("ismaintable", parent == null);
        row.set("parentdatasource", parent == null ? null : BusinessDataServiceHelper.loadSingle(parent, "bos_entityobject"));
        row.set("maintablefield", mainField);
        row.set("relatetablefield", relateField);
        // Copies each table definition the business layer derives for the entity into an enabled
        // sub-entry row.
        for (ExportDataTableInfo table : DataExportModelBusiness.getDataExportTableInfosByDataSource(entity)) {
            DynamicObject sub = row.getDynamicObjectCollection("subentryentity").addNew();
            sub.set("fromfield", table.getFromfield());
            sub.set("selectfield", table.getSelectfield());
            sub.set("routefield", table.getRoutefield());
            sub.set("wherefield", table.getWherefield());
            sub.set("propertyname", table.getPropertyname());
            sub.set("tabletype", table.getTabletype());
            sub.set("enabletable", true);
        }
        return row;
    }

    /** An enabled scheme whose main data source is the entity, with every table it builds. */
    public static DynamicObject scheme(String entity) {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("bdtaxr_exportmodel");
        model.set("number", entity + "_scheme");
        model.set("enable", "1");
        model.set("maintable", entityObject(entity));
        source(model, entity, null, null, null);
        return model;
    }

    /** A scheme on test_bill: the bills, their entry rows, and the logs whose entry points at an exported bill. */
    static DynamicObject newModel() {
        DynamicObject model = scheme("test_bill");
        DynamicObject main = model.getDynamicObjectCollection("entryentity").get(0);
        // a stale column list on the entry table, which "all fields" replaces
        DynamicObject entryTable = main.getDynamicObjectCollection("subentryentity").get(1);
        entryTable.set("selectfield", "fentryid");
        entryTable.set("allfield", true);
        // A log joins to a bill when the log entry's bill field equals the bill id.
        source(model, "test_billlog", "test_bill", "id", "logentry.bill");
        return save(model);
    }

    public static List<String> unzip(byte[] zip) throws IOException {
        List<String> lines = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Reads each zip entry fully, byte by byte until -1, splits it on newlines and drops
            // blank lines. Sorting the combined lines removes any dependence on entry or row
            // order.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) {
                    out.write(b);
                }
                for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line);
                    }
                }
            }
        }
        Collections.sort(lines);
        return lines;
    }

    /**
     * The export only needs a view to receive its download URL and messages, so any form id works
     * here.
     */
    static FormView anyView() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_bill");
        return FormView.open(parameter);
    }

    @Test
    void exportsTheChosenBillsWithTheirChildSourcesAsAnSqlZip() throws IOException {
        DynamicObject b1 = bill("B1", "pen", "ink");
        DynamicObject b2 = bill("B2", "cup");
        log("L1", b1);
        log("L2", b2);
        DynamicObject model = newModel();

        FormView view = anyView();
        // Only B1 is chosen. The null options map means no extra settings such as encryption.
        DataExportModelUIHelper.exportDataSource(view, model.getString("id"), Arrays.asList(b1.getPkValue()), null);

        String url = view.getUrls().get(0);
        List<String> lines = unzip(PreScriptedFileBusiness.loadFileContent(url));
        // Five INSERTs are expected: B1, its entries pen and ink, log L1, and L1's entry pointing
        // at B1. Neither B2 nor L2 may appear.
        assertEquals(5, lines.size(), lines.toString());
        assertEquals(Arrays.asList("'B1'"), values(lines, "t_test_bill", "'B1'", "'B2'"));
        // every column of the entry table, not the stale list
        assertEquals(Arrays.asList("'ink'", "'pen'", "fitem", "fitem"), values(lines, "t_test_billentry", "'pen'", "'ink'", "'cup'", "fitem"));
        assertEquals(Arrays.asList("'L1'"), values(lines, "t_test_billlog", "'L1'", "'L2'"));
        // The log entry table holds B1's id and not B2's, so child rows follow only the exported
        // bills.
        assertEquals(Arrays.asList(b1.getPkValue().toString()), values(lines, "t_test_billlogentry", b1.getPkValue().toString(), b2.getPkValue().toString()));
    }

    @Test
    void childRowsAreFoundWhenTheParentSourceIdIsNotItsNumber() throws IOException {
        DynamicObject b5 = bill("B5");
        log("L5", b5);
        DynamicObject parent = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        parent.set("id", "1001");
        parent.set("number", "test_bill");
        save(parent);
        DynamicObject model = scheme("test_bill");
        // The main source's entity object now has id 1001 while its number stays test_bill. The
        // child names its parent by that id, and L5 must still be found through B5.
        model.getDynamicObjectCollection("entryentity").get(0).set("datasource", parent);
        source(model, "test_billlog", "1001", "id", "logentry.bill");

        FormView view = anyView();
        DataExportModelUIHelper.exportDataSource(view, save(model).getString("id"), Arrays.asList(b5.getPkValue()), null);
        List<String> lines = unzip(PreScriptedFileBusiness.loadFileContent(view.getUrls().get(0)));
        assertEquals(Arrays.asList("'L5'"), values(lines, "t_test_billlog", "'L5'"));
    }

    @Test
    void encryptedOrSchemelessExportsEndInTheTasksErrorMessage() {
        DynamicObject model = newModel();
        FormView view = anyView();
        // Encryption ends in the generic failure message and the unknown scheme id 404 ends in a
        // not-found message. Both arrive as view messages in call order, and no URL is produced.
        DataExportModelUIHelper.exportDataSource(view, model.getString("id"), Arrays.asList(bill("B3").getPkValue()),
                Collections.singletonMap("isEncryption", true));
        DataExportModelUIHelper.exportDataSource(view, "404", Arrays.asList(1L), null);
        assertEquals(Arrays.asList("导出失败，请查看日志分析。", "数据导出方案不存在。"), view.getMessages());
        assertTrue(view.getUrls().isEmpty());
    }

    @Test
    void noMainRowsMeanNoChildRows() throws IOException {
        log("orphan", bill("B4"));
        FormView view = anyView();
        // No bill has id 404, so the main table yields nothing and the child joined to it yields
        // nothing either. A zip is still produced, but it holds no non-blank lines.
        DataExportModelUIHelper.exportDataSource(view, newModel().getString("id"), Arrays.asList(404L), null);
        assertEquals(Collections.emptyList(), unzip(PreScriptedFileBusiness.loadFileContent(view.getUrls().get(0))));
    }

    /** Which of the texts appear in the INSERT lines of the table. */
    static List<String> values(List<String> lines, String table, String... texts) {
        List<String> found = new ArrayList<>();
        for (String line : lines) {
            // Matching on the table name plus the opening parenthesis keeps t_test_bill from also
            // matching t_test_billentry or t_test_billlog lines.
            if (line.startsWith("INSERT INTO " + table + " (")) {
                Arrays.stream(texts).filter(line::contains).forEach(found::add);
            }
        }
        // A text found in several lines counts once per line, and sorting makes the result
        // independent of line order.
        Collections.sort(found);
        return found;
    }
}
