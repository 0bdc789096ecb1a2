/*
 * Adds behaviour to the write-off record bill list. After each data bind of the list control it
 * runs the export operations asked for through custom parameters. After the back-write-off
 * operation it waits briefly and then refreshes the list.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class WfRecordBillListPlugin extends AbstractListPlugin {
    private static final Log logger = LogFactory.getLog(WfRecordBillListPlugin.class);
    private static final String BACK_WRITE_OFF = "backwriteoff";
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		BillList billList = this.getControl("billlistap");
		// The listener runs after every data bind of the list, and when the custom params
		// "exportlist" and "exportdetails" are non-blank, it invokes the matching export
		// operation once and clears the param.
		billList.addAfterBindDataListener(v -> {
			ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
			String exportlist = (String) listShowParameter.getCustomParam("exportlist");
			String exportdetails = (String) listShowParameter.getCustomParam("exportdetails");
			if (StringUtils.isNotBlank(exportlist) || StringUtils.isNotBlank(exportdetails)) {
				// Both parameters are cleared and the show parameter is cached before the exports
				// run, so a later bind, such as one after refresh, does not run the export again.
				// The local copies read above still drive the calls below.
				listShowParameter.setCustomParam("exportlist", null);
				listShowParameter.setCustomParam("exportdetails", null);
				this.getView().cacheFormShowParameter();
			}
			if (StringUtils.isNotBlank(exportlist)) {
				this.getView().invokeOperation("exportlist");
			}
			if (StringUtils.isNotBlank(exportdetails)) {
				this.getView().invokeOperation("exportdetails");
			}
		});
	}

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Only the back-write-off operation triggers the pause and refresh, and other operation
        // keys are left alone.
        if (BACK_WRITE_OFF.equals(operateKey)) {
            try {
                //等待0.3秒
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                logger.error("睡眠失败,", e);
            }
            this.getView().invokeOperation("refresh");
        }
    }
}
