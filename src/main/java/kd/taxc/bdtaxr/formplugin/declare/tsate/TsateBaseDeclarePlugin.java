/*
 * Bill-list layer over BaseDeclareFormPlugin: declarations come from the list's selected rows,
 * validSelected rejects an empty selection, and helpers give message headers and the orgs of the
 * selection.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.formplugin.declare.tsate.form.BaseDeclareFormPlugin;

/**
 * List-side base of the tax-bureau plugins (DirectDeclarePlugin, CancelDeclarePlugin): the form-side
 * BaseDeclareFormPlugin, with the declarations taken from the rows selected in the bill list.
 */
public class TsateBaseDeclarePlugin extends BaseDeclareFormPlugin {

    /**
     * An operation a subclass already cancelled (and told the user why) is not gated again.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Checked before the super call so a cancelled operation is not gated or messaged twice.
        if (args.isCancel()) {
            return;
        }
        super.beforeDoOperation(args);
    }

    /**
     * Subclasses override this when their list control has another key.
     */
    protected String getListControlKey() {
        return "billlistap";
    }

    /**
     * The primary keys of the rows selected in the bill list.
     */
    @Override
    protected List<Long> getSbbIds() {
        List<Long> ids = new ArrayList<>();
        // With no list control the result is an empty list.
        BillList billList = getControl(getListControlKey());
        if (billList != null) {
            for (ListSelectedRow row : billList.getSelectedRows()) {
                // Primary keys are cast to Long.
                ids.add((Long) row.getPrimaryKeyValue());
            }
        }
        return ids;
    }

    /**
     * Hook for subclasses; by default the same as getSbbIds.
     */
    protected List<Long> getDeclareIds() {
        return getSbbIds();
    }

    /**
     * An empty list is filled with the selected declarations; with none selected the user is told to
     * select and false comes back.
     */
    protected boolean validSelected(List<Long> declareIds) {
        // A non-empty list from the caller is kept as is; an empty one is filled in place, so it
        // must be mutable.
        if (declareIds.isEmpty()) {
            declareIds.addAll(getDeclareIds());
        }
        // Still empty after filling means nothing is selected.
        if (declareIds.isEmpty()) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录。", "TsateBaseDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
            return false;
        }
        return true;
    }

    /**
     * The organisation and the tax period of a declaration, to head its line in a message.
     */
    protected StringBuilder getDeclareDescr(DynamicObject declare) {
        // Gives org name, then skssqq~skssqz and a trailing space, so the message text can follow
        // directly.
        return new StringBuilder().append(declare.getString("org.name")).append(" ")
                .append(declare.getString("skssqq")).append("~").append(declare.getString("skssqz")).append(" ");
    }

    /**
     * The organisations of the declarations selected in the list.
     */
    protected List<Long> getOrgFromFilter() {
        BillList billList = getControl(getListControlKey());
        List<Long> orgIds = new ArrayList<>();
        // One row per selected declaration, so an org repeats once for each of its selected
        // declarations.
        for (DynamicObject row : QueryServiceHelper.query(billList.getEntityId(), "org.id",
                new QFilter[]{new QFilter("id", "in", getSbbIds())})) {
            orgIds.add(row.getLong("org.id"));
        }
        return orgIds;
    }
}
