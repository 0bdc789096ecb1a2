/*
 * Opens a test form and checks that PageShowCommon shows a form and a bill list over it. Each call
 * appends to view.getShownForms(), so index 0 is the form and index 1 is the list.
 */
package kd.taxc.bdtaxr.common.utils.showpage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

class PageShowCommonTest {

    @Test
    void formsAndListsOpenOverTheView() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_jobparent");
        FormView view = FormView.open(parameter);
        PageShowCommon.showForm(ShowType.Modal, "test_metabill", view,
                Collections.singletonMap("customCaption", "Bill"), new AbstractFormPlugin() {
        });
        FormShowParameter shown = view.getShownForms().get(0).getFormShowParameter();
        assertEquals("Bill", shown.getCaption());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        // showForm sets the close callback's action id to the id of the form it opens.
        assertEquals("test_metabill", shown.getCloseCallBack().getActionId());

        String pageId = PageShowCommon.showBillList(ShowType.MainNewTabPage, "test_metabill", view, null, "Bills");
        ListShowParameter list = (ListShowParameter) view.getShownForms().get(1).getFormShowParameter();
        // showBillList opens the generic bos_list form with the bill as its bill form and the
        // given caption, and returns that list's page id.
        assertEquals("bos_list/test_metabill/Bills", list.getFormId() + "/" + list.getBillFormId() + "/" + list.getCaption());
        assertEquals(pageId, list.getPageId());
    }
}
