/*
 * Maps an org function to the function code on org fields. The code is also the org view number.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 组织职能：number 为组织字段的职能编码（OrgProp.getOrgFunc），与组织视图编码一致
 */
public enum OrgFuncEnum {
    /**
     * 核算职能（核算组织视图 10）
     */
    ACCOUNT("10");

    private String number;

    OrgFuncEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
