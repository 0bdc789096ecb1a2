// Stand-in for the host's expression evaluator: the value of an expression whose variables the context
// gives (evaluated by the formula engine stand-in).
package kd.bos.entity.formula;

import org.apache.commons.jexl3.MapContext;

import kd.bos.entity.function.FunctionManage;
import kd.bos.formula.FormulaEngine;

public class CalcExprParser {

    public static Object getExpressionValue(String expression, ExpressionContext context, FunctionManage functions) {
        MapContext vars = new MapContext() {
            @Override
            public Object get(String name) {
                OutValue<Object> out = new OutValue<>();
                return Boolean.TRUE.equals(context.tryGetValue(name, out)) ? out.get() : null;
            }

            @Override
            public boolean has(String name) {
                return true;
            }
        };
        return FormulaEngine.evaluate(expression, vars);
    }
}
