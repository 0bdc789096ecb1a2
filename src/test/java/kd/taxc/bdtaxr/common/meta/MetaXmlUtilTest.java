/*
 * Checks the metadata-XML utility on the test_metabill form: it builds a template listing every
 * field, builds a bill from XML, diffs a saved bill against XML, updates the bill in place, and
 * reads the ext block through its declared parser class. Every test uses the document shape from
 * xml, which has a header row plus an entryentity child table, and varies only the root key, the
 * amount and the item values.
 */
package kd.taxc.bdtaxr.common.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.meta.bean.DifferDetail;
import kd.taxc.bdtaxr.common.meta.bean.ext.warm.ExtWarms;

public class MetaXmlUtilTest {
    /**
     * Type attribute appended to the decimal fields amount and qty.
     */
    private static final String D = " type=\"java.math.BigDecimal\"";

    /**
     * Row i holds items[i] with qty i + 1. Header fields marked diff take part in comparisons and
     * those marked update in updates, while bizdate has neither mark, so both leave it out.
     */
    public static String xml(String root, String amount, String... items) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            rows.append("<row index=\"").append(i).append("\"><field key=\"item\" diff=\"1\" update=\"1\">").append(items[i])
                    .append("</field><field key=\"qty\" diff=\"1\" update=\"1\"").append(D).append(">").append(i + 1).append("</field></row>");
        }
        return "<entity key=\"" + root + "\"><table><row><field key=\"billno\" diff=\"1\">B-1</field>"
                + "<field key=\"amount\" diff=\"1\" update=\"1\"" + D + ">" + amount + "</field>"
                + "<field key=\"bizdate\" type=\"java.util.Date\">2024-03-31</field></row></table>"
                + "<childentity><entity key=\"entryentity\" difffields=\"item\"><table>" + rows + "</table></entity></childentity>"
                + "<ext><warms parserclass=\"kd.taxc.bdtaxr.common.meta.bean.ext.warm.ExtWarmParser\">"
                + "<warm type=\"amount\" level=\"1\">check the amount</warm></warms></ext></entity>";
    }

    @Test
    void templateNamesEveryFieldWithItsType() {
        // The template comes from the form's metadata, so each entity and field carries its
        // caption as descr, and decimal fields carry their type.
        String template = MetaXmlUtil.generatorXmlTemplate("test_metabill");
        assertTrue(template.contains("<entity key=\"test_metabill\" descr=\"XML test bill (a consuming app's form)\">"), template);
        assertTrue(template.contains("<field key=\"amount\" descr=\"Amount\" type=\"java.math.BigDecimal\">"), template);
        assertTrue(template.contains("<entity key=\"entryentity\" descr=\"Items\">"), template);
        assertTrue(template.contains("<field key=\"qty\" descr=\"Quantity\" type=\"java.math.BigDecimal\">"), template);
    }

    @Test
    void xmlBuildsTheBillThenDiffsAndUpdatesIt() {
        // The amount is read into a decimal, and the two child rows keep the item order a, b.
        DynamicObject bill = MetaXmlUtil.generatorDyn(xml("test_metabill", "100.50", "a", "b"));
        assertEquals("B-1", bill.getString("billno"));
        assertEquals(0, new BigDecimal("100.50").compareTo(bill.getBigDecimal("amount")));
        assertEquals(2, bill.getDynamicObjectCollection("entryentity").size());
        assertEquals("b", bill.getDynamicObjectCollection("entryentity").get(1).getString("item"));

        // A third row is added before saving, so it exists only on the bill and has no XML
        // partner.
        bill.getDynamicObjectCollection("entryentity").addNew().set("item", "extra");
        SaveServiceHelper.save(new DynamicObject[]{bill});
        bill = BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "test_metabill");
        // The root key is given in upper case and still matches. 100.5 against 100.50 counts as no
        // difference because the decimals are compared by value.
        List<DifferDetail> details = MetaXmlUtil.diffDynWithMetaXml(bill, xml("TEST_METABILL", "100.5", "a", "c"), null);
        // Rows pair by position. Row 0 matches, row 1 has b against c so item differs while qty 2
        // equals 2, and the saved third row has no partner, so only its item is reported.
        assertEquals("billno=NODIFF amount=NODIFF item=NODIFF qty=NODIFF item=DIFF qty=NODIFF item=DIFF",
                details.stream().map(d -> d.getField() + "=" + d.getDiffEnum()).collect(Collectors.joining(" ")));
        // Detail 6 belongs to that unmatched row, and its bill-side value is the added item.
        assertEquals("extra", details.get(6).getBillV());

        List<DynamicObject> deleted = new ArrayList<>();
        // Updating also goes by position: b becomes c and extra becomes d, so no row is removed
        // and deleted stays empty.
        MetaXmlUtil.updateDynWithMetaXml(bill, xml("test_metabill", "7", "a", "c", "d"), null, deleted);
        assertEquals(0, new BigDecimal("7").compareTo(bill.getBigDecimal("amount")));
        assertEquals("[a, c, d]", bill.getDynamicObjectCollection("entryentity").stream()
                .map(r -> r.getString("item")).collect(Collectors.toList()).toString());
        assertTrue(deleted.isEmpty());
        SaveServiceHelper.save(new DynamicObject[]{bill});
        bill = BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "test_metabill");
        // After a save, an update holding only a removes the two surplus rows, and they are
        // collected in deleted in order for the caller.
        MetaXmlUtil.updateDynWithMetaXml(bill, xml("test_metabill", "7", "a"), null, deleted);
        assertEquals(1, bill.getDynamicObjectCollection("entryentity").size());
        assertEquals("[c, d]", deleted.stream().map(r -> r.getString("item")).collect(Collectors.toList()).toString());
    }

    @Test
    void updatingAnUnsavedBillRemovesOnlyItsUnmatchedRow() {
        DynamicObject bill = MetaXmlUtil.generatorDyn(xml("test_metabill", "1", "a", "b", "c"));
        List<DynamicObject> deleted = new ArrayList<>();
        // On an unsaved bill the same positional update applies: b becomes x with qty 2, and c has
        // no XML row, so it is removed and reported in deleted.
        MetaXmlUtil.updateDynWithMetaXml(bill, xml("test_metabill", "1", "a", "x"), null, deleted);
        assertEquals("[a:1, x:2]", bill.getDynamicObjectCollection("entryentity").stream()
                .map(r -> r.getString("item") + ":" + r.getBigDecimal("qty").intValue()).collect(Collectors.toList()).toString());
        assertEquals("[c]", deleted.stream().map(r -> r.getString("item")).collect(Collectors.toList()).toString());
    }

    @Test
    void extensionBlocksAreReadByTheirParser() {
        // getExtObj finds the block by the key WARMS although the tag is warms, and returns the
        // object built by the parserclass named in the XML.
        ExtWarms warms = (ExtWarms) new MetaXmlParser(xml("test_metabill", "1")).getExtObj("WARMS");
        assertEquals("check the amount", warms.getWarmByType("amount").get(0).getWarmmsg());
        assertEquals("1", warms.getWarmsItemList().get(0).getWarmLevel());
    }
}
