/*
 * Loads full records of a caller-named entity whose wfseq equals the given batch number. Ids are
 * queried first and collected into a set, which drops duplicates, then loaded with that entity's
 * metadata.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class ManualWriteOffTplBusiness {

    public DynamicObject[] getWfRecordDycsByBatchNo(String wfRecordNumber,String curwfBatchNo) {
        DynamicObjectCollection query = QueryServiceHelper.query(wfRecordNumber, "id", new QFilter[]{new QFilter("wfseq", "=", curwfBatchNo)});
        Set<Long> ids = query.stream().map(item -> item.getLong("id")).collect(Collectors.toSet());
        // Collectors.toSet keeps no order, so the returned array may not follow query order.
        return BusinessDataServiceHelper.load(ids.toArray(), MetadataServiceHelper.getDataEntityType(wfRecordNumber));
    }
}
