/*
 * Opens test declaration and payment forms and can seed each page cache with the ids the forms'
 * own plug-ins would store. It checks that direct filing and direct paying first require ids in
 * the cache, and then stop at the feature licence check. Each case opens a new view, so every
 * message list holds a single entry.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

class DirectDeclareFormPluginTest {

    /** The consuming app's declaration form, with the declaration ids its own plug-in put in the page cache. */
    private static FormView form(String formId, String cacheKey, String ids) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        FormView view = FormView.open(parameter);
        if (cacheKey != null) {
            view.getPageCache().put(cacheKey, ids);
        }
        return view;
    }

    @Test
    void filingAndPayingNeedADeclarationAndStopAtTheLicenceCheck() {
        FormView view = form("test_declareform", null, null);
        assertNull(view.invokeOperation("btn_directdeclare"));
        assertEquals(Collections.singletonList("请先选择需要执行的记录。"), view.getMessages());
        view = form("test_payform", null, null);
        assertNull(view.invokeOperation("btn_directpay"));
        assertEquals(Collections.singletonList("请先选择需要执行的记录。"), view.getMessages());

        // The declaration form is given one id under sbbid, and the payment form is given a
        // bracketed list under sbbids.
        view = form("test_declareform", "sbbid", "11");
        assertNull(view.invokeOperation("btn_directdeclare"));
        assertEquals(Collections.singletonList("缺少税企直连特性许可"), view.getMessages());

        view = form("test_payform", "sbbids", "[11,12]");
        assertNull(view.invokeOperation("btn_directpay"));
        // Both buttons end with the same licence message once ids are present.
        assertEquals(Collections.singletonList("缺少税企直连特性许可"), view.getMessages());
    }
}
