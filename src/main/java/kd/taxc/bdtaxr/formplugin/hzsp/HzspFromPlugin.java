/*
 * Bill form plugin that shows the "baritemap1" toolbar item only when the bill status is "B". It
 * routes the "viewbiz" operation to HzspBillBusiness to open a list for this bill's primary key
 * and refreshes the view after a submit. A click on an entry row's "billno" hyperlink opens that
 * row's bill read-only.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.Submit;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.business.tctb.hzsp.HzspBillBusiness;

public class HzspFromPlugin extends AbstractFormPlugin implements HyperLinkClickListener {

    /**
     * One helper instance per plugin, shared by the operation and hyperlink handlers.
     */
    HzspBillBusiness hzspBillBusiness = new HzspBillBusiness();

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The visibility is recomputed on every bind, so the toolbar item follows status changes
        // after refreshes.
        String billStatus = (String) getModel().getValue("billstatus");
        if ("B".equals(billStatus)) {
            getView().setVisible(true, "baritemap1");
        } else {
            getView().setVisible(false, "baritemap1");
        }
    }

    @Override
    public void registerListener(EventObject e) {
        EntryGrid grid = this.getView().getControl("entryentity");
        grid.addHyperClickListener(this);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // "viewbiz" is handled before the operation runs, using the entity id carried by the
        // operation and the current bill's primary key.
        if (args.getSource() instanceof Donothing) {
            String key = ((Donothing) args.getSource()).getOperateKey();
            if ("viewbiz".equals(key)) {
                String entity = ((Donothing) args.getSource()).getEntityId();
                hzspBillBusiness.openBillListPage(getView(),entity,getModel().getDataEntity().getPkValue());
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // The view is refreshed after a Donothing operation keyed "submit" and after a real Submit
        // operation, so the status-driven toolbar visibility in afterBindData is re-evaluated.
        if (args.getSource() instanceof Donothing) {
            String key = ((Donothing) args.getSource()).getOperateKey();
            if ("submit".equals(key)) {
                getView().updateView();
            }
        } else if (args.getSource() instanceof Submit) {
            getView().updateView();
        }

    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent link) {
        if("billno".equals(link.getFieldName())){
            // The entity id passed is this form's own entity, not one taken from the row.
            String entityid = this.getView().getEntityId();
            EntryGrid temp = (EntryGrid)link.getSource();
            // Opens the bill read-only, using the billid of the clicked row.
            hzspBillBusiness.openBillFromPage(getView(),entityid,temp.getEntryData().getDataEntitys()[link.getRowIndex()].getLong("billid"), OperationStatus.VIEW);
        }
    }
}
