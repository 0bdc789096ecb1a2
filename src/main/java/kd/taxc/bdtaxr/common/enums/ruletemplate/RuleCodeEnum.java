/*
 * Links each rule form constant to a RuleTypeEnum: getFormId reads the type's entry, and
 * getRuleType maps a form id back to the type's name by a linear scan.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

/**
 * 规则表单与规则类型：规则表单编码 -> 规则类型编码（tctb_datasource_pkrules 的 basedataid.billno）。
 */
public enum RuleCodeEnum {
    INCOME(RuleTypeEnum.INCOME),
    DEDUCT(RuleTypeEnum.DEDUCT),
    ROLL_OUT(RuleTypeEnum.ROLL_OUT),
    DIFF(RuleTypeEnum.DIFF),
    REDUCE(RuleTypeEnum.REDUCE),
    PREPAY(RuleTypeEnum.PREPAY),
    APPORTION(RuleTypeEnum.APPORTION),
    WKPSR(RuleTypeEnum.WKPSR),
    REFUND(RuleTypeEnum.REFUND),
    JXXM(RuleTypeEnum.JXXM),
    JJDJ(RuleTypeEnum.JJDJ);

    private final RuleTypeEnum ruleType;

    RuleCodeEnum(RuleTypeEnum ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * The form id is not stored here; it is read from the linked RuleTypeEnum each time.
     */
    public String getFormId() {
        return ruleType.getEntry();
    }

    /**
     * 规则表单的规则类型编码；不是规则表单时返回 null。
     */
    public static String getRuleType(String formId) {
        for (RuleCodeEnum value : values()) {
            // The first constant whose entry equals formId wins, and formId is the argument of
            // equals, so a null formId gives null.
            if (value.getFormId().equals(formId)) {
                return value.ruleType.getName();
            }
        }
        return null;
    }
}
