/*
 * Maps a comparison scheme id to its DataCompareConfig; getEnum scans the constants and throws a
 * KDBizException naming the id when none matches.
 */
package kd.taxc.bdtaxr.common.enums.comparisonmodel;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareConfig;

/**
 * 数据比对方案：方案id -> 比对配置（DataCompareConfig.custom() 构建）。本模块尚未定义比对方案。
 */
public enum DataCompareEnum {
    /**
     * No constants are declared, so values() is empty and getEnum always throws.
     */
    ;

    private final DataCompareConfig config;

    DataCompareEnum(DataCompareConfig config) {
        this.config = config;
    }

    public DataCompareConfig getConfig() {
        return config;
    }

    public static DataCompareEnum getEnum(Long schemeId) {
        for (DataCompareEnum value : values()) {
            // The constant's scheme id is the receiver of equals, so a null schemeId argument
            // simply matches nothing.
            if (value.getConfig().getSchemeId().equals(schemeId)) {
                return value;
            }
        }
        throw new KDBizException(String.format(ResManager.loadKDString("数据比对方案不存在：%s", "DataCompareEnum_0",
                "taxc-bdtaxr-base"), schemeId));
    }
}
