/*
 * Enumerates date-range choices, each keyed by a one-character flag from "1" to "8". Callers
 * resolve a flag with getInstance and can show the accepted flags with getValueRange.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * @Description: 日期类型
 */
public enum DateFlagEnum {
    //今天
    THISTODAY("1"),
    //本周
    THISWEEK("2"),
    //本月
    THISMOUTH("3"),
    //上上个月
    PREMOUTH("4"),
    //上个月
    LASTMOUTH("5"),
    //近三个月
    LASTTHREEMOUTH("6"),
    //近半年
    LASTHALFYEAR("7"),
    //近一年
    LASTYEAR("8");

    private String flag;

    DateFlagEnum(String flag){
        this.flag = flag;
    }

    /**
     * 根据 flag 获取DateFlagEnum
     */
    public static DateFlagEnum getInstance(String flag){
        for (DateFlagEnum enumObject : DateFlagEnum.values()) {
            if (enumObject.getFlag().contains(flag)) {
                return enumObject;
            }
        }
        return null;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 获取取值范围
     */
    public static String getValueRange(){
        return "[" + Arrays.stream(DateFlagEnum.values()).map(v -> v.getFlag()).collect(Collectors.joining("、"))+"]";
    }
}
