/*
 * Describes the two flexible field kinds, each with an id, a number code and the database table
 * holding its data. valueOfId resolves a constant from its id.
 */
package kd.taxc.bdtaxr.common.enums.bos;

import java.util.Arrays;
import java.util.Optional;

/**
 * @description: 核算维度字段枚举
 */
public enum FlexFieldTypeEnum {
    FLEXPROP(1L, "001", "t_bd_flexauxpropdata"),
    ACCOUNTDIMENSION(2L, "002", "T_GL_ASSIST");

    FlexFieldTypeEnum(Long id, String number, String table) {
        this.id = id;
        this.number = number;
        this.table = table;
    }

    private Long id;

    private String number;

    private String table;

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getTable() {
        return table;
    }

    public static FlexFieldTypeEnum valueOfId(Long id) {
        // Long.equals compares by value, so any boxed 2L gives ACCOUNTDIMENSION; a null or unknown
        // id finds nothing and returns null.
        Optional<FlexFieldTypeEnum> op = Arrays.stream(values()).filter(item -> item.getId().equals(id)).findFirst();
        if(op.isPresent()){
            return op.get();
        }
        return null;
    }
}
