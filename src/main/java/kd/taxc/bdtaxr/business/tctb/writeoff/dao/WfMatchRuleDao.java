/*
 * Builds a match-rule value object for one source and target bill type pair. It loads the full
 * match rule, copies its two flags, then walks the relation entries. For every entry whose source
 * and target bill type ids both equal the given ones, it appends each comparison subentry as one
 * entry object. If several relation entries match, their conditions are all added in order.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfMatchRuleEntryVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfMatchRuleVo;

public class WfMatchRuleDao extends WfDao{
	
	public static WfMatchRuleVo queryMatchRuleById(long matchRuleId,long sWfBillTypeId,long tWfBillTypeId) {
		WfMatchRuleVo result = new WfMatchRuleVo();
		// The rule is loaded in full because the relation entries and their condition subentries
		// are nested in it.
		DynamicObject dosWfMatchRule = queryWfMatchRuleById(matchRuleId);
		result.setSljexdyxhx(dosWfMatchRule.getBoolean("sljexdyxhx"));
		result.setSljexdhx(dosWfMatchRule.getBoolean("sljexdhx"));
		DynamicObjectCollection dos = dosWfMatchRule.getDynamicObjectCollection("matchrelateentry");
		for(DynamicObject d: dos) {
			long s = d.getDynamicObject(MetadataSplit.splitKey("matchrelateentry.srcbilltype")).getLong("id");
			long t = d.getDynamicObject(MetadataSplit.splitKey("matchrelateentry.targetbilltype")).getLong("id");
			// Both ids must match; an entry whose pair is reversed is skipped.
			if(s==sWfBillTypeId && t==tWfBillTypeId) {
				DynamicObjectCollection dd = d.getDynamicObjectCollection(MetadataSplit.splitKey("matchrelateentry.matchcditsubentry"));
				dd.forEach(e->{
					WfMatchRuleEntryVo v  = new WfMatchRuleEntryVo();
					v.setSrcbillfieldkey(e.getString(MetadataSplit.splitKey("matchrelateentry.matchcditsubentry.srcbillfieldkey")));
					v.setComparison(e.getString(MetadataSplit.splitKey("matchrelateentry.matchcditsubentry.comparison")));
					v.setEmptyequal(e.getString(MetadataSplit.splitKey("matchrelateentry.matchcditsubentry.emptyequal")));
					v.setTargetbillfieldkey(e.getString(MetadataSplit.splitKey("matchrelateentry.matchcditsubentry.targetbillfieldkey")));
					result.getEntry().add(v);
				});
			}
		}
		return result;
	}
}
