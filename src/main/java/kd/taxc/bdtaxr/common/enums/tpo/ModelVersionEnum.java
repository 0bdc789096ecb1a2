/*
 * Declaration model versions, each holding its version text.
 */
package kd.taxc.bdtaxr.common.enums.tpo;

/**
 * 申报表模型版本：模型2.0（tcvat_nsrxx）与模型3.0（多表模式主表）。
 * The version text is what tpo's DeclareMainService reports per declaration.
 */
public enum ModelVersionEnum {
    MODEL2("2.0"),
    MODEL3("3.0");

    /**
     * Text such as "2.0"; compare with this value, not the constant name.
     */
    private final String version;

    ModelVersionEnum(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
