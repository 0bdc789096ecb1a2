/*
 * Loads tax main entity records into memory and answers questions about them without further
 * queries. loadByIds and loadByOrgIds fetch records with the current field list and add them to
 * two caches, one keyed by record id and one listing records per tax org id. Loads add to what is
 * already cached: a record loaded twice replaces its id entry but appears twice in its org list.
 * Lookups by org and tax system take the first matching record in that org's list and give null or
 * false when the org was never loaded, so a load must come first.
 */
package kd.taxc.bdtaxr.business.tctb.taxmain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;

/**
 *业务实体业务领域类
 */
public class TaxmainDomain {
	
	/**
	 * Field list passed to each load; a change only affects later loads.
	 */
	private String queryFileds =TaxcMainConstant.TAXC_ORG_MAIN_FILED;
	private Map<Long,DynamicObject> loadedTaxmainDyns=new HashMap<>(8);
	/**
	 * Tax org id to its records, in load order; filterLoadedData by org reads only this index.
	 */
	private Map<Long,List<DynamicObject>> indexOfLoadedDataByOrgGroup=new HashMap<>(8);
	
	public List<DynamicObject> getLoadedTaxmainDyns(){
		// Returns a new list of the cached records, in no defined order.
		List<DynamicObject> data=new ArrayList<>(10);
		data.addAll(loadedTaxmainDyns.values());
		return data;
	}
	
	/**
	 * 设置查询字段
	 * @param queryFileds 字段看{@link TaxcMainConstant#TAXC_ORG_MAIN_FILED}
	 */
	public void setQueryFileds(String queryFileds) {
		this.queryFileds=queryFileds;
	}
	public String getQueryFileds() {
		return queryFileds;
	}

	public void loadByIds(List<Long> ids) {
		QFilter q=new QFilter(TaxcMainConstant.ID,"in",ids);
		DynamicObject[] dyns=BusinessDataServiceHelper.load(TaxcMainConstant.ENTITYNAME, queryFileds,new QFilter[] 
				{  q });
		cacheDyns(dyns);
	}

	/**
	 * 根据组织查询业务实体
	 */
	public void loadByOrgIds(List<Long> orgIds) {
		QFilter q=TaxcMainConstant.taxOrgQFilter(orgIds);
		DynamicObject[] dyns=BusinessDataServiceHelper.load(TaxcMainConstant.ENTITYNAME, queryFileds,new QFilter[] 
				{  q });
		cacheDyns(dyns);
	}
	

	/**
	 * 过滤器，所有参数都是过滤条件 ,过滤掉不满足的
	 * @param istaxpayer true:仅通纳税关系的纳税人业务实体
	 * @param isAudit true:仅保留已审核的
	 * @param taxsysmeId null:所有业务实体  ; 非null，仅指定税制的业务实体
	 * @return
	 */
	public Map<Long, DynamicObject> filterLoadedData(Boolean istaxpayer, Boolean isAudit,Long taxsysmeId) {
		Map<Long,DynamicObject> map=new HashMap<>(8);
		for (DynamicObject dyn:loadedTaxmainDyns.values()) {
			// A record is kept only if it passes both checks; a null argument turns its check off.
			if(checkDynCommonStatus(dyn,istaxpayer,isAudit)&&checkDynTaxsys(dyn,taxsysmeId)) {
				map.put(dyn.getLong(TaxcMainConstant.ID), dyn);
			}
		}
		return map;
	}
	
	/**
	 * 检查纳税主体+税制彪对应的主体   是否存在，且是纳税人，且单据状态已审核
	 * @param orgId 必填
	 * @param taxsysmeId 必传，供校验单据是否是对应的税制
	 */
	public boolean checkLoadedDataAudiedAndIstaxpayer(Long orgId,Long taxsysmeId) {
		List<DynamicObject> orgTaxmainList=indexOfLoadedDataByOrgGroup.get(orgId);
		if(orgTaxmainList==null) {
			return false;
		}
		// A null taxsysmeId takes the org's first loaded record; the result is true only if that
		// record is a taxpayer for its own tax system and has status "C".
		DynamicObject taxmainDyn=filterLoadedData(orgId,taxsysmeId);
		if(taxmainDyn==null) {
			return false;
		}
		if(checkDynCommonStatus(taxmainDyn, true, true)) {
			return true;
		}
		return false;
	}
	

