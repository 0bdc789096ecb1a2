/*
 * Names the three batch rule set entities (header, entry and group) and the field keys used on
 * them.
 */
package kd.taxc.bdtaxr.common.constant.bdtaxr;

public class BatchRuleSetConstant {
    /**
     * 实体
     */
    public static final String ENTITY_BATCH_RULE_SET = "bdtaxr_batch_rule_set";
    public static final String ENTITY_BATCH_RULE_SET_ENTRY = "bdtaxr_batch_rule_entry";
    public static final String ENTITY_BATCH_RULE_SET_GROUP = "bdtaxr_rule_set_group";

    /**
     * Unlike the other keys here, this value uses underscores between its words.
     */
    public static final String CURRENT_NODE_ID = "current_node_id";

    //是否系统内置
    public static final String ISSYSTEM = "issystem";

    //分录组标识
    public static final String GROUP = "group";

    //父级组
    public static final String PARENT = "parent";

    //数据源类型
    public static final String DATASOURCETYPE = "datasourcetype";

    //插件路径
    public static final String PLUGINPATH = "pluginpath";
}
