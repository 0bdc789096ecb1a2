// Stand-in for the host's form view interface, as the plug-ins use it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * Plug-ins reach their form through these calls; the two defaults forward: the six-argument
 * showConfirm passes a null customValue, and updateView(key, row) drops row and refreshes the
 * whole control named by key.
 */
public interface IFormView {
    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    // The stand-in keeps the show parameter object itself between calls, so there is nothing to store.
    default void cacheFormShowParameter() {
    }

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    String getEntityId();

    String getPageId();

    OperationResult invokeOperation(String operateKey);

    void showMessage(String message);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showTipNotification(String message, int milliseconds);

    void showSuccessNotification(String message);

    void setVisible(Boolean value, String... keys);

    void updateView();

    void openUrl(String url);

    void download(String url);

    IFormView getParentView();

    IFormView getView(String pageId);

    void sendFormAction(IFormView view);

    void setEnable(Boolean value, String... keys);

    void updateView(String key);

    IPageCache getPageCache();

    void showConfirm(String msg, String detail, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmTypes type,
                     kd.bos.form.ConfirmCallBackListener listener, java.util.Map<Integer, String> btnNames, String customValue);

    <T> T getService(Class<T> serviceClass);

    default void showConfirm(String msg, String detail, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmTypes type,
                             kd.bos.form.ConfirmCallBackListener listener, java.util.Map<Integer, String> btnNames) {
        showConfirm(msg, detail, options, type, listener, btnNames, null);
    }

    void updateControlMetadata(String key, java.util.Map<String, Object> metadata);

    kd.bos.form.container.Container getRootControl();

    default void updateView(String key, int row) {
        updateView(key);
    }
}
