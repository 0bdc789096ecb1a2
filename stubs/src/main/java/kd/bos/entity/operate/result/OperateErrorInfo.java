// Stand-in for the host's error message of an operation result (validation failure of one record).
package kd.bos.entity.operate.result;

public class OperateErrorInfo extends OperateInfo {

    public OperateErrorInfo(Object pkValue, String message) {
        super(pkValue, message);
    }
}
