/*
 * Upload dialog plug-in: OK returns the first uploaded file's name and url to the parent and
 * closes, or warns and stays open when nothing is uploaded; cancel just closes.
 */
package kd.taxc.bdtaxr.formplugin.prescripted;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 附件上传界面（bdtaxr_fileupload）：确定时把第一个附件的 {name, url} 返回给部署清单
 */
public class FileUploadFormPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both buttons route to click.
        addClickListeners("btnok", "btncancel");
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        // Keys are matched ignoring case.
        if (StringUtils.equalsIgnoreCase(key, "btnok")) {
            List<Map<String, Object>> dataList = ((AttachmentPanel) getView().getControl("attachmentpanelap")).getAttachmentData();
            // With no attachment the dialog stays open after the tip.
            if (dataList.isEmpty()) {
                getView().showTipNotification(ResManager.loadKDString("请先上传需要安装的部署包。", "FileUploadFormPlugin_0", "taxc-bdtaxr-base", new Object[0]));
                return;
            }
            Map<String, Object> fileData = new HashMap<>(4);
            // Only the first attachment is returned; any others are ignored.
            fileData.put("name", dataList.get(0).get("name"));
            fileData.put("url", dataList.get(0).get("url"));
            getView().returnDataToParent(fileData);
            getView().close();
        } else if (StringUtils.equalsIgnoreCase(key, "btncancel")) {
            // Cancel closes without returning data.
            getView().close();
        }
    }
}
