/*
 * Loads the rows of a write-off config's primary and secondary bills and rewrites each row's
 * organisation through an org mapping. queryWfBillData calls getDataConllect once for each bill
 * name that is not empty, and both calls fill the same result map. getDataConllect builds the
 * bill's query from the config and that bill's filter, adds the id and cacheid columns, and runs
 * the query through WfDao, capped at getWfSystemDataCount rows. It then passes the rows to
 * handlerOrgMapping and stores them under the query's bill key.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.tctb.writeoff.dao.WfDao;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfDataQueryService;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfDataQueryVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfConfigVo;

public class WfDataQueryServiceImpl implements WfDataQueryService {


    @Override
    public Map<String, DynamicObjectCollection> queryWfBillData(WfConfigVo wfConfigVo, Map<String, QFilter> whereQfilter, Map<Long, List<Long>> orgMaping) {
        Map<String, DynamicObjectCollection> result = new HashMap<>();

        // Each bill that passes this check adds at most one entry to result, keyed by the bill the
        // query object reports.
        if (!"".equals(wfConfigVo.getPrimaryBill())) {
            getDataConllect(result, wfConfigVo, wfConfigVo.getPrimaryBill(), whereQfilter, orgMaping);
        }
        if (!"".equals(wfConfigVo.getSecondaryBill())) {
            getDataConllect(result, wfConfigVo, wfConfigVo.getSecondaryBill(), whereQfilter, orgMaping);
        }
        return result;
    }

    private void getDataConllect(Map<String, DynamicObjectCollection> result, WfConfigVo wfConfigVo, String wfBill, Map<String, QFilter> whereQfilter, Map<Long, List<Long>> orgMaping) {
        //构建查询数据对象
        WfDataQueryVo primary = wfConfigVo.buildDataQueryVo(wfBill, whereQfilter.get(wfBill));
        // cacheid is what record building later compares with id. For a bill with an entry field
        // it is the first entry field, so it differs from id on entry-level rows. Otherwise it is
        // the header id itself.
        List<String> ids = new ArrayList<>(1);
        if (wfConfigVo.getWfTypeMap().get(wfBill).isFieldEntry()) {
            ids.add("id");
            ids.add(wfConfigVo.getWfTypeMap().get(wfBill).getFieldEntry()[0]);
            ids.add(wfConfigVo.getWfTypeMap().get(wfBill).getFieldEntry()[0] + " as cacheid");
        } else {
            ids.add("id");
            ids.add(" id as cacheid");

        }

        // When the config builds no query object for this bill, nothing is stored under its key.
        if (null != primary) {
            primary.getSelectList().add(ids);

            //查询数据
            DynamicObjectCollection data = queryData(primary);
            //按组织映射替换数据原有的组织
            result.put(primary.getWfBill(), handlerOrgMapping(data, orgMaping, wfConfigVo.getOrgFieldkey(wfBill)));


        }

    }

    /**
     * Inverts orgMaping from target org to source orgs into source to target, then rewrites each
     * row's org field in place and returns the same collection. Example: {10:[21,22]} turns a row
     * with org 22 into 10, and rows whose org is not listed keep it. If one source org sits under
     * two targets, whichever the map visits last wins.
     */
    private DynamicObjectCollection handlerOrgMapping(DynamicObjectCollection data, Map<Long, List<Long>> orgMaping, String orgKey) {

        Map<Long, Long> orgMapp = new HashMap<>();
        if(null != orgMaping){
            orgMaping.forEach((k, v) -> {
                v.forEach(e -> {
                    orgMapp.put(e, k);
                });
            });
        }

        if (null != data) {
            data.forEach(e -> {
                Long oldOrgid = e.getLong(orgKey);
                Long newOrgid = orgMapp.get(oldOrgid);
                if (null != newOrgid) {
                    e.set(orgKey, newOrgid);
                }
            });
        }
        return data;
    }


    /**
     * Hands the query's bill, select fields, filter and order-by to WfDao, with the row limit from
     * getWfSystemDataCount.
     */
    private DynamicObjectCollection queryData(WfDataQueryVo dataQuery) {
        return WfDao.queryDynamicObjectCollectionDbData(dataQuery.getWfBill(), dataQuery.getSelectFiled(), dataQuery.getWhereQilter(), dataQuery.getOrderByFiled(), getWfSystemDataCount());
    }

    @Override
    public DynamicObjectCollection queryWfRecordBillData(String billKey, List<Long> wfRecordId) {
        DynamicObjectCollection doc = new DynamicObjectCollection();

        // Loads the given record ids of billKey and copies them, in the order returned, into a new
        // collection.
        DynamicObject[] dd = WfDao.loadDynamicObjectDbDataByID(billKey, wfRecordId);
        for (DynamicObject d : dd) {
            doc.add(d);
        }
        return doc;
    }


    private int getWfSystemDataCount() {
        return 1000000;
    }
}
