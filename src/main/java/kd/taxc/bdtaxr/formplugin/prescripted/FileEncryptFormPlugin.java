/*
 * Form for uploading one file and downloading it encrypted or decrypted. Each button first checks
 * that the attachment panel holds a file. It then reads the first attachment's name and URL, loads
 * its bytes, and transforms them through PreScriptedFileBusiness. The result is saved to the temp
 * file cache under the same name, its URL is opened for download, and the form closes.
 */
package kd.taxc.bdtaxr.formplugin.prescripted;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;

/**
 * 上传文件 界面，用该界面来存文件且进行加密解密
 */
public class FileEncryptFormPlugin extends AbstractFormPlugin {

    @Override
    public  void registerListener(EventObject e) {
        super.registerListener(e);
        // Both buttons go through click(), which compares keys case-insensitively.
        addClickListeners("btnok", "btncancel");
    }

    @Override
    public void click(EventObject evt) {
        Object source = evt.getSource();
        String key = ((Control)source).getKey();
        if (StringUtils.equalsIgnoreCase(key, "btnok"))
        {
            //加密
            fileEncrypt();
        }
        else if (StringUtils.equalsIgnoreCase(key, "btncancel")) {
            //解密
            fileDecrypt();
        }
    }

    /**
     * 加密
     */
     private void fileEncrypt() {
        // Guards the get(0) below; without this check an empty panel would throw
        // IndexOutOfBoundsException.
        if (!checkExistFile()) {
            return;
        }
         AttachmentPanel attachmentPanel = (AttachmentPanel)getView().getControl("attachmentpanelap");
        List<Map<String, Object>> dataList = attachmentPanel.getAttachmentData();
        // Only the first attachment is processed; any further uploads are ignored.
        Map<String, Object> fileData = dataList.get(0);
        String fileName = (String) fileData.get("name");
        String fileUrl = (String) fileData.get("url");
        byte[] fileContent = PreScriptedFileBusiness.loadFileContent(fileUrl);
        // The file name is passed along with the bytes to the encryption routine.
        byte[] bytes = PreScriptedFileBusiness.encryptDecryptFile(fileContent, fileName);
        // The result is cached under the original file name with 5000 as the lifetime argument, so
        // the returned URL only serves the file for that long.
        String sqlurl = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, bytes, 5000);
        getView().openUrl(sqlurl);//加密
        getView().close();
    }

    /**
     * 解密
     */
    private void fileDecrypt(){
        if (!checkExistFile()) {
            return;
        }
        AttachmentPanel attachmentPanel = (AttachmentPanel)getView().getControl("attachmentpanelap");
        List<Map<String, Object>> dataList = attachmentPanel.getAttachmentData();
        Map<String, Object> fileData = dataList.get(0);
        String fileName = (String) fileData.get("name");
        String fileUrl = (String) fileData.get("url");
        byte[] fileContent = PreScriptedFileBusiness.loadFileContent(fileUrl);
        // Same flow as fileEncrypt, except that the bytes go through decryptDecryptFile.
        byte[] bytes = PreScriptedFileBusiness.decryptDecryptFile(fileContent, fileName);
        String sqlurl = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, bytes, 5000);
        getView().openUrl(sqlurl);//解密
        getView().close();
    }

    /**
     * 校验附件是否存在
     */
    private boolean checkExistFile(){
        AttachmentPanel attachmentPanel = (AttachmentPanel)getView().getControl("attachmentpanelap");
        List<Map<String, Object>> dataList = attachmentPanel.getAttachmentData();
        // An empty attachment list blocks both actions with a tip and no download.
        if (dataList.size() == 0) {
            getView().showTipNotification(ResManager.loadKDString("请先上传需要安装的部署包。", "FileUploadFormPlugin_0", "taxc-bdtaxr-base", new Object[0]));
            return false;
        }
        return true;
    }
}
