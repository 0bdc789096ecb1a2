/*
 * Opens test_metabill with an xmlMetaData custom param built by MetaXmlUtilTest.xml. It checks
 * that the form model is filled from that XML: the bill number, the head amount and both entry
 * rows, the second with item b and qty 2.
 */
package kd.taxc.bdtaxr.formplugin.taxsource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.taxc.bdtaxr.common.meta.MetaXmlUtilTest;

class TaxsourceShowDataPluginTest {

    @Test
    void formOpenedWithXmlShowsItsHeadAndRows() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_metabill");
        parameter.setCustomParam("xmlMetaData", MetaXmlUtilTest.xml("test_metabill", "12.5", "a", "b"));
        DynamicObject shown = FormView.open(parameter).getModel().getDataEntity();
        assertEquals("B-1", shown.getString("billno"));
        // Decimals are compared with compareTo, so a differing scale such as 12.5 against 12.50
        // still counts as equal.
        assertEquals(0, new BigDecimal("12.5").compareTo(shown.getBigDecimal("amount")));
        assertEquals(2, shown.getDynamicObjectCollection("entryentity").size());
        assertEquals("b", shown.getDynamicObjectCollection("entryentity").get(1).getString("item"));
        assertEquals(0, BigDecimal.valueOf(2).compareTo(shown.getDynamicObjectCollection("entryentity").get(1).getBigDecimal("qty")));
    }
}
