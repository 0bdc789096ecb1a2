// Stand-in for the host's form view interface, as the plug-ins use it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    void showMessage(String msg);

    void showTipNotification(String msg);

    void showErrorNotification(String msg);

    void showSuccessNotification(String msg);

    void openUrl(String url);

    void download(String url);

    IFormView getParentView();

    IFormView getView(String pageId);

    void sendFormAction(IFormView view);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void updateView(String key);

    void updateView();

    IPageCache getPageCache();
}
