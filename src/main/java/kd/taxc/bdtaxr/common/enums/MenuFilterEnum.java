/*
 * Maps a menu, identified by an entity id and a filter key, to a fixed QFilter that restricts
 * which records that menu lists. Callers look up the pair with getEnumByKey and then take the
 * filter from getFilter. Each filter is built once when the enum loads, so every caller of a
 * constant gets the same QFilter object.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.orm.query.QFilter;

/**
 * 不同菜单按实体与过滤键使用不同的过滤条件
 */
public enum MenuFilterEnum {
    DEMO("entityId_demo","filterKey_demo",new QFilter("1","!=",1)),
    TCVAT_JCSZ("tctb_jtgz_rules","tcvat_taxtype",new QFilter("taxtype","in",Arrays.asList(1L, 6L, 19L,20L))),
    /**
     * Uses the same tax-type set as TCVAT_JCSZ, narrowed further by and-ing a name filter that
     * drops items whose name contains 消费税.
     */
    TCVAT_JTSX("itp_proviston_item","tcvat_taxtype",new QFilter("taxtype","in",Arrays.asList(1L, 6L, 19L,20L)).and(new QFilter("name","not like","%消费税%"))),
    TCVAT_JTD("itp_proviston_taxes","tcvat_sourcedrafttype",new QFilter("sourcedrafttype","not in",Arrays.asList("一般纳税人差异比对底稿","汇总一般企业差异比对底稿"))),
    TCCT_JTSX("itp_proviston_item","tcct_taxtype",new QFilter("taxtype","in",Collections.singletonList(2L))),
    TCCT_JTGZ("tctb_jtgz_rules","tcct_taxtype",new QFilter("taxtype","in",Collections.singletonList(2L))),
    ;

    private String entityId;
    private String filterKey;
    private QFilter filter;

    MenuFilterEnum(String entityId, String filterKey, QFilter filter) {
        this.entityId = entityId;
        this.filterKey = filterKey;
        this.filter = filter;
    }

    /**
     * Both keys must match exactly and case-sensitively, and the first matching constant wins.
     * Null means no menu-specific filter exists for the pair.
     */
    public static MenuFilterEnum getEnumByKey(String entityId,String filterKey){
        for (MenuFilterEnum enumObj : MenuFilterEnum.values()) {
            if (enumObj.getEntityId().equals(entityId) && enumObj.getFilterKey().equals(filterKey)) {
                return enumObj;
            }
        }
        return null;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }
}
