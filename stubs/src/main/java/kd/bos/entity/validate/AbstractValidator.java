// Stand-in for the host's operation validator: checks the records of an operation and collects error messages.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {
    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    private String entityKey;
    private final List<OperateErrorInfo> errors = new ArrayList<>();
    private final Set<DynamicObject> failed = new HashSet<>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.add(new OperateErrorInfo(dataEntity.getDataEntity().getPkValue(), message));
        failed.add(dataEntity.getDataEntity());
    }

    /**
     * Recorded like any other error in this stub, whereas the host marks the message with a fatal
     * error level.
     */
    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addErrorMessage(dataEntity, message);
    }

    /** The errors found by validate(), read by the operation. */
    public List<OperateErrorInfo> getErrors() {
        return errors;
    }

    /** The records that got an error; the operation leaves them out. */
    public Set<DynamicObject> getFailed() {
        return failed;
    }
}
