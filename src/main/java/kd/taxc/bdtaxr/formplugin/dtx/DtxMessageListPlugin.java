/*
 * After any list operation, loads the status of the selected messages and shows an error
 * notification when any of them is not in the failed status, since only failed messages allow
 * manual compensation.
 */
package kd.taxc.bdtaxr.formplugin.dtx;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.taxc.bdtaxr.business.dtx.message.DtxMessageBusiness;
import kd.taxc.bdtaxr.common.enums.dtx.MsgStatusEnum;

/**
 * 消息列表插件
 *
 */
public class DtxMessageListPlugin extends AbstractListPlugin {
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        List<Long> dataIds = getSelectedRows().stream().map(p -> ((Long) p.getPrimaryKeyValue())).collect(Collectors.toList());
        DynamicObject[] dataCollection = DtxMessageBusiness.getDataById(dataIds, "id,msgstatus,retrycount");
        // A single selected row whose "msgstatus" differs from the FAILED code is enough to show
        // the notice. The check does not read the operation key.
        if (Arrays.stream(dataCollection).anyMatch(p -> !Objects.equals(p.getString("msgstatus"), MsgStatusEnum.FAILED.getCode()))) {
            getView().showErrorNotification(ResManager.loadKDString("仅消息状态=失败的数据支持手工补偿。", "DtxMessageListPlugin_0", "taxc-bdtaxr-base", new Object[0]));
        }
    }
}
