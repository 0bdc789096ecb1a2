/*
 * Reads write-off schemes. It finds the schemes that belong to given write-off types and loads one
 * scheme with its match rule, type, no-match flag and sort entries. queryOrderFiledBywfSchemeId
 * combines the bill types found for a bill key with the scheme's sort entries to build an order-by
 * text.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.dao;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfSchemeEntryVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfSchemeVo;

public class WfSchemeDao extends WfDao {

	/**
	 * Builds an order-by fragment from the scheme's sort entries whose bill type is among those
	 * found for number. For example, entries (f1, "0") and (f2, "1") give "f1 asc ,f2 desc ". With
	 * no qualifying entry, the result is an empty string.
	 */
	public static String queryOrderFiledBywfSchemeId(long wfSchemeId, String number) {
		StringBuilder result = new StringBuilder();

		// Bill type ids found for number serve as a lookup set; only sort entries whose bill type
		// is among them are used.
		Map<Long, String> metaBillType = queryWfBillTypeByWfbill(number);

		WfSchemeVo wfSchemeVo = queryWfSchemeById(wfSchemeId);
		wfSchemeVo.getEntry().forEach(e -> {
			if (null != metaBillType.get(e.getWfBillTypeId())) {
				// A comma is added only between fields, so the text never starts with one.
				if (result.length() > 0) {
					result.append(",");
				}
				if (e.getSorttype().equals("0")) {
					result.append(e.getFieldno()).append(" asc ");
				} else {
					result.append(e.getFieldno()).append(" desc ");
				}
			}
		});
		return result.toString();
	}

	/**
	 * 根据冲销类型获取所有方案
	 * 
	 * @param wfTypeId
	 * @return
	 */
	public static Set<Long> queryWfSchemeIdByWfTypeId(Set<Long> wfTypeId) {
		QFilter qfilter = new QFilter("writeofftype", "in", wfTypeId);
		QFilter ENABLE = new QFilter("enable", "=", "1");
		QFilter STATUS = new QFilter("status", "=", "C");

		// Only enabled schemes with status "C" count as candidates.
		qfilter.and(ENABLE).and(STATUS);

		DynamicObjectCollection dos = queryDynamicObjectCollectionDbData("tctb_wf_scheme", "id", qfilter);
		return getIdFromDoc(dos);
	}

	public static WfSchemeVo queryWfSchemeById(long id) {
		WfSchemeVo wfSchemeVo = new WfSchemeVo();
		DynamicObject doc = loadDynamicObjectDbData("tctb_wf_scheme", id);
		wfSchemeVo.setWfSchemeId(doc.getLong("id"));
		// The match rule is optional; without one the match rule id is not set.
		if (null != doc.getDynamicObject("matchrule")) {
			wfSchemeVo.setWfMatchRuleId(doc.getDynamicObject("matchrule").getLong("id"));
		}

		wfSchemeVo.setWfTypeId(doc.getDynamicObject("writeofftype").getLong("id"));
		wfSchemeVo.setNomatchcondition(doc.getBoolean("nomatchcondition"));
		// Sort entries are added in stored order, and that order becomes the field order of the
		// order-by text.
		for (DynamicObject d : doc.getDynamicObjectCollection("msmod_smsort")) {
			WfSchemeEntryVo entry = new WfSchemeEntryVo();
			entry.setFieldno(d.getString(MetadataSplit.splitKey("msmod_smsort.fieldno")));
			entry.setSorttype(d.getString(MetadataSplit.splitKey("msmod_smsort.sorttype")));
			entry.setWfBillTypeId((d.getDynamicObject(MetadataSplit.splitKey("msmod_smsort.sortbilltype")).getLong("id")));
			wfSchemeVo.getEntry().add(entry);
		}
		return wfSchemeVo;
	}
}
