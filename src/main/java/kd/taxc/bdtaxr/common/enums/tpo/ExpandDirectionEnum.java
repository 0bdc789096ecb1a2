package kd.taxc.bdtaxr.common.enums.tpo;

/**
 * @Description: 扩展方向
 */
public enum ExpandDirectionEnum {
    /**
     * 往下扩展
     */
    BOTTOM("bottom"),
    /**
     * 往右扩展
     */
    RIGHT("right");

    private String direction;

    private ExpandDirectionEnum(String direction) {
        this.direction = direction;
    }

    /**
     * Returns "bottom" or "right" as stored, in lower case.
     */
    public String getDirection() {
        return direction;
    }
}
