/*
 * Pairs each write-off result code with a localized message entry, which getMsg turns into text
 * each time it is called.
 */
package kd.taxc.bdtaxr.common.enums.tctb.writeoff;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @Description 核销方案返回枚举类型
 */
public enum WfEnum {
    //核销成功
    success("0000", new MultiLangEnumBridge("核销成功。","WfEnum_0", "taxc-bdtaxr-base")),

    /**
     * The message has two positional placeholders, so callers must format it with the processed
     * count first and the remaining count second.
     */
    WFDATA("0001", new MultiLangEnumBridge("自动核销处理已完成%1$s条，剩余%2$s条未完成。","WfEnum_1", "taxc-bdtaxr-base")),

    WFFINISH("0002", new MultiLangEnumBridge("核销完成。","WfEnum_2", "taxc-bdtaxr-base")),

    MATCHRULENODATA("9001", new MultiLangEnumBridge("当前核销方案下无匹配的数据，请重新选择核销方案。","WfEnum_3", "taxc-bdtaxr-base")),

    WFORG("9002", new MultiLangEnumBridge("参与核销单据的税务组织需一致，请重新选择。","WfEnum_4", "taxc-bdtaxr-base")),

    //核销失败
    FAIL("9999", new MultiLangEnumBridge("核销失败。","WfEnum_5", "taxc-bdtaxr-base"));

    private String code;
    private MultiLangEnumBridge msg;

    WfEnum(String code, MultiLangEnumBridge msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Resolves the text through the bridge on every call instead of storing a string.
     */
    public String getMsg() {
        return msg.loadKDString();
    }
}
