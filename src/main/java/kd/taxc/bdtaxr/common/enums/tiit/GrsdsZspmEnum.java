/*
 * Holds the fixed set of individual income tax categories. Each category has a four-digit number
 * code, a localized name and a numeric id. No lookup method is provided, so callers iterate
 * values() to find a category by code or id.
 */
package kd.taxc.bdtaxr.common.enums.tiit;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

public enum GrsdsZspmEnum {
    /**
     * The number codes run consecutively from 0072 to 0083 in declaration order, while the ids
     * follow no such order.
     */
    ZSPM_GZXJ("0072", new MultiLangEnumBridge("工资薪金所得","GrsdsZspmEnum_1", "taxc-bdtaxr-common"), 1494827801009025032L),
    ZSPM_LWBC("0073", new MultiLangEnumBridge("劳务报酬所得","GrsdsZspmEnum_2", "taxc-bdtaxr-common"), 1494827801008901128L),
    ZSPM_GC("0074", new MultiLangEnumBridge("稿酬所得","GrsdsZspmEnum_3", "taxc-bdtaxr-common"), 1494827801009025033L),
    ZSPM_TQSYF("0075", new MultiLangEnumBridge("特许权使用费所得","GrsdsZspmEnum_4", "taxc-bdtaxr-common"), 1494827801008901129L),
    ZSPM_QTHL("0076", new MultiLangEnumBridge("其他利息、股息红利所得","GrsdsZspmEnum_5", "taxc-bdtaxr-common"), 1494827801009025034L),
    ZSPM_QTCC("0077", new MultiLangEnumBridge("其他财产租赁所得","GrsdsZspmEnum_6", "taxc-bdtaxr-common"), 1494827801008901130L),
    ZSPM_XSG("0078", new MultiLangEnumBridge("限售股转让所得","GrsdsZspmEnum_7", "taxc-bdtaxr-common"), 1494827801009025035L),
    ZSPM_GRFW("0079", new MultiLangEnumBridge("个人房屋转让所得","GrsdsZspmEnum_8", "taxc-bdtaxr-common"), 1494827801008901131L),
    ZSPM_QTZR("0080", new MultiLangEnumBridge("其他转让所得","GrsdsZspmEnum_9", "taxc-bdtaxr-common"), 1494827801009025036L),
    ZSPM_OR("0081", new MultiLangEnumBridge("偶然所得","GrsdsZspmEnum_10", "taxc-bdtaxr-common"), 1494827801008901132L),
    ZSPM_QT("0082", new MultiLangEnumBridge("其他所得","GrsdsZspmEnum_11", "taxc-bdtaxr-common"), 1494827801009025037L),
    ZSPM_CXCK("0083", new MultiLangEnumBridge("储蓄存款利息所得","GrsdsZspmEnum_12", "taxc-bdtaxr-common"), 1494827801008901133L),
    ;

    private String number;
    /**
     * Resource keys run from GrsdsZspmEnum_1 to GrsdsZspmEnum_12 in the taxc-bdtaxr-common bundle,
     * unlike the write-off and declare enums here, which use taxc-bdtaxr-base.
     */
    private MultiLangEnumBridge name;
    private Long id;

    /**
     * The third argument is stored as the id.
     */
    GrsdsZspmEnum(String number, MultiLangEnumBridge name, Long value) {
        this.number = number;
        this.name = name;
        this.id = value;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the bridge, not text: call its loadKDString to get the localized name, as
     * WfEnum.getMsg does.
     */
    public MultiLangEnumBridge getName() {
        return name;
    }

    public Long getId() {
        return id;
    }

}
