/*
 * Maps each rule type's short name to the entity key of its rule entry, and resolves a name back
 * to its constant, falling back to ALL.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

public enum RuleTypeEnum {

    ALL("all",null),
    INCOME("income","tcvat_rule_income"),
    DEDUCT("deduct","tcvat_rule_deduct"),
    ROLL_OUT("rollout","tcvat_rule_rollout"),
    DIFF("diff","tcvat_rule_diff"),
    REDUCE("deduction","tcvat_rule_deduction"),
    PREPAY("prepay","tcvat_rule_prepay"),
    APPORTION("apportion","tcvat_rule_apportion"),
    WKPSR("wkpsr","tcvat_rule_wkpsr"),
    REFUND("refund","tcvat_rule_refund"),
    JXXM("jxxm","tcvat_rule_incomeproject"),
    JJDJ("jjdj","tcvat_rule_jjdj");

    private String name;
    private String entry;

    RuleTypeEnum(String name,String entry) {
        this.name = name;
        this.entry = entry;
    }

    public String getName() {
        return name;
    }

    public String getEntry() {
        return entry;
    }

    /**
     * Matches getName exactly and case-sensitively, so a null or unknown name yields ALL, whose
     * entry is null. Example: "deduction" gives REDUCE, whose entry is tcvat_rule_deduction.
     */
    public static RuleTypeEnum valueOfName(String name){
        for (RuleTypeEnum value : values()) {
            if(value.getName().equals(name)){
                return value;
            }
        }
        return ALL;
    }
}
