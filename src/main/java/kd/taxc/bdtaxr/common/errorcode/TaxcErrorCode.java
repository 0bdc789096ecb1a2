/*
 * Defines the tax cloud's shared error codes: each constant pairs a fixed code string with a
 * MultiLangEnumBridge that holds a default Chinese message, a resource key and a resource project.
 * getCode returns the stored code as is. getMessage resolves the localized text through the bridge
 * each time it is called. Several messages contain a %s placeholder that getMessage leaves
 * unfilled, so callers format them with an organization or parameter name themselves.
 */
package kd.taxc.bdtaxr.common.errorcode;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * 税务云通用错误码：编码与多语言提示信息
 */
public enum TaxcErrorCode {

    /**
     * 公共基础类通用错误码段
     */
    TAXC_SUCCESS_CODE("000000", new MultiLangEnumBridge("成功", "TaxcErrorCode_0", "taxc-bdtaxr-base")), // 成功标识，不改变

    TAXC_BILLSTATUS_CODE("000001",
            new MultiLangEnumBridge("组织【%s】纳税主体信息状态非“已审核”，无法执行当前操作。", "TaxcErrorCode_1", "taxc-bdtaxr-base")), // 单据状态不为已审核
    TAXC_STATUS_CODE("000002",
            new MultiLangEnumBridge("组织【%s】纳税主体信息状态非“可用”，无法执行当前操作。", "TaxcErrorCode_2", "taxc-bdtaxr-base")), // 状态不为可用
    TAXC_PERMISSION_CODE_IS_EMPTY("000003",
            new MultiLangEnumBridge("用户拥有的权限组织为空。", "TaxcErrorCode_3", "taxc-bdtaxr-base")), // 用户没有组织权限


    TAXC_LICENSE_CODE_NOT_ACTIVATE("000004",
            new MultiLangEnumBridge("组织【%s】许可尚未激活，请先进行许可激活。", "TaxcErrorCode_4", "taxc-bdtaxr-base")), // 未进行激活操作
    TAXC_LICENSE_CODE_CANCELED("000005",
            new MultiLangEnumBridge("组织“%s”许可已注销，不能进行相关操作。", "TaxcErrorCode_5", "taxc-bdtaxr-base")), // 许可已注销
    TAXC_LICENSE_CODE_NOT_SAME("000006",
            new MultiLangEnumBridge("组织【%s】统一社会信用代码与授权的不一致。", "TaxcErrorCode_6", "taxc-bdtaxr-base")), // 许可对应的信用代码和注册的信用代码不一致
    TAXC_LICENSE_CODE_NOT_TAXC_ORG("000007",
            new MultiLangEnumBridge("该组织不存在或该组织不是税务组织。", "TaxcErrorCode_7", "taxc-bdtaxr-base")),


    /**
     * Parameter-validation codes start at 000090, kept apart from the 00000x status and license
     * codes above.
     */
    TAXC_ORG_ID_IS_NULL_CODE("000090",
            new MultiLangEnumBridge("组织ID不能为空", "TaxcErrorCode_8", "taxc-bdtaxr-base")),

    TAXC_APP_ID_IS_NULL_CODE("000091",
            new MultiLangEnumBridge("应用ID不能为空", "TaxcErrorCode_9", "taxc-bdtaxr-base")),
    TAXC_PARAM_IS_NULL_CODE("000092",
            new MultiLangEnumBridge("参数【%s】不能为空", "TaxcErrorCode_10", "taxc-bdtaxr-base")),

    /**
     * The failure code is "-1", the only value here outside the six-digit scheme the other
     * constants use.
     */
    TAXC_FAILED_CODE("-1", new MultiLangEnumBridge("失败", "TaxcErrorCode_11", "taxc-bdtaxr-base")); // 失败标识，不改变

    private String code;

    private MultiLangEnumBridge message;

    private TaxcErrorCode(String code, MultiLangEnumBridge message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    /**
     * Calls loadKDString on every invocation, so the returned text follows the language current at
     * call time.
     */
    public String getMessage() {
        return message.loadKDString();
    }


}
