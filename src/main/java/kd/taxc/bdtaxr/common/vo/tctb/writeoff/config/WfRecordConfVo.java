/*
 * Configuration for generating write-off records for one bill: the target object key and the
 * column mappings. getSelectFiled collects every source column and formula variable the mappings
 * need, and getSourcebillcolBytar maps target column names back to source columns.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

/*
 * 冲销流水 配置实体
 */
public class WfRecordConfVo {
	private String targetobj;// 目标对象
	private List<WfRecordConfMapingVo> mapping = new ArrayList<>();

	public String getTargetobj() {
		return targetobj;
	}

	public void setTargetobj(String targetobj) {
		this.targetobj = targetobj;
	}

	public List<WfRecordConfMapingVo> getMapping() {
		return mapping;
	}

	public void setMapping(List<WfRecordConfMapingVo> mapping) {
		this.mapping = mapping;
	}

	/**
	 * 获取查询字段
	 * 
	 * @return 返回源单流入依赖字段
	 */
	public List<String> getSelectFiled() {
		// 源单字段+赋值为公式固定字段
		List<String> list = new ArrayList<>(mapping.size());
		// Duplicates are not removed, so a column used by two mappings appears twice.
		mapping.forEach(e -> {
			if (null != e.getSourcebillcol() && !"".equals(e.getSourcebillcol())) {
				list.add(e.getSourcebillcol());
			}
			list.addAll(e.getSelect());
		});
		return list;
	}

	/**
	 * 列名匹配
	 * 
	 * @param tags
	 * @return
	 */
	public List<String> getSourcebillcolBytar(List<String> tags) {
		List<String> sorBills = new ArrayList<>();
		for (String t : tags) {
			for (WfRecordConfMapingVo e : mapping) {
				// The first mapping whose target column matches wins; a name with no mapping is
				// dropped, so the result can be shorter than tags.
				if (e.getTargetobjcol().equals(t)) {
					sorBills.add(e.getSourcebillcol());
					break;
				}
			}
		}
		return sorBills;
	}

}
