/*
 * Reads finance report data by using one fixed main entity and deriving the sub entity from the
 * source's entity name, through the join flow of its parent class.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.business.customsource.CustomSource;

/**
 * 财报成品数据取数
 */
public class FinanceFilterQueryServiceImpl extends AbstractSoftRelationQueryServiceImpl {

    /**
     * A key ending in ".id as id", such as "tdm_finance_main.id as id", is replaced by plain "id",
     * so the parent class can route it to the main entity.
     */
    @Override
    protected Map<String, String> analyseSelectKey(CustomSource customSource, String mainMeta, String subMeta,
            String selectKey) {
        //特殊处理 id as id,tdm_finance_main.id
        String[] keyss = selectKey.split(",");
        for (int i = 0; i < keyss.length; i++) {
            if(keyss[i].endsWith(".id as id")){
                keyss[i] = "id";
            }
        }
        selectKey = String.join(",", keyss);
        return super.analyseSelectKey(customSource, mainMeta, subMeta, selectKey);
    }

    @Override
    Map<String, String> joinMetaSetting(CustomSource customSource) {
        Map<String, String> map = new HashMap<>(8);
        String meta = customSource.getEntityname();
        //主表统一
        String mainMeta = "tdm_finance_main";
        // Every "filter" substring is removed from the source name, so "abcfilter" maps to "abc".
        // One name is mapped explicitly instead.
        String subMeta = meta.replace("filter", "");
        if(meta.equals("tdm_finance_syzqybdfilter")){
            subMeta = "tdm_fanance_qybdb";
        }
        map.put(KEY_MAIN, mainMeta);
        map.put(KEY_SUB, subMeta);
        return map;
    }

}
