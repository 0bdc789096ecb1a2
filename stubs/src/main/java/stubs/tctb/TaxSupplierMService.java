// Stand-in for tctb's tax-supplier service: the tctb_supplier records of the given suppliers.
package stubs.tctb;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import stubs.Reply;

public class TaxSupplierMService {

    public Map<String, Object> queryTaxSupplierBySupplierIds(List<Long> supplierIds) {
        return Reply.ok(Reply.ids("tctb_supplier", "id", new QFilter("supplier", "in", supplierIds)));
    }

    public Map<String, Object> queryTaxSupplierBySupplierId(Long supplierId) {
        List<Long> ids = Reply.ids("tctb_supplier", "id", new QFilter("supplier", "in", Collections.singletonList(supplierId)));
        return ids.isEmpty() ? Reply.fail("no tax supplier for " + supplierId) : Reply.ok(ids.get(0));
    }
}
