/*
 * Builds parameterised UPDATE statements that write write-off amounts back onto workflow bills,
 * for a primary rule and an optional secondary rule. handWfSqlAndParam turns one rule's field
 * mappings into one statement per physical table, each paired with the ordered record keys whose
 * values fill its placeholders. createSql then reads those keys from each write-off entry row,
 * giving one statement and value list per table per row. The lr path applies a rule to every entry
 * row, while the ud path keeps only rows whose bill type equals the rule's bill. The undo variants
 * swap the signs of additive and subtractive mappings.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfReverseRuleService;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataKeyUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataSplit;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseSqlVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfReverseVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfReverseRuleMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfReverseRuleVo;

public class WfReverseRuleServiceImpl implements WfReverseRuleService {

    private static Log logger = LogFactory.getLog(WfReverseRuleServiceImpl.class);

    @Override
    public WfReverseVo generateReveseRuleLrSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo) {
        // The result carries a statement list and a database route for each side; a side whose
        // rule is null is left untouched.
        WfReverseVo wfReverseVo = new WfReverseVo();
        if (null != pwfReverseRuleVo) {
            // 与主表工作流处理规则
            logger.info(pwfReverseRuleVo.toString());
            MainEntityType pmainEntityType = EntityMetadataCache.getDataEntityType(pwfReverseRuleVo.getWfBill());
            // The route comes from the bill's entity metadata, so the save service can later tell
            // whether every update targets the same database.
            wfReverseVo.setPrimaryRoute(MetadataKeyUtils.getDBRouteKey(pmainEntityType));
            // false marks a forward write-off and true the primary rule, so the WHERE clauses
            // match on the row's billid or billentryid.
            handWfReverse(false, true, pmainEntityType, result, wfReverseVo, pwfReverseRuleVo);
        }
        if (null != swfReverseRuleVo) {
            // 与源单工作流处理规则
            logger.info(swfReverseRuleVo.toString());
            MainEntityType smainEntityType = EntityMetadataCache.getDataEntityType(swfReverseRuleVo.getWfBill());
            wfReverseVo.setSecondaryRoute(MetadataKeyUtils.getDBRouteKey(smainEntityType));
            // The secondary rule passes false for ispramry, so its WHERE clauses match on
            // assbillid or assbillentryid instead.
            handWfReverse(false, false, smainEntityType, result, wfReverseVo, swfReverseRuleVo);
        }
        return wfReverseVo;
    }

    /**
     * 根据实体模型：处理工作流sql
     *
     * @param isUndo
     * @param ispramry
     * @param mainEntityType
     * @param wfReverseRuleVo
     * @return
     */
    private Map<String, List<String>> handWfSqlAndParam(Boolean isUndo, Boolean ispramry, MainEntityType mainEntityType, WfReverseRuleVo wfReverseRuleVo) {
        // 结果sql（key），参数（value）
        Map<String, List<String>> result = new HashMap<>(8);
        // 按每条核销记录处理：单条核销同一张工作流单据多个属性(<表名，sql 不包含where根据id更新>)
        Map<String, StringBuilder> sqlTemp = new HashMap<>();
        // 参数: one list per physical table, and whether that table is an entry table
        Map<String, List<String>> params = new HashMap<>();
        // Records, per table, whether its fields came from an entry entity; this later picks
        // fentryid or fid for the WHERE column, and the first mapping seen for a table decides it.
        Map<String, Boolean> entryTable = new HashMap<>();
        for (WfReverseRuleMappingVo mapping : wfReverseRuleVo.getMapping()) {
            // Only mappings flagged by isWfSelectval take part; the others add neither a SET
            // clause nor a parameter.
            if (mapping.isWfSelectval()) {
                // For entry fields, getRewtFieldEntry() holds a pair: [0] locates the entry entity
                // whose alias is the table, and [1] names the property within it. Header fields
                // use the main entity alias and getRewtfield.
                String tableName = mapping.isRewtFieldEntry() ? ((EntityType) mainEntityType.getAllEntities().get(mapping.getRewtFieldEntry()[0])).getAlias() : mainEntityType.getAlias();
                DynamicProperty dynamicProperty = mapping.isRewtFieldEntry() ? ((EntityType) mainEntityType.getAllEntities().get(mapping.getRewtFieldEntry()[0])).getProperty(mapping.getRewtFieldEntry()[1]) : mainEntityType.getProperty(mapping.getRewtfield());
                String tableNameTemp = tableName;
                if (null != dynamicProperty.getTableGroup() && !"".equals(dynamicProperty.getTableGroup())) {
                    // A property with a table group is stored in a split table named alias_group
                    // in lower case, so alias t_x with group "A" goes to t_x_a, and fields in
                    // different groups get separate statements.
                    tableNameTemp = tableName + "_" + dynamicProperty.getTableGroup().toLowerCase();
                }
                // Mappings on the same table share one builder, so one UPDATE sets all of them;
                // two fields give "update t set f1 = f1 + ?,f2 = ?," before the WHERE is appended.
                StringBuilder s = sqlTemp.get(tableNameTemp);
                if (null == s) {
                    s = new StringBuilder();
                    s.append("update ").append(tableNameTemp).append(" set ");
                    sqlTemp.put(tableNameTemp, s);
                    params.put(tableNameTemp, new ArrayList<>(8));
                    entryTable.put(tableNameTemp, mapping.isRewtFieldEntry());
                }
                String tableFiled = dynamicProperty.getAlias();
                // Add mappings add the value on a forward write-off and subtract it on undo;
                // subtract mappings do the reverse; self mappings assign the value in both
                // directions.
                if (mapping.isAddRewtmethod()) {  //+
                    if (isUndo) {
                        s.append(tableFiled).append(" = ").append(tableFiled).append(" - ?,");
                    } else {
                        s.append(tableFiled).append(" = ").append(tableFiled).append(" + ?,");
                    }
                } else if (mapping.isSubRewtmethod()) {  //-
                    if (isUndo) {
                        s.append(tableFiled).append(" = ").append(tableFiled).append(" + ?,");
                    } else {
                        s.append(tableFiled).append(" = ").append(tableFiled).append(" - ?,");
                    }
                } else if (mapping.isSelfRewtmethod()) {
                    s.append(tableFiled).append(" = ?,");
                }
                // One key per mapping, in mapping order, so the parameter list stays aligned with
                // the ? placeholders appended above.
                params.get(tableNameTemp).add(MetadataSplit.splitKey(mapping.getWffield()));
            }
        }
        // 根据头、分录 加入where字句
        String s;
        // Iteration order over the HashMap is unspecified, so the statements for one row come out
        // in no fixed table order.
        for (Map.Entry<String, StringBuilder> entry : sqlTemp.entrySet()) {
            s = entry.getValue().toString();
            if (ispramry) {
                // The WHERE column follows the table: entry tables match fentryid, header tables
                // match fid.
                if (entryTable.get(entry.getKey())) {   // 回写分录
                    params.get(entry.getKey()).add(MetadataSplit.splitKey("entry.billentryid"));
                    // The substring drops the trailing comma left by the last SET clause; the id
                    // key is added last because its placeholder is the last one.
                    s = s.substring(0, s.length() - 1) + " where fentryid= ? ;";
                } else {
                    params.get(entry.getKey()).add(MetadataSplit.splitKey("entry.billid"));
                    s = s.substring(0, s.length() - 1) + " where fid= ? ;";
                }
            } else {
                if (entryTable.get(entry.getKey())) {
                    params.get(entry.getKey()).add(MetadataSplit.splitKey("entry.assbillentryid"));
                    s = s.substring(0, s.length() - 1) + " where fentryid= ? ;";
                } else {
                    params.get(entry.getKey()).add(MetadataSplit.splitKey("entry.assbillid"));
                    s = s.substring(0, s.length() - 1) + " where fid= ? ;";
                }

            }
            // The finished SQL text becomes the map key; each statement names its own table, so
            // distinct tables give distinct keys.
            result.put(s, params.get(entry.getKey()));
        }
        return result;
    }

    /**
     * 根据实体模型和核销记录生成对应的sql
     *
     * @param isUndo          是否为反核销
     * @param ispramry        主工作流规则:true,源单工作流规则:fasle
     * @param mainEntityType  实体模型
     * @param result          核销记录
     * @param wfReverseVo     存放sql、同步值
     * @param wfReverseRuleVo 工作流处理规则
     */
    private void handWfReverse(Boolean isUndo, Boolean ispramry, MainEntityType mainEntityType, List<DynamicObject> result, WfReverseVo wfReverseVo, WfReverseRuleVo wfReverseRuleVo) {
        // 核销记录是否单据+规则对应
        if (null != wfReverseRuleVo) {
            // Statements are built once per rule and then reused for every entry row of every
            // record.
            Map<String, List<String>> sqlMap = handWfSqlAndParam(isUndo, ispramry, mainEntityType, wfReverseRuleVo);
            for (DynamicObject r : result) {
                // Each write-off record holds an "entry" collection, and each of its rows yields
                // one statement instance per table.
                DynamicObjectCollection entry = r.getDynamicObjectCollection("entry");
                for (DynamicObject value : entry) {
                    if (ispramry) {
                        wfReverseVo.getPrimary().addAll(createSql(sqlMap, value));
                    } else {
                        wfReverseVo.getSecondary().addAll(createSql(sqlMap, value));
                    }
                }
            }
        }
    }

    /**
     * 处理“单条核销同一张工作流单据多个属性”
     *
     * @param sqlMap 参数顺序
     * @param values 核销分录记录
     * @return
     */
    private List<WfReverseSqlVo> createSql(Map<String, List<String>> sqlMap, DynamicObject values) {
        // Each returned item pairs the shared SQL text with this row's values, so the same SQL
        // appears once per row; the save service later groups items by that text.
        List<WfReverseSqlVo> result = new ArrayList<>(8);
        for (Map.Entry<String, List<String>> entry : sqlMap.entrySet()) {
            WfReverseSqlVo sqlVo = new WfReverseSqlVo();
            sqlVo.setSql(entry.getKey());
            //根据key依次获取核销记录的值
            entry.getValue().forEach(e -> sqlVo.getValues().add(values.get(e)));
            result.add(sqlVo);
        }
        return result;
    }

    /**
     * 反核销
     */
    @Override
    public WfReverseVo generateUndoReveseRuleLrSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo) {
        // sql
        WfReverseVo wfReverseVo = new WfReverseVo();
        if (null != pwfReverseRuleVo) {
            MainEntityType pmainEntityType = EntityMetadataCache.getDataEntityType(pwfReverseRuleVo.getWfBill());
            wfReverseVo.setPrimaryRoute(MetadataKeyUtils.getDBRouteKey(pmainEntityType));
            // Same flow as the forward lr path, but with true for isUndo, so add and subtract
            // mappings are applied in reverse.
            handWfReverse(true, true, pmainEntityType, result, wfReverseVo, pwfReverseRuleVo);
        }
        if (null != swfReverseRuleVo) {
            MainEntityType smainEntityType = EntityMetadataCache.getDataEntityType(swfReverseRuleVo.getWfBill());
            wfReverseVo.setSecondaryRoute(MetadataKeyUtils.getDBRouteKey(smainEntityType));
            handWfReverse(true, false, smainEntityType, result, wfReverseVo, swfReverseRuleVo);

        }
        return wfReverseVo;
    }

    @Override
    public WfReverseVo generateReveseRuleUdSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo) {
        // Forward ud write-off; the undo twin below differs only in the isUndo flag.
        return reveseRuleUdSql(false, result, pwfReverseRuleVo, swfReverseRuleVo);
    }

    @Override
    public WfReverseVo generateUndoReveseRuleUdSql(List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo) {
        return reveseRuleUdSql(true, result, pwfReverseRuleVo, swfReverseRuleVo);
    }

    /**
     * As the lr path, but a ud entry row holds one bill: each rule is filled from the rows of its own bill,
     * keyed on billid/billentryid.
     */
    private WfReverseVo reveseRuleUdSql(boolean isUndo, List<DynamicObject> result, WfReverseRuleVo pwfReverseRuleVo, WfReverseRuleVo swfReverseRuleVo) {
        WfReverseVo wfReverseVo = new WfReverseVo();
        if (null != pwfReverseRuleVo) {
            MainEntityType pmainEntityType = EntityMetadataCache.getDataEntityType(pwfReverseRuleVo.getWfBill());
            wfReverseVo.setPrimaryRoute(MetadataKeyUtils.getDBRouteKey(pmainEntityType));
            // Unlike the lr path, createUdSql passes true for ispramry on both sides, so the
            // secondary statements also key on billid and billentryid.
            wfReverseVo.getPrimary().addAll(createUdSql(isUndo, pmainEntityType, result, pwfReverseRuleVo));
        }
        if (null != swfReverseRuleVo) {
            MainEntityType smainEntityType = EntityMetadataCache.getDataEntityType(swfReverseRuleVo.getWfBill());
            wfReverseVo.setSecondaryRoute(MetadataKeyUtils.getDBRouteKey(smainEntityType));
            wfReverseVo.getSecondary().addAll(createUdSql(isUndo, smainEntityType, result, swfReverseRuleVo));
        }
        return wfReverseVo;
    }

    private List<WfReverseSqlVo> createUdSql(boolean isUndo, MainEntityType mainEntityType, List<DynamicObject> result, WfReverseRuleVo wfReverseRuleVo) {
        Map<String, List<String>> sqlMap = handWfSqlAndParam(isUndo, true, mainEntityType, wfReverseRuleVo);
        List<WfReverseSqlVo> sql = new ArrayList<>(8);
        for (DynamicObject r : result) {
            for (DynamicObject value : r.getDynamicObjectCollection("entry")) {
                // A new record holds the bill key itself, a loaded one the referenced entity object.
                Object billtype = value.get(MetadataSplit.splitKey("entry.billtype"));
                Object bill = billtype instanceof DynamicObject ? ((DynamicObject) billtype).getPkValue() : billtype;
                // Comparing the string form lets a string key and a pk value match alike; rows of
                // other bills are skipped, so each side receives only rows of its own bill.
                if (wfReverseRuleVo.getWfBill().equals(String.valueOf(bill))) {
                    sql.addAll(createSql(sqlMap, value));
                }
            }
        }
        return sql;
    }
}
