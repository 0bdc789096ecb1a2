/*
 * Describes one field of a write-off type and works out which source fields it reads. The value
 * method picks the source: "1" takes the variables of a formula through FormulaEngineUtils, and
 * "0" takes the single field key. setWffieldformula derives the stored expression only when the
 * value method is already "1", so setValuemethod must be called first.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.common.utils.FormulaEngineUtils;

/**
 * @Description 核销类型分录
 **/
public class WfTypeFiledVo {

    //字段类型
    private String wffieldtype;

    //取值方式
    private String valuemethod;

    //字段公式
    private String wffieldformula;

    private String wffieldkey;


    private boolean calculationrule;

    private String expression;

    private boolean wfshowfield;


    /**
     * The constant comes first in each equals, so a null field type gives false instead of
     * throwing.
     */
    public boolean isTypeAmountOrQuantity() {
        return "amount".equals(wffieldtype) || "quantity".equals(wffieldtype);
    }

    public boolean isTypeUnwriteoff() {
        return "unwriteoff".equals(wffieldtype);
    }

    public boolean isTypeWriteoff() {
        return "writeoff".equals(wffieldtype);
    }

    public boolean isDyValuemethod() {
        return "1".equals(valuemethod);
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getWffieldtype() {
        return wffieldtype;
    }

    public void setWffieldtype(String wffieldtype) {
        this.wffieldtype = wffieldtype;
    }

    public String getValuemethod() {
        return valuemethod;
    }

    public void setValuemethod(String valuemethod) {
        this.valuemethod = valuemethod;
    }

    public String getWffieldformula() {
        return wffieldformula;
    }

    public void setWffieldformula(String wffieldformula) {
        this.wffieldformula = wffieldformula;
        // The check reads valuemethod as it stands at this moment. If valuemethod is set
        // afterwards, expression stays unset until the formula is set again.
        if ("1".equals(valuemethod)&&!StringUtils.isEmpty(wffieldformula)){
            setExpression(FormulaEngineUtils.getExpression(wffieldformula));
        }
    }

    public String getWffieldkey() {
        return wffieldkey;
    }

    public void setWffieldkey(String wffieldkey) {
        this.wffieldkey = wffieldkey;
    }

    public boolean isCalculationrule() {
        return calculationrule;
    }

    public void setCalculationrule(boolean calculationrule) {
        this.calculationrule = calculationrule;
    }

    public boolean isWfshowfield() {
        return wfshowfield;
    }

    public void setWfshowfield(boolean wfshowfield) {
        this.wfshowfield = wfshowfield;
    }

    /**
     * 获取字段
     */
    public List<String> getSelect() {
        // For "1" the result is the formula's variables, or an empty list when the formula is
        // empty. For "0" it is the key alone, e.g. ["amt"]. Any other value method gives an empty
        // list.
        List<String> list = new ArrayList<>();
        if ("1".equals(valuemethod)) {
            if (StringUtils.isEmpty(wffieldformula)) {
                return list;
            }
            list.addAll(FormulaEngineUtils.extractVariables(wffieldformula));
        } else if ("0".equals(valuemethod)) {
            list.add(wffieldkey);
        }

        return list;
    }

    /**
     * Unlike getSelect, this ignores the value method and does no empty check before extracting.
     */
    public List<String> getFieldformula() {
        return FormulaEngineUtils.extractVariables(wffieldformula);
    }
}
