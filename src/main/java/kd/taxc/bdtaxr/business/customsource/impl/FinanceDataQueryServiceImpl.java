/*
 * Gives the soft-relation query base the two entities to join. The configured main entity goes
 * under KEY_MAIN and the configured sub entity under KEY_SUB.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.business.customsource.CustomSource;

/**
 * 财报取数：主表 tdm_finance_main 与取数配置的子表按 main.id = sub.sbbid 软关联。
 */
public class FinanceDataQueryServiceImpl extends AbstractSoftRelationQueryServiceImpl {

    @Override
    Map<String, String> joinMetaSetting(CustomSource customSource) {
        // A new map is built on every call, so no state is shared between queries.
        Map<String, String> map = new HashMap<>(4);
        map.put(KEY_MAIN, customSource.getEntityname());
        map.put(KEY_SUB, customSource.getSubname());
        return map;
    }
}
