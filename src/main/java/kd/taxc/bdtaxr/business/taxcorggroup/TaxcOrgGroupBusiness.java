/*
 * Queries and loads records of the tctb_org_group_latest entity. The query path turns a map of
 * field names to id lists into one filter, where each non-empty list becomes an "in" condition and
 * all of them are joined with AND. It then reads a fixed set of header, orgrow and entryentity
 * fields. If no list has entries, it returns an empty collection and runs no query. The load path
 * instead fetches full objects by primary key.
 */
package kd.taxc.bdtaxr.business.taxcorggroup;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description 分局组织架构最新业务类 tctb_org_group_latest
 */
public class TaxcOrgGroupBusiness {

    /**
     * Fixes the selected fields to the header plus the orgrow and entryentity sub-fields,
     * including their ids and seq, and delegates to the private overload.
     */
    public static DynamicObjectCollection queryOrgGroup(Map<String,List<Long>> dataMap){
        return queryOrgGroup(dataMap, "id,modifier,createtime,modifytime,number,name,status,summarypurpose,stepsummary,summarydeclaration,blwccl,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus," +
                "orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb," +
                "entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id");
    }

    /**
     * Despite its name, the parameter is a list of primary key values; each becomes one key passed
     * to BusinessDataServiceHelper.load with the entity's full metadata.
     */
    public static DynamicObject[] loadOrgGroupForMultiDimension(List<Long> dataMap) {
        return BusinessDataServiceHelper.load(dataMap.toArray(), EntityMetadataCache.getDataEntityType("tctb_org_group_latest"));
    }

    private static DynamicObjectCollection queryOrgGroup(Map<String,List<Long>> dataMap,String selectField) {
        QFilter qFilter = getQFilter(dataMap);
        // A null filter means every list was null or empty; returning here keeps the query from
        // running with no condition over the whole entity.
        if (null == qFilter) {
            return new DynamicObjectCollection();
        }

        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("tctb_org_group_latest",
                selectField,
                new QFilter[]{qFilter});
        return dynamicObjectCollection;
    }

    private static QFilter getQFilter(Map<String,List<Long>> dataMap) {
        QFilter qFilter = null;
        for (Map.Entry<String,List<Long>> entry:dataMap.entrySet()){
            // Null and empty lists are skipped, so they add no restriction. For example,
            // {"id":[1,2], "orgrow.orgid":[]} yields only id in (1,2).
            if(CollectionUtils.isNotEmpty(entry.getValue())){
                if(qFilter == null){
                    qFilter = new QFilter(entry.getKey(),"in",entry.getValue());
                }else {
                    qFilter = qFilter.and(entry.getKey(),"in",entry.getValue());
                }
            }
        }
        return qFilter;
    }

}
