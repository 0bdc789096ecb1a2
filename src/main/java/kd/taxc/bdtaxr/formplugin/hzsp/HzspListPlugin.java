/*
 * List plugin that presets filters from the opener's custom parameters: the "org.id" common filter
 * from "org" and the "billno" fast filter from "billno". It also handles Donothing operations on
 * the selection: with exactly one row selected, "viewbiz" opens a list page for that row through
 * HzspBillBusiness.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.Donothing;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.taxc.bdtaxr.business.tctb.hzsp.HzspBillBusiness;

public class HzspListPlugin extends AbstractListPlugin {

    HzspBillBusiness hzspBillBusiness = new HzspBillBusiness();

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        Object tamBaseInitOrg = getView().getFormShowParameter().getCustomParam("org");
        FilterContainerInitEvent contInitEvent = args.getFilterContainerInitEvent();
        List<FilterColumn> commonFilterColumns = contInitEvent.getCommonFilterColumns();
        // Only the "org.id" column is touched. With an "org" parameter its default is set to that
        // value and the scan stops. Without one its default is cleared to null and scanning
        // continues.
        for (FilterColumn filterColumn : commonFilterColumns) {
            String fieldName = filterColumn.getFieldName();
            if (!"org.id".equals(fieldName)) {
                continue;
            }
            CommonFilterColumn filter = (CommonFilterColumn) filterColumn;
            if (null != tamBaseInitOrg) {
                filter.setDefaultValue(tamBaseInitOrg.toString());
                break;
            } else {
                filter.setDefaultValue(null);
            }
        }

        // The bill number default is applied only when the parameter is present, and to every fast
        // filter column named "billno".
        Object billNo = getView().getFormShowParameter().getCustomParam("billno");
        if (null != billNo) {
            List<FilterColumn> fastFilterColumns = contInitEvent.getFastFilterColumns();
            for (FilterColumn filterColumn : fastFilterColumns) {
                String fieldName = filterColumn.getFieldName();
                if ("billno".equals(fieldName)) {
                    filterColumn.setDefaultValue(billNo.toString());
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        if (args.getSource() instanceof Donothing) {
            String key = ((Donothing) args.getSource()).getOperateKey();
            String entity = ((Donothing) args.getSource()).getEntityId();
            // Primary keys of the rows currently selected in the list.
            Object[] rows = args.getListSelectedData().getPrimaryKeyValues();
            // Exactly one selected row is required for "viewbiz", and selecting no rows does
            // nothing. More than one selected row shows a three-second tip for any Donothing
            // operation, with the count formatted into %d: selecting 3 rows puts “3” in the
            // message.
            if (rows.length == 1) {
                if ("viewbiz".equals(key)) {
                    hzspBillBusiness.openBillListPage(getView(), entity, rows[0]);
                }
            } else if (rows.length > 1) {
                getView().showTipNotification(String.format(ResManager.loadKDString("请选择一行数据，您当前选择了“%d”行。", "HzspListPlugin_1", "taxc-bdtaxr-base", new Object[0]),rows.length),3000);
            }
        }
    }
}
