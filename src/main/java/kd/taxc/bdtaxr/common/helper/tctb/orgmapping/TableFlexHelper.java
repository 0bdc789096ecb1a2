/*
 * Looks up the flex field codes that accounting dimension types in bd_asstacttype assign to a
 * basedata metadata id. getTableDimFlexField only runs the set-returning lookup for the gl_voucher
 * and gl_balance tables. The two-argument overload picks one code by dimension name, or takes the
 * first loaded row when no name is given. Each call loads from the data service; nothing is cached
 * between calls.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 动态表字段
 */
public class TableFlexHelper {

    // 核算维度类型实体
    private static final String ENTITY_ASSTACTTYPE = "bd_asstacttype";

    /**
     * 获取核算维度中，动态实体(凭证、科目余额表)中使用的字段
     *
     * @param tableName
     * @param dimMetaId
     * @return
     */
    public static Set<String> getTableDimFlexField(String tableName, String dimMetaId) {
        // Any other table name, null included, gets an empty set without a query; the literals are
        // on the left, so a null tableName does not throw here.
        if (!"gl_voucher".equals(tableName) && !"gl_balance".equals(tableName)) {
            return new HashSet<String>(0);
        }
        return getAsstactFlexFieldByMetaId(dimMetaId);
    }

    /**
     * 通过核算维度的基础资料元数据标识获取flexfield
     *
     * @param metaId
     * @return
     */
    public static Set<String> getAsstactFlexFieldByMetaId(String metaId) {
        QFilter q = new QFilter("valuesource.id", "=", metaId);
        DynamicObject[] dyns = BusinessDataServiceHelper.load(ENTITY_ASSTACTTYPE, "flexfield,valuesource", q.toArray());
        // Collecting into a set drops duplicate codes when several dimension types share one, and
        // keeps no order.
        return Arrays.stream(dyns).map(item -> item.getString("flexfield")).collect(Collectors.toSet());
    }

    /**
     * 通过核算维度的基础资料元数据标识获取flexfield
     * 
     * @param metaId
     * @param name 核算维度名称，为空时返回第一个
     * @return
     */
    public static String getAsstactFlexFieldByMetaId(String metaId, String name) {
        QFilter q = new QFilter("valuesource.id", "=", metaId);
        DynamicObject[] dyns = BusinessDataServiceHelper.load(ENTITY_ASSTACTTYPE, "flexfield,valuesource,name", q.toArray());
        for (DynamicObject dyn : dyns) {
            String flexfield = dyn.getString("flexfield");
            // With a blank name the first row in load order wins, so the result follows the order
            // the service returns rows in; with a name, rows whose name differs are skipped, and
            // null comes back when nothing matches or no row loads.
            if (StringUtil.isEmpty(name)) {
                return flexfield;
            } else {
                String dynName = dyn.getString("name");
                if (name.equals(dynName)) {
                    return flexfield;
                }
            }
        }
        return null;
    }

}
