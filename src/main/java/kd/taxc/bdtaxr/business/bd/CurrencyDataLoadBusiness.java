package kd.taxc.bdtaxr.business.bd;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 币种业务类 bd_currency
 */
public class CurrencyDataLoadBusiness {

    private static final String ENTITYNAME = "bd_currency";

    private static final String FIELDS = "id,number,name,status,enable";

    /**
     * 根据编码查询列表
     */
    public static List<DynamicObject> loadByNumbers(List<String> numbers) {
        QFilter numberF = new QFilter("number", "in", numbers);
        return Arrays.asList(BusinessDataServiceHelper.load(ENTITYNAME, FIELDS, new QFilter[]{numberF}));
    }

    public static DynamicObject loadSingleByNumber(String number) {
        QFilter numberF = new QFilter("number", "=", number);
        return BusinessDataServiceHelper.loadSingle(ENTITYNAME, FIELDS, new QFilter[]{numberF});
    }

    /**
     * 根据id查询列表
     */
    public static List<DynamicObject> loadByIds(List<Long> ids) {
        QFilter idF = new QFilter("id", "in", ids);
        return Arrays.asList(BusinessDataServiceHelper.load(ENTITYNAME, FIELDS, new QFilter[]{idF}));
    }

    public static DynamicObject loadSingleById(Long id) {
        return BusinessDataServiceHelper.loadSingle(id, ENTITYNAME, FIELDS);
    }
}
