/*
 * Turns one record configuration into a value object holding the target object's number and its
 * column mappings. Each row of the column map becomes one mapping, in row order.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfMapingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfVo;

public class WfRecordConfDao extends WfDao{
	
	public static WfRecordConfVo queryWfRecordConfVo(long wfconfId) {
		WfRecordConfVo record = new WfRecordConfVo();
		DynamicObject dos = queryWfRecordConfById(wfconfId);
		record.setTargetobj(dos.getDynamicObject("targetobj").getString("number"));
		DynamicObjectCollection doc =dos.getDynamicObjectCollection("colsmap");
		List<WfRecordConfMapingVo> mapping=new ArrayList<>();
		// The list is attached before it is filled, so the rows added in the loop are what the
		// returned object holds.
		record.setMapping(mapping);
		for(DynamicObject d : doc) {
			WfRecordConfMapingVo wfrm = new WfRecordConfMapingVo();
			wfrm.setFormuladesc(d.getString(MetadataSplit.splitKey("colsmap.formuladesc")));
			wfrm.setSelectvalue(d.getString(MetadataSplit.splitKey("colsmap.selectvalue")));
			wfrm.setSourcebillcol(d.getString(MetadataSplit.splitKey("colsmap.sourcebillcol")));
			wfrm.setTargetobjcol(d.getString(MetadataSplit.splitKey("colsmap.targetobjcol")));
			// The formula is read from the formula_tag field, while the description comes from
			// formuladesc.
			wfrm.setFormula(d.getString(MetadataSplit.splitKey("colsmap.formula_tag")));
			mapping.add(wfrm);
		}
		return record;
	}
}
