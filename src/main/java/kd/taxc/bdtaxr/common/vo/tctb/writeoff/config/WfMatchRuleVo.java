/*
 * Holds the source bill match rule: two flags and a list of entry rows linking source fields to
 * target fields. getSrcSelectFiled and getTargetSelectFiled give WfConfigVo.buildDataQueryVo the
 * non-empty keys from one side. The other getters split the rows into those whose comparison is
 * "=" and all the rest, and each builds its list once and caches it in a field. The caches are
 * filled on first call and setEntry does not reset them, so entries must be set before any of
 * those getters is used.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

/*
 * 冲销流水配置 -源单关联
 */
public class WfMatchRuleVo {
	private boolean sljexdyxhx; // 数量和金额都大于，生成一行冲销
	private boolean sljexdhx; // 当数量和金额都大于0时，按照小的数量或金额生成一条来回写

	private List<WfMatchRuleEntryVo> entry = new ArrayList<>(); // 匹配维度实体

	/**
	 * Lazy caches, where null means not yet built. The Eq lists share one ordering, as do the
	 * Other lists, so index i refers to the same entry across them.
	 */
	private List<String> comparisonResultEq = null;
	private List<String> emptyequalResultEq = null;
	private List<String> comparisonResultOther = null;
	private List<String> emptyequalResultOther = null;
	private List<String> srcbillfieldkeyEq = null;
	private List<String> targetbillfieldkeyEq = null;
	private List<String> srcbillfieldkeyOther = null;
	private List<String> targetbillfieldkeyOther = null;

	/**
	 * 获取流水所需的源单查询字段
	 *
	 * @return
	 */
	public List<String> getSrcSelectFiled() {
		// Skips null or empty keys so only real fields are selected; positions therefore need not
		// match entry positions.
		List<String> list = new ArrayList<>();
		entry.forEach(e -> {
			if (null != e.getSrcbillfieldkey() && !"".equals(e.getSrcbillfieldkey())) {
				list.add(e.getSrcbillfieldkey());
			}
		});
		return list;
	}

	/**
	 * 获取流水所需的目标单查询字段
	 *
	 * @return
	 */
	public List<String> getTargetSelectFiled() {
		List<String> list = new ArrayList<>();
		entry.forEach(e -> {
			if (null != e.getTargetbillfieldkey() && !"".equals(e.getTargetbillfieldkey())) {
				list.add(e.getTargetbillfieldkey());
			}
		});
		return list;
	}

	public boolean isSljexdyxhx() {
		return sljexdyxhx;
	}

	public void setSljexdyxhx(boolean sljexdyxhx) {
		this.sljexdyxhx = sljexdyxhx;
	}

	public boolean isSljexdhx() {
		return sljexdhx;
	}

	public void setSljexdhx(boolean sljexdhx) {
		this.sljexdhx = sljexdhx;
	}

	public List<WfMatchRuleEntryVo> getEntry() {
		return entry;
	}

	public void setEntry(List<WfMatchRuleEntryVo> entry) {
		this.entry = entry;
	}

	/**
	 * 源单字段不等于运算
	 * 
	 * @return
	 */
	public List<String> getSrcbillfieldkeyOther() {
		// The first call fixes the content; later changes to entry are not reflected.
		if (null == srcbillfieldkeyOther) {
			srcbillfieldkeyOther = new ArrayList<>();
			entry.forEach(e -> {
				// Keeps null or empty keys, unlike getSrcSelectFiled, so this list stays
				// index-aligned with getTargetbillfieldkeyOther, getComparisonOther and
				// getEmptyequalOther.
				if (!"=".equals(e.getComparison())) {
					srcbillfieldkeyOther.add(e.getSrcbillfieldkey());
				}
			});
		}
		return srcbillfieldkeyOther;
	}

	/**
	 * 目标单据字段不等于运算
	 * 
	 * @return
	 */
	public List<String> getTargetbillfieldkeyOther() {
		if (null == targetbillfieldkeyOther) {
			targetbillfieldkeyOther = new ArrayList<>();
			entry.forEach(e -> {
				if (!"=".equals(e.getComparison())) {
					targetbillfieldkeyOther.add(e.getTargetbillfieldkey());
				}
			});
		}
		return targetbillfieldkeyOther;
	}

	/**
	 * 源单字段等于运算
	 * 
	 * @return
	 */
	public List<String> getSrcbillfieldkeyEq() {
		if (null == srcbillfieldkeyEq) {
			srcbillfieldkeyEq = new ArrayList<>();
			entry.forEach(e -> {
				// Keeps every equality entry, even one with an empty key, so the list stays
				// aligned with getTargetbillfieldkeyEq and getEmptyequalEq.
				if ("=".equals(e.getComparison())) {
					srcbillfieldkeyEq.add(e.getSrcbillfieldkey());
				}
			});
		}
		return srcbillfieldkeyEq;
	}

	/**
	 * 目标单字段等于运算
	 * 
	 * @return
	 */

	public List<String> getTargetbillfieldkeyEq() {
		if (null == targetbillfieldkeyEq) {
			targetbillfieldkeyEq = new ArrayList<>();
			entry.forEach(e -> {
				if ("=".equals(e.getComparison())) {
					targetbillfieldkeyEq.add(e.getTargetbillfieldkey());
				}
			});
		}
		return targetbillfieldkeyEq;
	}

	/**
	 * 字段比较运算
	 * 
	 * @return
	 */
	public List<String> getComparisonEq() {
		// Every element is "="; the list is useful only for its size and its alignment with the
		// other Eq lists.
		if (null == comparisonResultEq) {
			comparisonResultEq = new ArrayList<>();
			entry.forEach(e -> {
				if ("=".equals(e.getComparison())) {
					comparisonResultEq.add(e.getComparison());
				}
			});
		}
		return comparisonResultEq;
	}

	/**
	 * 等于空数据处理
	 * 
	 * @return
	 */
	public List<String> getEmptyequalEq() {
		// The empty-equal flags of equality entries, in entry order, so each flag lines up with
		// the key at the same index.
		if (null == emptyequalResultEq) {
			emptyequalResultEq = new ArrayList<>();
			entry.forEach(e -> {
				if ("=".equals(e.getComparison())) {
					emptyequalResultEq.add(e.getEmptyequal());
				}
			});
		}
		return emptyequalResultEq;
	}

	/**
	 * 不等于空数据处理
	 * 
	 * @return
	 */
	public List<String> getEmptyequalOther() {
		if (null == emptyequalResultOther) {
			emptyequalResultOther = new ArrayList<>();
			entry.forEach(e -> {
				if (!"=".equals(e.getComparison())) {
					emptyequalResultOther.add(e.getEmptyequal());
				}
			});
		}
		return emptyequalResultOther;
	}

	/**
	 * 不等于比较
	 * 
	 * @return
	 */
	public List<String> getComparisonOther() {
		// Holds the operators other than "=", null included, in the same order as the Other key
		// lists.
		if (null == comparisonResultOther) {
			comparisonResultOther = new ArrayList<>();
			entry.forEach(e -> {
				if (!"=".equals(e.getComparison())) {
					comparisonResultOther.add(e.getComparison());
				}
			});
		}
		return comparisonResultOther;
	}

}
