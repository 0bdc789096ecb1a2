/*
 * Holds the group setting as one comma-separated field string and splits it into a list for
 * WfConfigVo.groupField.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

/*
 * 冲销流水 分组设置实体
 */
public class WfRecordGroupVo {
	private String groupfield;

	public String getGroupfield() {
		return groupfield;
	}

	public void setGroupfield(String groupfield) {
		this.groupfield = groupfield;
	}

	/**
	 * Example: "a,,b" gives [a, b]; a null or empty string gives an empty list.
	 */
	public List<String> groupField() {
		List<String> groupList = new ArrayList<>();
		if (null != groupfield && !"".equals(groupfield)) {
			for (String group : groupfield.split(",")) {
				if (null != group && !"".equals(group)) {
					groupList.add(group);
				}
			}
		}
		return groupList;
	}

}
