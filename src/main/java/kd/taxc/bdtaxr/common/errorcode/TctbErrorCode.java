/*
 * Defines tax-base error codes in the 100xxx range, each pairing a code string with a
 * MultiLangEnumBridge for its message. Each bridge's default text is itself produced by
 * ResManager.loadKDString when the enum class initializes, so that default is fixed in the
 * language active at that moment. getMessage then resolves the text again through the bridge,
 * which uses a different key and the taxc-bdtaxr project.
 */
package kd.taxc.bdtaxr.common.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * 错误码：100开头的是税基中使用标准错误码
 */
public enum TctbErrorCode {
    

    /**
     * Two lookups with different keys: the inner one uses TctbErrorCode_0 in taxc-bdtaxr-base, and
     * the bridge uses TctbErrorCode_1 in taxc-bdtaxr, so the key numbers run one ahead of the
     * inner ones.
     */
    TCTB_ORG_NULL_CODE("100001",
            new MultiLangEnumBridge(
                    ResManager.loadKDString("该组织不是数据不存在", "TctbErrorCode_0", "taxc-bdtaxr-base", new Object[0]),
                    "TctbErrorCode_1", "taxc-bdtaxr")),

    TCTB_ISTAXPAYER_CODE("100002",
            new MultiLangEnumBridge(
                    ResManager.loadKDString("该组织不是纳税主体", "TctbErrorCode_1", "taxc-bdtaxr-base", new Object[0]),
                    "TctbErrorCode_2", "taxc-bdtaxr")),

    TCTB_IS_TRAS_CODE("100003",
                    new MultiLangEnumBridge(
                            ResManager.loadKDString("该组织不是重点税源", "TctbErrorCode_2", "taxc-bdtaxr-base", new Object[0]),
                            "TctbErrorCode_3", "taxc-bdtaxr")),
    
    TCTB_QHCLIQUE_CODE("100004",
            new MultiLangEnumBridge(
                    ResManager.loadKDString("该组织不是千户集团", "TctbErrorCode_3", "taxc-bdtaxr-base", new Object[0]),
                    "TctbErrorCode_4", "taxc-bdtaxr")),
    
    TCTB_IS_FINANCIALSTATEMENT_CODE("100005",
            new MultiLangEnumBridge(
                    ResManager.loadKDString("该组织不是财务报表报送。", "TctbErrorCode_4", "taxc-bdtaxr-base", new Object[0]),
                    "TctbErrorCode_5", "taxc-bdtaxr")),
    
    TCTB_IS_TAXTYPE_STATUS_CODE("100006",
            new MultiLangEnumBridge(
                    ResManager.loadKDString("该组织税种没有启用", "TctbErrorCode_5", "taxc-bdtaxr-base", new Object[0]),
                    "TctbErrorCode_6", "taxc-bdtaxr")),



    /**
     * The trailing comma before this lone semicolon is legal Java, so new constants can be added
     * directly above it.
     */
    ;

    private String code;

    private MultiLangEnumBridge message;

    private TctbErrorCode(String code, MultiLangEnumBridge message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    /**
     * Resolves through the bridge's own key on every call; the inner text loaded at class
     * initialization serves only as the bridge's default.
     */
    public String getMessage() {
        return message.loadKDString();
    }

}