	/**
	 * 关键查询接口
	 * @param orgId  必填
	 * @param taxsysmeId 必传，供校验单据是否是对应的税制
	 * @return
	 */
	public DynamicObject filterLoadedData(Long orgId,Long taxsysmeId) {
		List<DynamicObject> orgTaxmainList=indexOfLoadedDataByOrgGroup.get(orgId);
		if(orgTaxmainList==null) {
			return null;
		}
		// The first match wins, so with several records for one org and tax system the one loaded
		// first is used.
		for (DynamicObject taxmainDyn:orgTaxmainList) {
			if(checkDynTaxsys(taxmainDyn, taxsysmeId)) {
				return taxmainDyn;
			}
		}
		return null;
	}
	
	/**
	 * 是否是纳税人，单据状态
	 */
	private boolean checkDynCommonStatus(DynamicObject dyn,Boolean istaxpayer, Boolean isAudit) {
		Long taxsystemId=dyn.getLong("taxationsys.id");
		// Runs whenever istaxpayer is non-null, whatever its value: the tax org's entry must hold
		// a row for the record's tax system with entry_istaxpayer true.
		if(istaxpayer!=null) {
			boolean matchTaxpayer=false;
			DynamicObject orgDyn=dyn.getDynamicObject("taxorg");
			DynamicObjectCollection orgEntry=orgDyn.getDynamicObjectCollection("entryentity");
			for (DynamicObject taxmainEntryInOrg:orgEntry) {
				Long entryTaxsystemId=taxmainEntryInOrg.getLong("entry_taxationsys.id");
				if(taxsystemId.longValue()==entryTaxsystemId.longValue()) {
					if(true==taxmainEntryInOrg.getBoolean("entry_istaxpayer")) {
						matchTaxpayer=true;
						break;
					}
				}
			}
			if(!matchTaxpayer) {
				return false;
			}
		}
		
		if(isAudit!=null) {
			// Likewise runs for any non-null isAudit; only status "C" passes.
			String status=dyn.getString("billstatus");
			if(!"C".equals(status)) {
				return false;
			}
		}
		return true;
	}
	
	private boolean checkDynTaxsys(DynamicObject dyn,Long taxsysId) {
		// A null taxsysId accepts any tax system.
		if(taxsysId!=null) {
			Long dynTaxsysId=dyn.getLong("taxationsys.id");
			if(taxsysId.longValue()!=dynTaxsysId.longValue()) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * 存入内存
	 * @param dyns
	 */
	private void cacheDyns(DynamicObject[] dyns) {
		for (DynamicObject dyn:dyns) {
			Long id=dyn.getLong(TaxcMainConstant.ID);
			loadedTaxmainDyns.put(id, dyn);
			
			Long orgId=dyn.getLong("taxorg.org.id");
			// The list for an org is created on its first record and shared by later ones.
			List<DynamicObject> orggroupDyns=indexOfLoadedDataByOrgGroup.computeIfAbsent(orgId, k->new ArrayList<>(10));
			orggroupDyns.add(dyn);
		}
	}

	/**
	 * 纳税主体+税制，决定唯一
	 * @param orgId
	 * @param taxsysId
	 * @return
	 */
	public String getNsrsbh(Long orgId, Long taxsysId) {
		DynamicObject dyn=filterLoadedData(orgId, taxsysId);
		// Reads from the record found for the org and tax system; null when there is none, as for
		// the three getters below.
		return dyn!=null?dyn.getString("taxorgentry.entry_unifiedsocialcode"):null;
	}
	
	/**
	 * 纳税主体+税制，决定唯一
	 * @param orgId
	 * @param taxsysId
	 * @return
	 */
	public String getNsrsmc(Long orgId, Long taxsysId) {
		DynamicObject dyn=filterLoadedData(orgId, taxsysId);
		return dyn!=null?dyn.getString("taxorgentry.entry_taxpayer"):null;
	}
	
	/**
	 * 纳税主体+税制，决定唯一
	 * @param orgId
	 * @param taxsysId
	 * @return
	 */
	public Long getTaxOffice(Long orgId, Long taxsysId) {
		DynamicObject dyn=filterLoadedData(orgId, taxsysId);
		return dyn!=null?Long.valueOf(dyn.getLong("taxoffice.id")):null;
	}
	
	/**
	 * 纳税主体+税制，决定唯一
	 * @param orgId
	 * @param taxsysId
	 * @return
	 */
	public String getOrgName(Long orgId, Long taxsysId) {
		DynamicObject dyn=filterLoadedData(orgId, taxsysId);
		return dyn!=null?dyn.getString("taxorg.taxpayer"):null;
	}
	
	
}
