/*
 * Describes one target column of a generated write-off record and how it gets its value: copied
 * from a source bill column when selectvalue is "0", or computed from a formula when it is "1".
 * For formula mappings, setFormula builds an expression through FormulaEngineUtils and getSelect
 * lists the variables the formula reads, which WfRecordConfVo adds to the source query. An
 * expression equal to "curdata" makes both of them treat the mapping as having no formula.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.common.utils.FormulaEngineUtils;

/*
 * 冲销流水 映射实体
 */
public class WfRecordConfMapingVo {
	private String targetobjcol; // 目标列
	private String selectvalue; // 赋值方式
	private String sourcebillcol; // 源单列
	private String formuladesc; // 公式描述
	private String formula; // 公式/固定值

	private String expression; // 表达式

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
		// selectvalue is read at this moment, so setSelectvalue must come before setFormula or no
		// expression is built; an expression already equal to "curdata" is left unchanged.
		if ("1".equals(selectvalue)) {
			if (!StringUtils.isEmpty(formula) && !isCurData()) {
				this.setExpression(FormulaEngineUtils.getExpression(formula));
			}
		}
	}

	public boolean isSelectFiled() {
		return "0".equals(this.selectvalue);
	}

	public boolean isFormula() {
		return "1".equals(this.selectvalue);
	}

	public boolean isCurData() {
		return "curdata".equals(this.expression);
	}

	public String getTargetobjcol() {
		return targetobjcol;
	}

	public void setTargetobjcol(String targetobjcol) {
		this.targetobjcol = targetobjcol;
	}

	public String getSelectvalue() {
		return selectvalue;
	}

	public void setSelectvalue(String selectvalue) {
		this.selectvalue = selectvalue;
	}

	public String getSourcebillcol() {
		return sourcebillcol;
	}

	public void setSourcebillcol(String sourcebillcol) {
		this.sourcebillcol = sourcebillcol;
	}

	public String getFormuladesc() {
		return formuladesc;
	}

	public void setFormuladesc(String formuladesc) {
		this.formuladesc = formuladesc;
	}

	/**
	 * 公式中的源单查询字段
	 */
	public List<String> getSelect() {
		List<String> list = new ArrayList<>();
		if ("1".equals(this.selectvalue)) { // 非固定值
			// An empty formula or a "curdata" expression contributes no fields.
			if (StringUtils.isEmpty(formula) || isCurData()) {
				return list;
			}
			list.addAll(FormulaEngineUtils.extractVariables(formula));
		}
		return list;
	}

}
