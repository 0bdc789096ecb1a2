/*
 * Loads currency base data by number or by id, passing the bd_currency entity key to
 * BaseDataLoadBusiness, so every result carries only its fixed id, number, name, status and enable
 * fields.
 */
package kd.taxc.bdtaxr.business.bd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 币种业务类 bd_currency
 */
public class CurrencyDataLoadBusiness {

    /**
     * Entity key handed to every BaseDataLoadBusiness call.
     */
    private static final String ENTITYNAME = "bd_currency";

    /**
     * 根据编码查询列表
     */
    public static List<DynamicObject> loadByNumbers(List<String> numbers) {
        return BaseDataLoadBusiness.loadByNumbers(ENTITYNAME, numbers);
    }

    public static DynamicObject loadSingleByNumber(String number) {
        return BaseDataLoadBusiness.loadSingleByNumber(ENTITYNAME, number);
    }

    /**
     * 根据id查询列表
     */
    public static List<DynamicObject> loadByIds(List<Long> ids) {
        return BaseDataLoadBusiness.loadByIds(ENTITYNAME, ids);
    }

    public static DynamicObject loadSingleById(Long id) {
        return BaseDataLoadBusiness.loadSingleById(ENTITYNAME, id);
    }
}
