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

    /**
     * 有效的税收制度ID：已审核且可用
     */
    public static List<Long> loadValidTaxationsys() {
        return QueryServiceHelper.query(ENTITYNAME, "id", validFilter().toArray()).stream()
                .map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 有效的税收制度：已审核且可用
     */
    public static List<DynamicObject> loadValidTaxationsysData() {
        return Arrays.asList(BusinessDataServiceHelper.load(ENTITYNAME, FIELDS, validFilter().toArray()));
    }

    /**
     * 数据状态已审核（C）且使用状态可用（1）
     */
    private static QFilter validFilter() {
        return new QFilter("status", "=", "C").and(new QFilter("enable", "=", "1"));
    }
}
