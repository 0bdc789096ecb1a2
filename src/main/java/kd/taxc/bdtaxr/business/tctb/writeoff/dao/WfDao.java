/*
 * Reads write-off configuration records (schemes, types, match rules, reverse rules, record field
 * groups, bill types and record configurations) and exposes static query helpers that the other
 * DAO classes in this package inherit. Light queries go through QueryServiceHelper and return only
 * the selected fields, while full records are loaded through BusinessDataServiceHelper so that
 * their nested entry collections can be read. Lookups by scheme or type id return 0 or null when
 * no row matches. The reverse-rule and record-field-group lookups copy the stored rows into value
 * objects for callers.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.dao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfBillTypeVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfRecordGroupVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfReverseRuleMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfReverseRuleVo;

public class WfDao {
	/**
	 * The count argument is handed to QueryServiceHelper to cap the rows returned; the other
	 * overloads omit it.
	 */
	protected static DynamicObjectCollection queryDynamicObjectCollectionDbData(String entityName,String selectFields,QFilter[] qfilter,String orderby,int count) {
		return QueryServiceHelper.query(entityName, selectFields, qfilter,orderby,count);
    }
	
	protected static DynamicObjectCollection queryDynamicObjectCollectionDbData(String entityName,String selectFields,QFilter[] qfilter,String orderby) {
		return QueryServiceHelper.query(entityName, selectFields, qfilter,orderby);
    }
	
	/**
	 * Single-filter overloads wrap the filter in a one-element array and delegate, so each one
	 * runs the same query with one condition.
	 */
	public static DynamicObjectCollection queryDynamicObjectCollectionDbData(String entityName,String selectFields,QFilter qfilter,String orderby,int count) {
		return queryDynamicObjectCollectionDbData(entityName, selectFields, new QFilter[]{qfilter}, orderby, count);
    }
	
	public static DynamicObjectCollection queryDynamicObjectCollectionDbData(String entityName,String selectFields,QFilter qfilter,String orderby) {
		return queryDynamicObjectCollectionDbData(entityName, selectFields, new QFilter[]{qfilter}, orderby);
    }
    
    protected static DynamicObjectCollection queryDynamicObjectCollectionDbData(String entityName,String selectFields,QFilter[] qfilter) {
		return QueryServiceHelper.query(entityName, selectFields, qfilter);
    }
    
    protected static DynamicObjectCollection queryDynamicObjectCollectionDbData(String entityName,String selectFields,QFilter qfilter) {
		return queryDynamicObjectCollectionDbData(entityName, selectFields, new QFilter[]{qfilter});
    }
    
    /**
     * Returns the first row, or null when the collection is null or empty; no order is given here,
     * so with several matches the query decides which row comes first.
     */
    protected static DynamicObject queryDynamicObjectDbData(String entityName,String selectFields,QFilter[] qfilter) {
    	DynamicObjectCollection dos = queryDynamicObjectCollectionDbData(entityName, selectFields, qfilter);
    	return dos!=null && dos.size()>0?dos.get(0):null;
    }
    
    protected static DynamicObject queryDynamicObjectDbData(String entityName,String selectFields,QFilter qfilter) {
    	return queryDynamicObjectDbData(entityName, selectFields, new QFilter[]{qfilter});
    }
 
    /**
     * Loads the whole record by primary key, entry collections included, unlike the query helpers
     * that return only selectFields.
     */
    protected static DynamicObject loadDynamicObjectDbData(String entityName,long id) {
		return BusinessDataServiceHelper.loadSingle(id,entityName);
    }
   
    public static DynamicObject[] loadDynamicObjectDbDataByID(String entityName,List<Long> ids) {
		return BusinessDataServiceHelper.load(ids.toArray(), EntityMetadataCache.getDataEntityType(entityName));
    }
    
   public static DynamicObject[] loadDynamicObjectDbData(String entityName,String selectProperties,QFilter[] filters) {
		return BusinessDataServiceHelper.load(entityName,selectProperties,filters);
    }
   
    /**
     * A list keeps duplicate ids and row order, while getIdFromDoc below collapses duplicates into
     * a set; a null collection gives an empty result in both.
     */
    protected static List<Long> getIdFromDynamicObjectCollection(DynamicObjectCollection dos) {
    	List<Long> ids= new LinkedList<>();
    	if(null != dos) {
    		dos.stream().forEach(e->ids.add(e.getLong("id")));
    	}
    	return ids;
    }
    
   protected static Set<Long> getIdFromDoc(DynamicObjectCollection dos) {
    	Set<Long> ids= new HashSet<>();
    	if(null != dos) {
    		dos.stream().forEach(e->ids.add(e.getLong("id")));
    	}
    	return ids;
    }
    
    /**
     * A missing object yields 0, which callers in this class treat as "no row found".
     */
    protected static Long getIdFromDynamicObject(DynamicObject dos) {
    	long id = 0;
    	if(null != dos) {
    		return dos.getLong("id");
    	}
    	return id;
    }
     
    public static long queryWfTypeIdByWfSchemeId(long wfSchemeId) {
    	QFilter qfilter = new QFilter("id","=",wfSchemeId);
    	// The referenced field is aliased as id so getIdFromDynamicObject can read it; an unknown
    	// scheme id returns 0.
    	DynamicObject dos = queryDynamicObjectDbData("tctb_wf_scheme", "writeofftype as id", qfilter);
        return getIdFromDynamicObject(dos);
    }
    
    public static long queryWfMatchRuleByWfSchemeId(long wfSchemeId) {
    	QFilter qfilter = new QFilter("id","=",wfSchemeId);
    	// Same aliasing as above, here for the scheme's match rule; 0 means no scheme row.
    	DynamicObject dos = queryDynamicObjectDbData("tctb_wf_scheme", "matchrule as id", qfilter);
        return getIdFromDynamicObject(dos);
    }
    
    public static Set<Long> queryWfTypeByRecordConfNumber(String number) {
    	// Collects the ids of every write-off type whose target object number equals number; the
    	// set drops repeated ids.
    	QFilter qfilter = new QFilter("targetobj.number","=",number);
    	DynamicObjectCollection dos = queryDynamicObjectCollectionDbData("tctb_wf_type", "id", qfilter);
        return getIdFromDoc(dos);
    }
    
    public static DynamicObject queryWfTypeById(long id) {
        return loadDynamicObjectDbData("tctb_wf_type", id);
    }
    
    public static DynamicObject queryWfMatchRuleById(long id) {
        return loadDynamicObjectDbData("tctb_wf_matchrule", id);
    }
    
    public static WfReverseRuleVo queryWfReverseRuleById(long wfTypeid,long billTypeId) {
    	QFilter qfilter = new QFilter("writeofftype","=",wfTypeid);
    	QFilter WFBILLTYPE = new QFilter("rewritebillentity.wfbilltype","=",billTypeId);
    	// The first load fetches only ids of rules for this type that have an entry of billTypeId;
    	// the first hit is then reloaded in full because its nested entries are needed.
    	DynamicObject[] dos = loadDynamicObjectDbData("tctb_wf_reverserule","id",new QFilter[] {qfilter,WFBILLTYPE});
    	if(dos.length>0) {
    		DynamicObject dd = loadDynamicObjectDbData("tctb_wf_reverserule",dos[0].getLong("id"));
    		WfReverseRuleVo wfReverseRuleVo = new WfReverseRuleVo();
    	   DynamicObjectCollection rule = dd.getDynamicObjectCollection("rewritebillentity");
    		for(DynamicObject r:rule) {
    				// Only entries for the requested bill type contribute. Each subentry appends
    				// one mapping and sets the bill number again, so the number kept is the one
    				// from the last subentry read.
    				if(r.getDynamicObject(MetadataSplit.splitKey("rewritebillentity.wfbilltype")).getLong("id") == billTypeId) {
    				DynamicObjectCollection sql = r.getDynamicObjectCollection(MetadataSplit.splitKey("rewritebillentity.subentryentity"));
    				for(DynamicObject s : sql) {
    					wfReverseRuleVo.setWfBill(s.getDynamicObject(
    							MetadataSplit.splitKey("rewritebillentity.subentryentity.subrewtbill")).getString("number"));
    					WfReverseRuleMappingVo mapping = new WfReverseRuleMappingVo();
    					mapping.setRewtfield(s.getString(
    							MetadataSplit.splitKey("rewritebillentity.subentryentity.rewtfieldnum")));
    					mapping.setRewtmethod(s.getString(
    							MetadataSplit.splitKey("rewritebillentity.subentryentity.rewtmethod")));
    					mapping.setSelectval(s.getString(
    							MetadataSplit.splitKey("rewritebillentity.subentryentity.selectval")));
    					mapping.setWffield(s.getString(
    							MetadataSplit.splitKey("rewritebillentity.subentryentity.wffieldnum")));
    					wfReverseRuleVo.getMapping().add(mapping);
    				}
    				
    			}
    		}
    		return wfReverseRuleVo;
    	}
    	// No reverse rule for this type and bill type gives null rather than an empty object.
    	return null;
    }
    

	public static WfRecordGroupVo queryWfRecordFieldGroupById(long wfSceneid, long wfSchemeId, long billtypeId) {
		WfRecordGroupVo WfRecordGroupVo1 = new WfRecordGroupVo();
		QFilter WFSCENE = new QFilter("wfscene","=",wfSceneid);
		QFilter WFSCHEME= new QFilter("wfscheme.fbasedataid","=",wfSchemeId);
		QFilter BILLTYPE = new QFilter("billtype","=",billtypeId);
		QFilter ENABLE = new QFilter("enable","=","1");
		QFilter STATUS = new QFilter("status","=","C");
		// A group must match scene, scheme, bill type, enable "1" and status "C"; only the first
		// row's groupfield is used, and with no match the returned object has no groupfield set.
		DynamicObject[] dos=loadDynamicObjectDbData("tctb_wf_recordfieldgroup", "groupfield", new QFilter[] {WFSCENE,WFSCHEME,BILLTYPE,ENABLE,STATUS});
		if(null != dos && dos.length>0) {
			WfRecordGroupVo1.setGroupfield(dos[0].getString("groupfield"));
		}
		return WfRecordGroupVo1;
	}

	/**
	 * 根据单据标识获取冲销单据类型
	 * @param number
	 * @return
	 */
	public static WfBillTypeVo queryWfBillTypeByNumber(String number) {
		QFilter qfilter = new QFilter("wfbill","=",number);
        DynamicObject dos = queryDynamicObjectDbData("tctb_wf_billtype", "id", qfilter);
        WfBillTypeVo WfBillTypeVo1 = new WfBillTypeVo();
        // Without a matching bill type row the object carries only the bill key; its id is left
        // unset.
        if(dos != null) {
        	WfBillTypeVo1.setWfBillTypeId(dos.getLong("id"));	
        }
        WfBillTypeVo1.setBillKey(number);
        return WfBillTypeVo1;
	}
	
	public static Map<Long,String> queryWfBillTypeByWfbill(String number) {
		QFilter qfilter = new QFilter("wfbill","in",number);
		Map<Long,String> result = new HashMap<>();
	    DynamicObjectCollection dos = queryDynamicObjectCollectionDbData("tctb_wf_billtype", "id,wfbill", qfilter);
	    // Builds a map from bill type id to its wfbill value, which callers use to test whether a
	    // bill type id belongs to number.
	    dos.forEach(e->result.put(e.getLong("id"), e.getString("wfbill")));
	    return result ;
	}

	/**
	 * 根据记录表配置id 获取记录表配置
	 * @param id
	 * @return
	 */
	public static DynamicObject queryWfRecordConfById(long id) {
		DynamicObject dos=loadDynamicObjectDbData("tctb_wfrecord_conf", id);
		return dos;
	}

}
