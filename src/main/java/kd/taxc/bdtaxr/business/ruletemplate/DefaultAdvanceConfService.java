/*
 * Ignores every lookup argument and always returns defaultValue, null included.
 */
package kd.taxc.bdtaxr.business.ruletemplate;

/**
 * 取数规则的默认高级配置（taxc/bdtaxr 服务）。调用方按规则实体、项目编码、取数表、取数字段和数据源询问，
 * 并带上表单参数中配置的默认值；本模块不含按规则预置的默认配置，因此回复调用方带来的默认值（可为空）。
 */
public class DefaultAdvanceConfService {

    public String getValue(String entityName, String itemNumber, String tableName, String fieldName, Long datasourceId,
                           String defaultValue) {
        return defaultValue;
    }
}
