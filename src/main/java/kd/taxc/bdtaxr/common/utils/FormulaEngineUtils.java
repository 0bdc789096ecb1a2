/*
 * Evaluates and inspects formulas and conditions stored as CRCondition JSON. Expression strings
 * run through FormulaEngine with variable values read from a DynamicObject row, while the
 * condition's filter part becomes a QFilter through FilterBuilder. extractVariables, getExpression
 * and getCRCondition parse the same JSON form, so getColumns and getQFilter can reuse a condition
 * parsed once. checkHighCondition evaluates an expression with CalcExprParser against one object's
 * field values.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.formula.CalcExprParser;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.formula.OutValue;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.function.FunctionManage;
import kd.bos.formula.FormulaEngine;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;

public class FormulaEngineUtils {

	/**
	 * 描述：计算公式生成
	 * 
	 * @return Object
	 */
	@SuppressWarnings("rawtypes")
	public static Object buildValue(String[] columns, String expression, DynamicObject recordEntry) {
		// Collects one argument per column name, then evaluates expression with them as an
		// Excel-style formula. For a row with a parent, values are read through a RowDataModel
		// over the parent's type, positioned on this row; a row without a parent reads its own
		// fields directly.
		Map<String, Object> args = new HashMap<>(16);
		for (String column : columns) {
			String entryName = recordEntry.getDataEntityType().getName();
			DynamicObject parent = (DynamicObject) recordEntry.getParent();
			if (null != parent) {
				// The parent's type must be a BillEntityType for this cast to succeed.
				BillEntityType type = (BillEntityType) parent.getDataEntityType();
				RowDataModel rowDataModel = new RowDataModel(entryName, type);
				rowDataModel.setRowContext(recordEntry);
				args.put(column, rowDataModel.getValue(column));
			} else {
				args.put(column, recordEntry.get(column));
			}
		}
		Object result = FormulaEngine.execExcelFormula(expression, args);
		return result;
	}

	/**
	 * 提取公式中的参数
	 * 
	 * @return List<String>
	 */
	public static List<String> extractVariables(String formula) {
		List<String> list = new ArrayList<String>(16);
		// Only the expression part of the condition is used; the variable names are listed in the
		// order FormulaEngine returns them.
		CRCondition condition = SerializationUtils.fromJsonString(formula, CRCondition.class);
		String[] columns = FormulaEngine.extractVariables(condition.getExpression());
		for (String column : columns) {
			list.add(column);
		}
		return list;
	}

	/**
	 * 提取公式中的列名
	 * 
	 * @return List<String>
	 */
	public static List<String> getColumns(CRCondition condition) {
		List<String> list = new ArrayList<String>(16);
		String[] columns = FormulaEngine.extractVariables(condition.getExpression());
		for (String column : columns) {
			list.add(column);
		}
		return list;
	}

	/**
	 * 提取公式中的表达式
	 * 
	 * @return String
	 */
	public static String getExpression(String formula) {
		CRCondition condition = SerializationUtils.fromJsonString(formula, CRCondition.class);
		return condition.getExpression();
	}

	/**
	 * 根据formula提取CRCondition
	 * 
	 * @return CRCondition
	 */
	public static CRCondition getCRCondition(String formula) {
		// Null or empty text gives null rather than a parse error, and getQFilter turns that null
		// into a 1=1 filter.
		if (null == formula || "".equals(formula)) {
			return null;
		}
		CRCondition condition = SerializationUtils.fromJsonString(formula, CRCondition.class);
		return condition;
	}

	/**
	 * 生成QFilter
	 * 
	 * @return QFilter
	 */
	public static QFilter getQFilter(String entryName, CRCondition cRCondition) {
		if (null == cRCondition) {
			return QFilter.of("1=1");
		}
		// Only the filter part of the condition is used, built against the named entity's
		// metadata.
		FilterBuilder filterBuilder = new FilterBuilder(EntityMetadataCache.getDataEntityType(entryName),
				cRCondition.getFilterCondition());
		UserService userService = new UserService();
		filterBuilder.setUserService(userService);
		filterBuilder.buildFilter(true);
		return filterBuilder.getQFilter();
	}

	/**
	 * Evaluates preCodition as a Boolean expression whose names are read as fields of dos; the
	 * cast assumes the expression yields a Boolean.
	 */
	public static boolean checkHighCondition(String preCodition, DynamicObject dos) {
		// 提供参数
		class MyContext implements ExpressionContext {
			@Override
			public Boolean tryGetValue(String name, OutValue<Object> outValue) {
				// A null field value is reported as not found rather than passed in as null.
				Object value = dos.get(name);
				if(null==value){
					return Boolean.FALSE;
				}
				outValue.set(value);
				return Boolean.TRUE;
			}
		}
		return (Boolean) CalcExprParser.getExpressionValue(preCodition, new MyContext(),
				FunctionManage.get());
	}
}
