/*
 * Comparison states, each tied to a one-digit string code, with a lookup from a code back to its
 * constant.
 */
package kd.taxc.bdtaxr.common.meta.constant;

public enum DiffEnum {
    INIT("0"),COMPARING("1"),NODIFF("2"),DIFF("3"),NODATA("4");
    private String code;

    DiffEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
    /**
     * Linear scan over values(). An unknown or null code returns null instead of throwing as
     * Enum.valueOf would.
     */
    public static DiffEnum valueOfCode(String code) {
        for (DiffEnum diffEnum : DiffEnum.values()) {
            if (diffEnum.getCode().equals(code)) {
                return diffEnum;
            }
        }
        return null;

    }
}
