/*
 * Reverses write-offs when the operation's transaction ends, splitting the records by whether they
 * carry a write-off scheme. Records with a scheme are undone through WfBusiness by id and bill
 * type. The rest go to the remote write-off service, but only when the bill type has a legacy
 * mapping. billEntityType must be set, for example via setBillType, before the transaction ends.
 * Any failure is logged and rethrown as a business exception.
 */
package kd.taxc.bdtaxr.opplugin.wf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfBusiness;

public class BackWriteOffOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(BackWriteOffOp.class);

    private WfBusiness wfBusiness = new WfBusiness();
    // Maps the new write-off record entity to the legacy one handled by the write-off service
    private static Map<String, String> NEW_OLD_MAP = new HashMap<String, String>(16) {{
        put("tcvat_in_wfrecord_lr", "tcvat_in_wfrecord");
        put("tcvat_wfrecord_out", "tcvat_wfrecord");
    }};

    public void setBillType(MainEntityType billEntityType) {
        this.billEntityType = billEntityType;
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Loads wfscheme so the routing check in endOperationTransaction can read it.
        e.getFieldKeys().add("wfscheme");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        try {
            DynamicObject[] dataEntities = e.getDataEntities();
            List<Long> newList = new ArrayList(16);
            List<Object> oldList = new ArrayList(16);
            for (DynamicObject data : dataEntities) {
                if (data.getDynamicObject("wfscheme") != null) {
                    // The cast requires scheme-backed records to have Long primary keys.
                    newList.add((Long) data.getPkValue());
                } else {
                    oldList.add(data.getPkValue());
                }
            }
            String billType = billEntityType.getName();
            if (newList.size() > 0) {
                wfBusiness.wfUndo(newList, billType);
            }
            // Scheme-less records of an unmapped bill type, for example one outside NEW_OLD_MAP,
            // are not reversed here at all.
            if (oldList.size() > 0 && NEW_OLD_MAP.containsKey(billType)) {
                // The arguments are the record ids, the mapped legacy entity name and a null third
                // argument.
                DispatchServiceHelper.invokeBizService("mpscmm",
                        "mscommon",
                        "WriteOffService",
                        "backWriteOff",
                        new Object[]{oldList, NEW_OLD_MAP.get(billType), null});
            }
        } catch (Exception ex) {
            logger.error("反核销异常", ex);
            String s = ResManager.loadKDString("反核销异常:","BackWriteOffOp_0",
                    "taxc-bdtaxr-base",
                    new Object[0]);
            // The cause's message is appended to the localized prefix.
            throw new KDBizException(s +  ex.getMessage());
        }
    }
}
