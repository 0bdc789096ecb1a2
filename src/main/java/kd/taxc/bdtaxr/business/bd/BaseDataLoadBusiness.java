/*
 * Loads base data records of a given entity by number or by id, always with the same fixed field
 * list. The currency and taxation-system classes of this package share it.
 */
package kd.taxc.bdtaxr.business.bd;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 基础资料按编码、ID 加载（币种、税收制度共用）
 */
class BaseDataLoadBusiness {

    /**
     * Fields loaded by every method here and by TaxAtionsysDataLoadBusiness, so callers get only
     * these fields.
     */
    static final String FIELDS = "id,number,name,status,enable";

    static List<DynamicObject> loadByNumbers(String entityName, List<String> numbers) {
        QFilter numberF = new QFilter("number", "in", numbers);
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it.
        return Arrays.asList(BusinessDataServiceHelper.load(entityName, FIELDS, new QFilter[]{numberF}));
    }

    static DynamicObject loadSingleByNumber(String entityName, String number) {
        QFilter numberF = new QFilter("number", "=", number);
        return BusinessDataServiceHelper.loadSingle(entityName, FIELDS, new QFilter[]{numberF});
    }

    static List<DynamicObject> loadByIds(String entityName, List<Long> ids) {
        QFilter idF = new QFilter("id", "in", ids);
        // Same fixed-size list as loadByNumbers; ids with no record are absent.
        return Arrays.asList(BusinessDataServiceHelper.load(entityName, FIELDS, new QFilter[]{idF}));
    }

    static DynamicObject loadSingleById(String entityName, Long id) {
        return BusinessDataServiceHelper.loadSingle(id, entityName, FIELDS);
    }
}
