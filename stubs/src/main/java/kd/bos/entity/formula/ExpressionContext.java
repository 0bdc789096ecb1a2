// Stand-in for the host's source of variable values of an expression.
package kd.bos.entity.formula;

public interface ExpressionContext {
    Boolean tryGetValue(String name, OutValue<Object> outValue);
}
