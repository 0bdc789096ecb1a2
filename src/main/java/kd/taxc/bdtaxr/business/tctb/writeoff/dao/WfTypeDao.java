/*
 * Builds a write-off type value object for one bill key. It loads the full type record and scans
 * its bill entries for one whose bill number equals billType. A matching entry supplies the org
 * and date field keys, the filter description, the record configuration id and the list of
 * write-off fields. With no match, only the type id is set.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeFiledVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeVo;

public class WfTypeDao extends WfDao {
	public static WfTypeVo queryWfTypeById(long wfTypeId, String billType) {
		// This call resolves to the single-argument lookup inherited from WfDao, which returns the
		// full stored record.
		DynamicObject wfType = queryWfTypeById(wfTypeId);
		WfTypeVo wfsfv = new WfTypeVo();
		wfsfv.setWfTypeId(wfType.getLong("id"));
		DynamicObjectCollection wfbillentry = wfType.getDynamicObjectCollection("wfbillentry");
		for (DynamicObject wfbill : wfbillentry) {
			// The bill's number is read by appending ".number" to the entry's bill field key, and
			// billType goes first so that a missing number does not throw here.
			if (billType.equals(wfbill.getString(MetadataSplit.splitKey("wfbillentry.wfbill") + ".number"))) {
				// If several entries match, each later one overwrites the values set by an earlier
				// one.
				wfsfv.setWfbilltype(billType);
				wfsfv.setOrgfieldkey(wfbill.getString(MetadataSplit.splitKey("wfbillentry.orgfieldkey")));
				wfsfv.setDatefieldkey(wfbill.getString(MetadataSplit.splitKey("wfbillentry.datefieldkey")));
				wfsfv.setFilterconditiondesc(wfbill.getString(MetadataSplit.splitKey("wfbillentry.filterconditiondesc_tag")));
				wfsfv.setWfconf(wfbill.getDynamicObject(MetadataSplit.splitKey("wfbillentry.wfconf")).getLong("id"));
				DynamicObjectCollection wffieldsubentry = wfbill.getDynamicObjectCollection(MetadataSplit.splitKey("wfbillentry.wffieldsubentry"));
				// Each field subentry becomes one field object, in stored order, with its formula
				// read from the _tag field.
				List<WfTypeFiledVo> wfFiled = new ArrayList<>(wffieldsubentry.size());
				wffieldsubentry.forEach(e -> {
					WfTypeFiledVo f = new WfTypeFiledVo();
					f.setWffieldtype(e.getString(MetadataSplit.splitKey("wfbillentry.wffieldsubentry.wffieldtype")));
					f.setValuemethod(e.getString(MetadataSplit.splitKey("wfbillentry.wffieldsubentry.valuemethod")));
					f.setWffieldkey(e.getString(MetadataSplit.splitKey("wfbillentry.wffieldsubentry.wffieldkey")));
					f.setCalculationrule(e.getBoolean(MetadataSplit.splitKey("wfbillentry.wffieldsubentry.calculationrule")));
					f.setWffieldformula(e.getString(MetadataSplit.splitKey("wfbillentry.wffieldsubentry.wffieldformula_tag")));
					f.setWfshowfield(e.getBoolean(MetadataSplit.splitKey("wfbillentry.wffieldsubentry.wfshowfield")));
					wfFiled.add(f);
				});
				wfsfv.setWfFiled(wfFiled);
			}
		}
		return wfsfv;
	}
}
