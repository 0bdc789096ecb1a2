/*
 * Holds the result of an automatic write-off run: a WfEnum code that starts as success, a batch
 * number string, and four int record counts that stay zero until set. Callers fill it through
 * setters and read it through getters, and no count here is computed from another.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfEnum;

public class WfAutoDto {
    /**
     * Starts as success, so a caller that never calls setCode reports success.
     */
    private WfEnum code = WfEnum.success;// 核销返回结果
    private int wfPreSumRecord; //杂账处理前
    private int wfAfterRecord;// 杂账处理后
    private int wfFinishRecord; //已核销杂账数
    private String wfBatchNo;

    public int getWfRecordCount() {
        return wfRecordCount;
    }

    public void setWfRecordCount(int wfRecordCount) {
        this.wfRecordCount = wfRecordCount;
    }

    /**
     * Declared after its accessors, which Java allows; like the other counts it is zero until
     * setWfRecordCount is called.
     */
    private int wfRecordCount;

    public int getWfFinishRecord() {
        return wfFinishRecord;
    }

    public void setWfFinishRecord(int wfFinishRecord) {
        this.wfFinishRecord = wfFinishRecord;
    }

    public WfEnum getCode() {
        return code;
    }

    public void setCode(WfEnum code) {
        this.code = code;
    }

    public int getWfPreSumRecord() {
        return wfPreSumRecord;
    }

    public void setWfPreSumRecord(int wfPreSumRecord) {
        this.wfPreSumRecord = wfPreSumRecord;
    }

    public int getWfAfterRecord() {
        return wfAfterRecord;
    }

    public void setWfAfterRecord(int wfAfterRecord) {
        this.wfAfterRecord = wfAfterRecord;
    }

    public String getWfBatchNo() {
        return wfBatchNo;
    }

    public void setWfBatchNo(String wfBatchNo) {
        this.wfBatchNo = wfBatchNo;
    }
}
