/*
 * Resolves write-off scenes: it finds the ids of scenes that use given schemes, and it loads one
 * scene with its ordered scheme entries. Only scenes with enable "1" and status "C" are returned
 * by the id search.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.dao;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfSceneEntryVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfSceneVo;

public class WfSceneDao extends WfDao {

	/**
	 * 根据方案id获取场景ID
	 * 
	 * @param ids
	 * @return
	 */
	public static Set<Long> queryWfSceneIdByWfSchemeId(Set<Long> ids) {
		QFilter qfilter = new QFilter("wfsceneentry.wfscheme", "in", ids);
		QFilter ENABLE = new QFilter("enable", "=", "1");
		QFilter STATUS = new QFilter("status", "=", "C");
		// ENABLE and STATUS are joined onto qfilter, so the single filter passed to the query
		// carries all three conditions.
		qfilter.and(ENABLE).and(STATUS);
		DynamicObjectCollection dos = queryDynamicObjectCollectionDbData("tctb_wf_scene", "id", qfilter);
		// A scene listing several of the schemes appears once, since ids go into a set.
		return getIdFromDoc(dos);
	}

	public static WfSceneVo queryWfSceneById(long id) {
		DynamicObject dos = loadDynamicObjectDbData("tctb_wf_scene", id);
		WfSceneVo wfSceneVo = new WfSceneVo();
		wfSceneVo.setWfSceneId(dos.getLong("id"));
		for (DynamicObject d : dos.getDynamicObjectCollection("wfsceneentry")) {
			WfSceneEntryVo w = new WfSceneEntryVo();
			// Each entry keeps its stored order value next to its scheme id, so callers can
			// sequence the schemes.
			w.setOrder(d.getInt(MetadataSplit.splitKey("wfsceneentry.order")));
			w.setWfSchemeId(d.getDynamicObject(MetadataSplit.splitKey("wfsceneentry.wfscheme")).getLong("id"));
			wfSceneVo.getEntry().add(w);
		}
		return wfSceneVo;
	}

}
