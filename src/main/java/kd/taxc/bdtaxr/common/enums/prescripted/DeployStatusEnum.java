/*
 * Deployment states from not deployed through deploying to deployed or failed, each holding its
 * stored key.
 */
package kd.taxc.bdtaxr.common.enums.prescripted;

/**
 * 部署状态：值与部署清单 deploystatus / deploystatus_entry 下拉项的键一致
 */
public enum DeployStatusEnum {
    UNDEPLOY("0"),
    DEPLOYING("1"),
    DEPLOYED("2"),
    DEPLOYFAIL("3");

    /**
     * The stored key ("0" to "3"), not the constant name.
     */
    private final String value;

    DeployStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
