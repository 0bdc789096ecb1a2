// Stand-in for tcvat's declaration service: the policy-confirm record (of the entity the caller names)
// belonging to a declaration.
package stubs.tcvat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaxDeclareService {

    public DynamicObject getPolicyConfirm(String entityName, Long sbbId) {
        return BusinessDataServiceHelper.loadSingle(entityName, "id", new QFilter[]{new QFilter("sbbid", "=", sbbId)});
    }
}
