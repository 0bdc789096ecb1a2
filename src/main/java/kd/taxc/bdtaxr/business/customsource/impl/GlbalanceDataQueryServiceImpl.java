/*
 * Adds account handling to the where filters for the balance table. Both buildWhereQfilter
 * overloads build the filter through the parent class and then rewrite account conditions in
 * place. An account condition given by code or another property is resolved against account views
 * to master ids, and becomes an "in" condition on account. The overload that takes a QFilter also
 * passes the filter through the inherited sub-account rewrite before that.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

/**
 * 财务余额表数据取数
 */
public class GlbalanceDataQueryServiceImpl extends GlAssgrpSupportQueryServiceImpl {

    private static Log logger = LogFactory.getLog(GlbalanceDataQueryServiceImpl.class);

    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
        QFilter filter = super.buildWhereQfilter(customSource, whereFilter, customFilter);
        rebuildAcountFilter(customSource, filter);
        return filter;
    }

    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, QFilter filter) {
        QFilter qFilter = super.buildWhereQfilter(customSource, filter);
        qFilter = rebuildSubAccountFilter(customSource, qFilter);
        rebuildAcountFilter(customSource, qFilter);
        return qFilter;
    }

    /**
     * 科目过滤条件中往往是科目编码，但余额表中科目字段为科目ID，因此需要动态转换
     */
    private void rebuildAcountFilter(CustomSource customSource, QFilter filter) {
        logger.info("rebuildAcountFilter 前：{}", filter);
        // QFilter嵌套，统计所有条件
        List<QFilter> listQ = plainQfilter(filter);
        // 财务余额表转换
        if ("gl_balance".equals(customSource.getEntityname())) {
            // Only entity "gl_balance" is rewritten; for any other source the filter is returned
            // as it was built.
            for (QFilter q : listQ) {
                String prop = q.getProperty();
                // "account.number" becomes lookup property "number", and "account" becomes "id".
                // Other names starting with "account" are skipped.
                if (prop.startsWith("account")) {
                    String accountProp;
                    // 包含 科目。属性
                    if (prop.startsWith("account.")) {
                        accountProp = prop.substring(8);
                    } else if ("account".equals(prop)) {
                        accountProp = "id";
                    } else {
                        continue;
                    }
                    // 查找科目Id
                    QFilter acountFilter = new QFilter(accountProp, q.getCP(), q.getValue());
                    DynamicObject[] dyns = BusinessDataServiceHelper.load("bd_accountview", "masterid",
                        new QFilter[] {acountFilter});
                    Set<Long> masterids = new HashSet<>(10);
                    for (DynamicObject dyn : dyns) {
                        Long masterid = dyn.getLong("masterid");
                        // Null and zero master ids are dropped, and the set removes duplicates.
                        if (masterid != null && masterid != 0L) {
                            masterids.add(masterid);
                        }
                    }
                    // The condition is changed in place, so the caller's filter tree shows the
                    // change. When no master id is found, the condition is left as it was.
                    if (masterids.size() > 0) {
                        logger.info("重写过滤条件，原始过滤条件-{}", filter.toString());
                        q.__setProperty("account");
                        q.__setCP("in");
                        q.__setValue(masterids);
                        logger.info("重写后过滤条件-{}", filter.toString());
                    } else {
                        logger.info("未找到匹配的masterid,不重写过滤条件，原始过滤条件-{}", filter.toString());
                    }
                }

            }
        }

    }

    /**
     * Q条件中包含嵌套的Q条件
     * 
     * @param originQ
     * @return
     */
    private List<QFilter> plainQfilter(QFilter originQ) {
        // Depth-first flattening: each filter is listed before its nests, and nests of nests are
        // reached by recursion, so every condition in the tree is visited.
        List<QFilter> list = new ArrayList<>(5);
        list.add(originQ);
        for (QFilter.QFilterNest nest : originQ.getNests(false)) {
            list.addAll(plainQfilter(nest.getFilter()));
        }
        return list;
    }

}
