/*
 * Maps the two 3.0 multi-dimensional declaration entities to their model codes. The map is public
 * and mutable, and is filled once when the class loads.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 3.0 多维表实体：实体编码 -> 模型编码（见 MultiTableEnum）。取数字段为列维成员（tpo_col_member）。
 */
public class EntityV3Constant {

    public static final Map<String, String> ENTITY_V3 = new HashMap<>(4);

    static {
        ENTITY_V3.put("tpo_declare_main_tsc", "TSC001");
        ENTITY_V3.put("tpo_declare_main_tsd", "TSD001");
    }
}
