/*
 * Data access for the bdtaxr_dtx_message entity, used by DtxMessageService. Each method reads from
 * that one entity through the platform service helpers.
 */
package kd.taxc.bdtaxr.business.dtx.message;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.dtx.MsgStatusEnum;

public class DtxMessageDao {

    public static final String ENTITY_NAME = "bdtaxr_dtx_message";

    /**
     * Once a message's retrycount reaches 3, it is no longer selected for publishing.
     */
    public static final int MAX_RETRY_COUNT=3;

    public static DynamicObject[] getPublishMessage(String selectFields){
        // Selects messages in PENDING or FAILED status with retrycount below MAX_RETRY_COUNT. A
        // FAILED message with count 2 is picked; one with count 3 is not.
        QFilter filter = new QFilter("msgstatus","in", Stream.of(MsgStatusEnum.PENDING.getCode(),MsgStatusEnum.FAILED.getCode()).collect(Collectors.toList()))
                .and("retrycount","<",MAX_RETRY_COUNT);
        return loadData(selectFields,new QFilter[]{filter});
    }

    public static DynamicObject[] getDataById(Collection<Long> ids,String selectFields){
        QFilter filter = new QFilter("id","in",ids);
        return loadData(selectFields,new QFilter[]{filter});
    }

    /**
     * Returns plain query rows, whereas loadData returns full business objects.
     */
    public static DynamicObjectCollection queryData(String selectFields, QFilter[] qFilters){
        return QueryServiceHelper.query(ENTITY_NAME,selectFields,qFilters);
    }

    public static DynamicObject[] loadData(String selectFields,QFilter[] qFilters){
        return BusinessDataServiceHelper.load(ENTITY_NAME,selectFields,qFilters);
    }
    /**
     * Loads complete objects by primary key, using the entity's metadata instead of a field list.
     */
    public static DynamicObject[] loadDataByIds(Collection<Long> ids){
        return BusinessDataServiceHelper.load(ids.toArray(new Long[ids.size()]),EntityMetadataCache.getDataEntityType(ENTITY_NAME));
    }
}
