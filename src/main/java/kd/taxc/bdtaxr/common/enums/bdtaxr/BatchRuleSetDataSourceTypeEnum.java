/*
 * Lists the two kinds of data source for a batch rule set; each carries a lowercase string value
 * returned by getValue.
 */
package kd.taxc.bdtaxr.common.enums.bdtaxr;

public enum BatchRuleSetDataSourceTypeEnum {
    METADATA("metadata"), PLUGIN("plugin");

    private String value;

    BatchRuleSetDataSourceTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
