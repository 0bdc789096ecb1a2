// Stand-in for tsate's service TaxsourceMServiceImpl: drops the tax-source rows (tsate_taxsource) taken
// from deleted origin bills of a type; answers how many went.
package stubs.tsate;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class TaxsourceMServiceImpl {

    public String afterDeleteOriginBillSource(List<Long> taxsourceBillIds, String taxsourceTypeEnumName) {
        return String.valueOf(DeleteServiceHelper.delete("tsate_taxsource",
                new QFilter[]{new QFilter("sourcebillid", "in", taxsourceBillIds).and("sourcetype", "=", taxsourceTypeEnumName)}));
    }
}
