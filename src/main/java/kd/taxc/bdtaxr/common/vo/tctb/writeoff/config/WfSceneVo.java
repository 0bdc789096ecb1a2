/*
 * Process scene configuration: a scene id and rows of scheme ids, which getWfSchemeId filters
 * against a requested list.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 流程场景配置
 */
public class WfSceneVo {
	private long wfSceneId;
	private List<WfSceneEntryVo> entry = new ArrayList<>();// 流程配置实体

	public long getWfSceneId() {
		return wfSceneId;
	}

	public void setWfSceneId(long wfSceneId) {
		this.wfSceneId = wfSceneId;
	}

	public List<WfSceneEntryVo> getEntry() {
		return entry;
	}

	public void setEntry(List<WfSceneEntryVo> entry) {
		this.entry = entry;
	}

	/**
	 * 获取流程方案
	 *
	 * @param wfSchemeIds 流程方案
	 * @return
	 */
	public List<Long> getWfSchemeId(List<Long> wfSchemeIds) {
		// Keeps the scene's entry order and returns only ids found in both; a null argument
		// returns all ids, an empty one returns none. Example: entries 3, 5, 7 with request [7, 3]
		// give [3, 7].
		List<Long> list = new ArrayList<>();
		Map<Long, Long> map = new HashMap<>();
		if (null != wfSchemeIds) {
			wfSchemeIds.forEach(e -> {
				map.put(e, e);
			});
			entry.forEach(e -> {
				if (null != map.get(e.getWfSchemeId())) {
					list.add(e.getWfSchemeId());
				}
			});
		} else {
			entry.forEach(e -> {
				list.add(e.getWfSchemeId());
			});
		}

		return list;
	}

}
