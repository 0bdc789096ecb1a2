// Stand-in for the host's formula engine: Excel-style formulas (+ - * /, =, <>, and/or, IF, ROUND, ...) on named
// values, evaluated by commons-jexl.
package kd.bos.formula;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

import kd.bos.entity.function.FunctionManage;

public class FormulaEngine {
    private static final JexlEngine JEXL = new JexlBuilder()
            .permissions(JexlPermissions.UNRESTRICTED).namespaces(Collections.singletonMap(null, FunctionManage.get())).create();

    public static Object execExcelFormula(String expression, Map<String, Object> args) {
        return evaluate(expression, new MapContext(args));
    }

    /** The names of the values a formula reads, in order of first use. */
    public static String[] extractVariables(String expression) {
        List<String> names = new ArrayList<>();
        for (List<String> path : JEXL.createScript(toJexl(expression)).getVariables()) {
            String name = String.join(".", path);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    public static Object evaluate(String expression, JexlContext context) {
        return JEXL.createScript(toJexl(expression)).execute(context);
    }

    private static String toJexl(String formula) {
        String text = formula.trim().startsWith("=") ? formula.trim().substring(1) : formula;
        return text.replace("<>", "!=").replaceAll("(?<![<>!=])=(?!=)", "==");
    }
}
