/*
 * Exercises the direct-filing and voiding buttons on the tsate_multideclare_list list, each time
 * on a newly opened list so earlier messages do not carry over. Filing is checked at three stops
 * in turn: no selection, then a row of org 901 with taxsystem 2 that lacks the overseas licence,
 * then a row with taxsystem 1 that stops at the missing feature licence. Voiding must reach the
 * licence check before it asks for any confirmation.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class DirectDeclarePluginTest {

    /**
     * Saves a declared row for the given org and tax system and returns its id, which is passed to
     * selectRows.
     */
    private static long declaration(long org, long taxsystem) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tsate_multideclare_list");
        row.set("org", org);
        row.set("taxsystem", taxsystem);
        row.set("declarestatus", "declared");
        SaveServiceHelper.save(new DynamicObject[]{row});
        return (Long) row.getPkValue();
    }

    private static ListView list() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("tsate_multideclare_list");
        return (ListView) FormView.open(parameter);
    }

    @Test
    void directFilingStopsAtTheOverseasLicenceTheSelectionOrTheLicenceCheck() {
        ListView list = list();
        // A null result means the operation did not run; the reason is left only in the view's
        // messages.
        assertNull(list.invokeOperation("btn_directdeclare"));
        assertEquals(Collections.singletonList("请先选择需要执行的记录。"), list.getMessages());

        // A new list is opened so that getMessages holds only this attempt's message.
        list = list();
        list.selectRows(declaration(901L, 2L));
        assertNull(list.invokeOperation("btn_directdeclare"));
        // The message names the org id and the operation key, so the id 901 passed above shows up
        // in the text.
        assertEquals(Collections.singletonList("组织901没有境外税许可，不能执行directdeclare"), list.getMessages());

        list = list();
        list.selectRows(declaration(902L, 1L));
        assertNull(list.invokeOperation("btn_directdeclare"));
        assertEquals(Collections.singletonList("缺少税企直连特性许可"), list.getMessages());
    }

    @Test
    void voidingStopsAtTheLicenceCheckBeforeAnyConfirm() {
        ListView list = list();
        list.selectRows(declaration(903L, 1L));
        // Unlike filing, voiding returns a non-null result even when stopped, and getConfirm stays
        // null, so no confirmation was raised before the licence check.
        assertNotNull(list.invokeOperation("btn_undo"));
        assertEquals(Arrays.asList("缺少税企直连特性许可"), list.getMessages());
        assertNull(list.getConfirm());
    }
}
