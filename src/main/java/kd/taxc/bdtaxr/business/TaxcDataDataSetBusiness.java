/*
 * Runs an id-in query on any entity and returns the matching rows as a DataSet, with no sort
 * order.
 */
package kd.taxc.bdtaxr.business;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 按主键查询实体数据，返回 DataSet
 */
public class TaxcDataDataSetBusiness {

    public static DataSet load(List<Long> ids, String entityName, String selectFields) {
        // The class name is passed as the query's algo key.
        return QueryServiceHelper.queryDataSet(TaxcDataDataSetBusiness.class.getName(), entityName, selectFields,
                new QFilter[]{new QFilter("id", "in", ids)}, null);
    }
}
