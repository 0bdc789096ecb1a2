/*
 * Describes one field of a write-off type: its key and type, how its value is obtained, an
 * optional formula with the columns it uses, a separate expression string, and flags for a
 * calculation rule and for display. All state is set through setters; only the formula column list
 * starts non-null.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import java.util.ArrayList;
import java.util.List;

public class WfTypeFiledDto {
    /**
     * These strings start null until their setters are called.
     */
    private String wffieldtype;
    private String valuemethod;
    private String wffieldformula; //字段计算公式
    private String wffieldkey;
    /**
     * Starts empty with an initial capacity of 4, which is only a sizing hint; the list still
     * grows past four, and the getter returns this same list for callers to append to.
     */
    private List<String> wffieldformulaColumns = new ArrayList<>(4);
    /**
     * Both boolean flags default to false when unset.
     */
    private boolean calculationrule;
    /**
     * Stored apart from wffieldformula; nothing here links or checks the two strings.
     */
    private String expression;
    private boolean wfshowfield;

    public boolean isWfshowfield() {
        return wfshowfield;
    }

    public void setWfshowfield(boolean wfshowfield) {
        this.wfshowfield = wfshowfield;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getValuemethod() {
        return valuemethod;
    }

    public void setValuemethod(String valuemethod) {
        this.valuemethod = valuemethod;
    }

    public boolean isCalculationrule() {
        return calculationrule;
    }

    public void setCalculationrule(boolean calculationrule) {
        this.calculationrule = calculationrule;
    }

    public String getWffieldkey() {
        return wffieldkey;
    }

    public void setWffieldkey(String wffieldkey) {
        this.wffieldkey = wffieldkey;
    }

    public String getWffieldtype() {
        return wffieldtype;
    }

    public void setWffieldtype(String wffieldtype) {
        this.wffieldtype = wffieldtype;
    }

    public String getWffieldformula() {
        return wffieldformula;
    }

    public void setWffieldformula(String wffieldformula) {
        this.wffieldformula = wffieldformula;
    }

    public List<String> getWffieldformulaColumns() {
        return wffieldformulaColumns;
    }

    public void setWffieldformulaColumns(List<String> wffieldformulaColumns) {
        this.wffieldformulaColumns = wffieldformulaColumns;
    }
}
