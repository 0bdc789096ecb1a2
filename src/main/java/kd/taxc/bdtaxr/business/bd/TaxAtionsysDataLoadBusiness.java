/*
 * Loads taxation systems by number or by id through BaseDataLoadBusiness, and lists the valid
 * ones, those with status C and enable 1. Both valid-list methods share validFilter. One returns
 * only ids from a plain query, the other full records with the base field list.
 */
package kd.taxc.bdtaxr.business.bd;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 税收制度业务类 bd_taxationsys
 */
public class TaxAtionsysDataLoadBusiness {

    private static final String ENTITYNAME = "bd_taxationsys";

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

    /**
     * 有效的税收制度ID：已审核且可用
     */
    public static List<Long> loadValidTaxationsys() {
        // Plain query of the id column only, mapped to a list of Long.
        return QueryServiceHelper.query(ENTITYNAME, "id", validFilter().toArray()).stream()
                .map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 有效的税收制度：已审核且可用
     */
    public static List<DynamicObject> loadValidTaxationsysData() {
        // Loads the base field list and returns a fixed-size list, like the other
        // BaseDataLoadBusiness results.
        return Arrays.asList(BusinessDataServiceHelper.load(ENTITYNAME, BaseDataLoadBusiness.FIELDS, validFilter().toArray()));
    }

    /**
     * 数据状态已审核（C）且使用状态可用（1）
     */
    private static QFilter validFilter() {
        // Both conditions must hold; callers turn the combined filter into the array that the load
        // and query calls take.
        return new QFilter("status", "=", "C").and(new QFilter("enable", "=", "1"));
    }
}
