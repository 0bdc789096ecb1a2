/*
 * Assembles WfConfigVo objects from several DAO lookups for a write-off scene, scheme and set of
 * bill keys, and resolves scene ids and template types. For each bill key in the config, the
 * loaders fill per-key maps in a fixed order. Bill type and write-off type come first, because the
 * record configuration, field group and reverse rule lookups read those entries back from the
 * maps. The narrower query methods run only the first steps for one or two bills.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.taxc.bdtaxr.business.tctb.writeoff.dao.WfDao;
import kd.taxc.bdtaxr.business.tctb.writeoff.dao.WfMatchRuleDao;
import kd.taxc.bdtaxr.business.tctb.writeoff.dao.WfRecordConfDao;
import kd.taxc.bdtaxr.business.tctb.writeoff.dao.WfSceneDao;
import kd.taxc.bdtaxr.business.tctb.writeoff.dao.WfSchemeDao;
import kd.taxc.bdtaxr.business.tctb.writeoff.dao.WfTypeDao;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfConfigService;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataKeyUtils;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfBillTypeVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordConfVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfSceneVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeVo;

public class WfConfigServiceImpl implements WfConfigService {
	
	@Override
	public WfConfigVo queryWfConfigVo(String primaryBill, String secondaryBill, long wfSceneId, long wfSchemeId) {
		WfConfigVo wfConfigVo = new WfConfigVo();
		wfConfigVo.setPrimaryBill(primaryBill);
		wfConfigVo.setSecondaryBill(secondaryBill);
		wfConfigVo.setWfSceneVo(WfSceneDao.queryWfSceneById(wfSceneId));
		wfConfigVo.setWfSchemeVo(WfSchemeDao.queryWfSchemeById(wfSchemeId));
		// The first pass loads bill types and write-off types for every key, because the match
		// rule query below and the second pass read them from the maps.
		wfConfigVo.getBillKeyMap().forEach((k, v) -> {
			// 获取单据类型
			queryWfBillType(wfConfigVo, k);
			// 获取核销类型
			queryWfType(wfConfigVo, k);
		});
		
		WfBillTypeVo pWfBillTypeVo = wfConfigVo.getWfBillTypeMap().get(primaryBill);
		WfBillTypeVo sWfBillTypeVo = wfConfigVo.getWfBillTypeMap().get(secondaryBill);
		// A bill with no bill type passes id 0 to the match rule query instead of failing.
		long ptWfBillTypeId = null!=pWfBillTypeVo?pWfBillTypeVo.getWfBillTypeId():0;
		long stWfBillTypeId = null!=sWfBillTypeVo?sWfBillTypeVo.getWfBillTypeId():0;
		// 获取相符匹配规则
		if(wfConfigVo.getWfSchemeVo().getWfMatchRuleId()!=0) {
			wfConfigVo.setWfMatchRuleVo(WfMatchRuleDao
					.queryMatchRuleById(wfConfigVo.getWfSchemeVo().getWfMatchRuleId(), ptWfBillTypeId, stWfBillTypeId));
		}
		// The second pass depends on the write-off type and bill type filled in the first pass for
		// the same key.
		wfConfigVo.getBillKeyMap().forEach((k, v) -> {
			// 获取分录&核销单配置
			queryWfRecordConf(wfConfigVo, k);
			// 获取已使用字段，填写来自
			queryWfRecordFieldGroup(wfConfigVo, wfSceneId, wfSchemeId, k);
			// 核销规则
			queryWfReverseRule(wfConfigVo, k);
		});
		return wfConfigVo;
	}

	/**
	 * <p>查询单据类型
	 * @param wfConfigVo wfConfigVo
	 * @param billKey billKey
	 */
	private void queryWfBillType(WfConfigVo wfConfigVo, String billKey) {
		wfConfigVo.getWfBillTypeMap().put(billKey,
				WfDao.queryWfBillTypeByNumber(billKey));
	}
	
	/**
	 * <p>查询核销类型
	 * @param wfConfigVo wfConfigVo
	 * @param billKey billKey
	 */
	private void queryWfType(WfConfigVo wfConfigVo, String billKey) {
		wfConfigVo.getWfTypeMap().put(billKey,
				WfTypeDao.queryWfTypeById(wfConfigVo.getWfSchemeVo().getWfTypeId(), billKey));
	}
	
	/**
	 * <p>查询分录&核销单配置
	 * @param wfConfigVo wfConfigVo
	 * @param billKey billKey
	 */
	private void queryWfRecordConf(WfConfigVo wfConfigVo, String billKey) {
		// Reads the write-off type stored for this key, so queryWfType must have run first for it.
		wfConfigVo.getWfRecordConfMap().put(billKey,
				WfRecordConfDao
						.queryWfRecordConfVo(wfConfigVo.getWfTypeMap().get(billKey).getWfconf()));
	}
	
	/**
	 * <p>查询已使用字段，填写来自
	 * @param wfConfigVo wfConfigVo
	 * @param wfSceneId 场景Id
	 * @param wfSchemeId 方案Id
	 * @param billKey billKey
	 */
	private void queryWfRecordFieldGroup(WfConfigVo wfConfigVo, long wfSceneId, long wfSchemeId, String billKey) {
		// Reads the bill type stored for this key, so queryWfBillType must have run first for it.
		wfConfigVo.getWfRecordGroupMap().put(billKey,
				WfDao.queryWfRecordFieldGroupById(wfSceneId, wfSchemeId, wfConfigVo.getWfBillTypeMap().get(billKey).getWfBillTypeId()));
	}
	
	/**
	 * <p>查询核销规则
	 * @param wfConfigVo wfConfigVo
	 * @param billKey billKey
	 */
	private void queryWfReverseRule(WfConfigVo wfConfigVo, String billKey) {
		// Needs both the write-off type and the bill type entries for this key, so both loaders
		// must precede it.
		wfConfigVo.getWfReverseRuleMap().put(billKey, 
				WfDao.queryWfReverseRuleById(wfConfigVo.getWfTypeMap().get(billKey).getWfTypeId(), wfConfigVo.getWfBillTypeMap().get(billKey).getWfBillTypeId()));
	}

	@Override
	public List<Long> queryWfSchemeIdByWfSceneId(List<Long> wfSchemeIds, long wfSceneId) {
		// Loads the scene and lets it resolve which of the given scheme ids it holds.
		WfSceneVo wfSceneVo = WfSceneDao.queryWfSceneById(wfSceneId);
		return wfSceneVo.getWfSchemeId(wfSchemeIds);
	}

	@Override
	public List<Long> queryWfSceneByRecordConfNumber(String number) {
		// 根据分录核销模板标识经核销类型、方案获取场景
		Set<Long> wfTypeIds = WfSceneDao.queryWfTypeByRecordConfNumber(number);

		// The lookup chains record template number to write-off type ids, then to scheme ids, then
		// to scene ids; an empty set at any step carries through to the next query.
		Set<Long> wfSchemeIds = WfSchemeDao.queryWfSchemeIdByWfTypeId(wfTypeIds);

		Set<Long> WfSceneIds = WfSceneDao.queryWfSceneIdByWfSchemeId(wfSchemeIds);

		return new ArrayList<>(WfSceneIds);
	}

	@Override
	public WfConfigVo queryWfTypeAndWfschemeVo(long wfSceneId, long wfSchemeId, String primaryBill) {
		WfConfigVo wfConfigVo = new WfConfigVo();
		// Only the primary bill is added as a key, so only its bill type and write-off type are
		// loaded.
		wfConfigVo.addBillKey(primaryBill);
		wfConfigVo.setWfSceneVo(WfSceneDao.queryWfSceneById(wfSceneId));
		wfConfigVo.setWfSchemeVo(WfSchemeDao.queryWfSchemeById(wfSchemeId));
		wfConfigVo.getBillKeyMap().forEach((k, v) -> {
			queryWfBillType(wfConfigVo, k);
			queryWfType(wfConfigVo, k);
		});
		return wfConfigVo;
	}

	@Override
	public WfConfigVo queryWfReverseRuleAndWfschemeVo(long wfSceneId, long wfSchemeId, String primaryBill,String secondaryBill) {
		WfConfigVo wfConfigVo = new WfConfigVo();
		wfConfigVo.setPrimaryBill(primaryBill);
		// The secondary bill is added as a key for the loop; within the loop, bill type and
		// write-off type are loaded before the reverse rule that reads them.
		wfConfigVo.addBillKey(secondaryBill);
		wfConfigVo.setWfSceneVo(WfSceneDao.queryWfSceneById(wfSceneId));
		wfConfigVo.setWfSchemeVo(WfSchemeDao.queryWfSchemeById(wfSchemeId));
		wfConfigVo.getBillKeyMap().forEach((k, v) -> {
			queryWfBillType(wfConfigVo, k);
			queryWfType(wfConfigVo, k);
			queryWfReverseRule(wfConfigVo,k);
		});
		return wfConfigVo;
	}
	
	@Override
	public WfRecordConfVo queryWfRecordConfVoByWfTypeId(long wfTypeId, String billKey) {
		WfTypeVo wfTypeVo = WfTypeDao.queryWfTypeById(wfTypeId, billKey);
		// The record configuration is looked up through the write-off type's configuration
		// reference.
		return WfRecordConfDao
				.queryWfRecordConfVo(wfTypeVo.getWfconf());
	}
	
	@Override
    public String getTemplateType(String billKey) {
        // Maps the entity that billKey inherits from to a template type code: "1" or "2" for the
        // two known template entities, and "0" for any other.
        String template = MetadataKeyUtils.getInheritEntity(billKey);
        if (template.equals("bdtaxr_wfrecordtpl_lr")) {
            return "1";
        } else if(template.equals("bdtaxr_wfrecordtpl_ud")){
        	return "2";
        }else {
        	return "0";
        }
    }

}
