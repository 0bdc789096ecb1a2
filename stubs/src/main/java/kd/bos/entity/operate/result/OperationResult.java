// Stand-in for the host's operation result: success flag, message, the records' errors.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private String message;
    private boolean showMessage = true;
    private final List<OperateErrorInfo> errors = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return errors;
    }

    /**
     * Copies only the errors list, unlike the host's result, which also adds the messages of its
     * validation result.
     */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return new ArrayList<>(errors);
    }

    private final List<Object> successPkIds = new ArrayList<>();

    /** Primary keys of the records the operation went through for. */
    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public int getBillCount() {
        return successPkIds.size();
    }
}
