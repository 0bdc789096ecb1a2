/*
 * Plain holder for one warm entry: its type flag, message text and level, kept as the raw strings
 * ExtWarmParser reads from XML.
 */
package kd.taxc.bdtaxr.common.meta.bean.ext.warm;

public class ExtWarmsItem {
    /**
     * 填报提示标志
     */
    private String warmType;
    /**
     * 填报提示文本
     */
    private String warmmsg;
    /**
     * 提示等级
     */
    private String warmLevel;

    public String getWarmType() {
        return warmType;
    }

    public void setWarmType(String warmType) {
        this.warmType = warmType;
    }

    public String getWarmmsg() {
        return warmmsg;
    }

    public void setWarmmsg(String warmmsg) {
        this.warmmsg = warmmsg;
    }

    /**
     * The level is kept as text; no range of values is checked here.
     */
    public String getWarmLevel() {
        return warmLevel;
    }

    public void setWarmLevel(String warmLevel) {
        this.warmLevel = warmLevel;
    }
}
