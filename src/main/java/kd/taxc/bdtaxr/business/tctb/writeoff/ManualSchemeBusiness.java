/*
 * Manages saved manual write-off template schemes in the "bdtaxr_wfmanualtpl_sch" entity, scoped
 * by creator and business type. saveScheme copies the name, dates, scene and two multi-select
 * collections from a form's data entity into a newly numbered record. updateScheme reloads an
 * existing record and overwrites the same fields. setDefault uses queryUserSchemeList to set the
 * default flag on the matching scheme and clear it on the rest. Both save paths copy collections
 * through fillCollection, which keeps only each entry's base-data id.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ManualSchemeBusiness {
    public static final String BDTAXR_WFMANUALTPL_SCH = "bdtaxr_wfmanualtpl_sch";

    /**
     * 查询用户下的模板方案
     */
    public  DynamicObject[] queryUserSchemeList( long currUserId,String businesstype){
        // Reads in two steps: first query only the ids matching both creator and business type,
        // then load full objects so callers such as setDefault can change and save them.
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(BDTAXR_WFMANUALTPL_SCH, "id", new QFilter[]{new QFilter("creator", "=", currUserId)
                ,new QFilter("businesstype", "=", businesstype)
        });
        Object[] array = dynamicObjectCollection.stream().map(item -> item.getLong("id")).toArray();
        DynamicObject[] load = BusinessDataServiceHelper.load(array, MetadataServiceHelper.getDataEntityType(BDTAXR_WFMANUALTPL_SCH));
        return load;
    }

    public Object getNewId() {
        // Builds the sequence name from the entity name, giving "t_bdtaxr_wfmanualtpl_sch"; the
        // constant has no dot, so replace changes nothing.
        return DB.genLongId("t_" + BDTAXR_WFMANUALTPL_SCH.replace(".", "_"));
    }

    public void deleteScheme(Long schemeId,String businesstype){
        // The filter checks both id and business type, so an id stored under another business type
        // is not matched.
        DeleteServiceHelper.delete(BDTAXR_WFMANUALTPL_SCH,new QFilter[]{new QFilter("id","=",schemeId) ,new QFilter("businesstype", "=", businesstype)});
    }

    public Long setDefault(long currUserId, Long schemeId,String businesstype) {
        DynamicObject[] dynamicObjects = queryUserSchemeList(currUserId,businesstype);
        // Stays 0 when the user has no schemes or none is flagged; if several are flagged, the
        // last one in load order is returned.
        Long originalDefId = 0L;
        if (dynamicObjects.length > 0) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                if (dynamicObject.getBoolean("isdef")){
                    originalDefId = dynamicObject.getLong("id");
                }
                // getLong's long is boxed for Long.equals, so ids compare by value; a null
                // schemeId throws here. If no scheme matches, every scheme ends up not default.
                if (schemeId.equals(dynamicObject.getLong("id"))) {
                    dynamicObject.set("isdef", true);
                } else {
                    dynamicObject.set("isdef", false);
                }
            }
            // Saves every loaded scheme, changed or not; skipped when the user has none.
            SaveServiceHelper.save(dynamicObjects);
        }
        return originalDefId;
    }

    public DynamicObject saveScheme(DynamicObject viewDataEntity,long currUserId, String businesstype) {
        DynamicObjectCollection orgs =  viewDataEntity.getDynamicObjectCollection("orgs");
        DynamicObject wfscene =  viewDataEntity.getDynamicObject("wfscene");
        DynamicObjectCollection wfscheme =  viewDataEntity.getDynamicObjectCollection("wfschema");
        Date startdate =  viewDataEntity.getDate("startdate");
        Date enddate =  viewDataEntity.getDate("enddate");
        // 保存数据
        DynamicObject dynamicObject = createNewDynamicObj(BDTAXR_WFMANUALTPL_SCH);
        // The same generated id serves as both id and masterid, and loadSingle uses it at the end
        // to read the record back.
        Object newId = getNewId();
        dynamicObject.set("id",newId);
        dynamicObject.set("masterid",newId);
        // The number is requested after the id is set, with the new object passed to the code
        // rule.
        dynamicObject.set("number", CodeRuleServiceHelper.getNumber(BDTAXR_WFMANUALTPL_SCH,dynamicObject,"0"));
        dynamicObject.set("creator",currUserId);
        dynamicObject.set("businesstype", businesstype);
        // New schemes are never default; they start with status "C" and enable "1".
        dynamicObject.set("isdef", false);
        dynamicObject.set("status", "C");
        dynamicObject.set("enable", "1");
        dynamicObject.set("name", viewDataEntity.getString("name"));
        dynamicObject.set("startdate", startdate);
        dynamicObject.set("enddate", enddate);
        // Assumes wfscene is filled on the form; a null reference would throw here.
        dynamicObject.set("wfscene", wfscene.getLong("id"));
        fillCollection(dynamicObject.getDynamicObjectCollection("orgs"), orgs);
        fillCollection(dynamicObject.getDynamicObjectCollection("wfschema"), wfscheme);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        // Returns a fresh load of the persisted record rather than the in-memory object.
        return BusinessDataServiceHelper.loadSingle(newId, BDTAXR_WFMANUALTPL_SCH);
    }

    public DynamicObject createNewDynamicObj(String entityName){
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
    }

    public void fillCollection(DynamicObjectCollection target,DynamicObjectCollection source){
        DynamicObject targetNew;
        for (DynamicObject dynamicObject : source) {
            targetNew = target.addNew();
            // Only fbasedataid_id is copied, so other entry fields are dropped. Target is appended
            // to, not cleared, so callers reusing a collection must clear it first.
            targetNew.set("fbasedataid_id",dynamicObject.getLong("fbasedataid_id"));
        }
    }

    public DynamicObject loadSingle(long id) {
        return BusinessDataServiceHelper.loadSingle(id, BDTAXR_WFMANUALTPL_SCH);
    }

    public void updateScheme(Long schemeId, DynamicObject viewDataEntity) {
        DynamicObjectCollection orgs =  viewDataEntity.getDynamicObjectCollection("orgs");
        DynamicObject wfscene =  viewDataEntity.getDynamicObject("wfscene");
        DynamicObjectCollection wfscheme =  viewDataEntity.getDynamicObjectCollection("wfschema");
        Date startdate =  viewDataEntity.getDate("startdate");
        Date enddate =  viewDataEntity.getDate("enddate");
        // Creator, business type, number and default flag keep their stored values.
        DynamicObject dynamicObject = loadSingle(schemeId);
        dynamicObject.set("name", viewDataEntity.getString("name"));
        dynamicObject.set("startdate", startdate);
        dynamicObject.set("enddate", enddate);
        dynamicObject.set("wfscene", wfscene.getLong("id"));
        //先清空分录
        dynamicObject.getDynamicObjectCollection("orgs").clear();
        dynamicObject.getDynamicObjectCollection("wfschema").clear();
        //重新填入分录
        fillCollection(dynamicObject.getDynamicObjectCollection("orgs"), orgs);
        fillCollection(dynamicObject.getDynamicObjectCollection("wfschema"), wfscheme);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }
}
