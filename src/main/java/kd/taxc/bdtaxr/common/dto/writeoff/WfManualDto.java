/*
 * Holds the result of a manual write-off: a WfEnum code defaulting to success, the batch number
 * given at construction, and four int counts that start at zero. Its only constructor needs the
 * batch number, so an instance always starts with whatever batch string the caller passed in, null
 * included.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfEnum;

public class WfManualDto {
    /**
     * Starts as success, so a result whose code is never set reads as successful.
     */
    private WfEnum code = WfEnum.success;//核销返回结果

    private String wfBatchNo;//核销批次

    private int wfPreSumRecord; //杂账处理前

    private int wfAfterRecord;// 杂账处理后

    private int wfFinishRecord; //已核销杂账数

    /**
     * Kept separately from the three counts above; nothing here keeps them consistent with one
     * another.
     */
    private int wfRecordCount;//本次核销杂账数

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

    public int getWfFinishRecord() {
        return wfFinishRecord;
    }

    public void setWfFinishRecord(int wfFinishRecord) {
        this.wfFinishRecord = wfFinishRecord;
    }

    public int getWfRecordCount() {
        return wfRecordCount;
    }

    public void setWfRecordCount(int wfRecordCount) {
        this.wfRecordCount = wfRecordCount;
    }

    /**
     * This is the only constructor, so code or frameworks that need a no-arg constructor cannot
     * create this type.
     */
    public WfManualDto(String wfBatchNo) {
        this.wfBatchNo = wfBatchNo;
    }

    public WfEnum getCode() {
        return code;
    }

    public void setCode(WfEnum code) {
        this.code = code;
    }

    public String getWfBatchNo() {
        return wfBatchNo;
    }

    public void setWfBatchNo(String wfBatchNo) {
        this.wfBatchNo = wfBatchNo;
    }
}
