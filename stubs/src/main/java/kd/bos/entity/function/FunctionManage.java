// Stand-in for the host's function registry of formulas: IF, ROUND, ABS, MAX, MIN.
package kd.bos.entity.function;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FunctionManage {
    private static final FunctionManage INSTANCE = new FunctionManage();

    public static FunctionManage get() {
        return INSTANCE;
    }

    public Object IF(Boolean condition, Object then, Object otherwise) {
        return condition ? then : otherwise;
    }

    public BigDecimal ROUND(Object value, Number digits) {
        return new BigDecimal(value.toString()).setScale(digits.intValue(), RoundingMode.HALF_UP);
    }

    public BigDecimal ABS(Object value) {
        return new BigDecimal(value.toString()).abs();
    }

    public BigDecimal MAX(Object a, Object b) {
        return new BigDecimal(a.toString()).max(new BigDecimal(b.toString()));
    }

    public BigDecimal MIN(Object a, Object b) {
        return new BigDecimal(a.toString()).min(new BigDecimal(b.toString()));
    }
}
