/*
 * Derives from a DynamicObjectType the physical tables that hold an entity's data, along with the
 * columns to read from each. The entity constructors first collect the ungrouped columns into
 * selectField. They then recurse into entry and sub-entry types, and finally build one table per
 * property table group (multi-language fields always go to group l) and one per multi-basedata
 * property. Group and nested entry tables are keyed by table name in groupTableMap.
 * allInseartTableInfos lists this table first, then the multi-basedata tables, then the
 * groupTableMap values in hash order. The other two constructors build a single leaf table from
 * given values.
 */
package kd.taxc.bdtaxr.common.pojo.dataexportmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.SubEntryProp;
import kd.taxc.bdtaxr.common.enums.dataexportmodel.TableTypeEnum;

public class InsertTableInfo {
    /**
     * 主数据表名
     */
    String tableName;
    /**
     * 表类型
     */
    String tableType;
    /**
     * 实体属性
     */
    String propertyName;
    /**
     * 路由
     */
    String route;
    /**
     * 查询字段
     */
    String selectField;
    /**
     * where条件
     */
    String where = "";
    /**
     * 实体type
     */
    DynamicObjectType mt;
    /**
     * 所有表信息集合
     */
    List<InsertTableInfo> allInseartTableInfos;
    /**
     * 分组表集合
     */
    Map<String, InsertTableInfo> groupTableMap = new HashMap<>();

    public String getRoute() {
        return route;
    }

    public String getSelectField() {
        return selectField;
    }

    public String getWhere() {
        return where;
    }

    /**
     * For leaf tables built by the last two constructors this list stays empty.
     */
    public List<InsertTableInfo> getAllInseartTableInfos() {
        return allInseartTableInfos;
    }

    /**
     * Empty for leaf tables. For entity tables it also holds the groups and nested entries of
     * every entry below, merged flat.
     */
    public Map<String, InsertTableInfo> getGroupTableMap() {
        return groupTableMap;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getTableType() {
        return tableType;
    }

    /**
     * Builds the full table tree for a main entity. The type is always MAIN_TABLE and propertyName
     * stays null.
     */
    public InsertTableInfo(DynamicObjectType mt) {
        this.allInseartTableInfos = new ArrayList<>(16);
        this.mt = mt;
        // An empty alias leaves this table out of allInseartTableInfos, but its groups and entries
        // are still listed.
        this.tableName = mt.getAlias();
        this.tableType = TableTypeEnum.MAIN_TABLE.getType();

        this.route = mt.getDBRouteKey();
        // mt must already be set, since all three calls read its properties. The group step
        // appends multi-basedata tables to the list before this table is added, which is why the
        // insert below uses index 0.
        this.selectField = generateSelectField();
        this.generateEntryInsertTableInfo();
        this.generateGroupInsertTableInfo();
        if (StringUtils.isNotEmpty(this.tableName)) {
            // Placed at index 0 after the multi-basedata tables were added, so when present this
            // table always comes first.
            this.allInseartTableInfos.add(0, this);
        }
        // Group and entry tables are appended after it in HashMap order, so their order relative
        // to each other is not fixed.
        groupTableMap.forEach((groupTableKey, insertTableInfo) -> {
            if (StringUtils.isNotEmpty(insertTableInfo.getTableName())) {
                this.allInseartTableInfos.add(insertTableInfo);
            }
        });
    }

    /**
     * Same walk as the main constructor, for an entry or sub-entry type. The caller supplies
     * propertyName and tableType, and this table's groups inherit that type unless they are
     * multi-language.
     */
    public InsertTableInfo(DynamicObjectType mt, String propertyName, String tableType) {
        this.allInseartTableInfos = new ArrayList<>(16);
        this.mt = mt;
        this.tableName = mt.getAlias();
        this.tableType = tableType;
        this.propertyName = propertyName;
        this.route = mt.getDBRouteKey();
        this.selectField = generateSelectField();
        this.generateEntryInsertTableInfo();
        this.generateGroupInsertTableInfo();
        if (StringUtils.isNotEmpty(this.tableName)) {
            this.allInseartTableInfos.add(0, this);
        }
        groupTableMap.forEach((groupTableKey, insertTableInfo) -> {
            if (StringUtils.isNotEmpty(insertTableInfo.getTableName())) {
                this.allInseartTableInfos.add(insertTableInfo);
            }
        });
    }

    /**
     * Leaf constructor for a group table. The name is the owner's alias plus '_' and the group
     * key, e.g. t_demo with group l gives t_demo_l. The column list is taken as given, mt stays
     * null, and no properties are walked.
     */
    public InsertTableInfo(DynamicObjectType mt, String groupTable, String selectField, String propertyName, String tableType) {
        this.allInseartTableInfos = new ArrayList<>();
        this.tableName = mt.getAlias() + '_' + groupTable;
        this.tableType = tableType;
        this.route = mt.getDBRouteKey();
        this.propertyName = propertyName;
        this.selectField = selectField;
    }

    /**
     * Leaf constructor with an explicit name and route, used for multi-basedata tables named after
     * the property's alias.
     */
    public InsertTableInfo(String route, String tableName, String selectField, String propertyName, String tableType) {
        this.allInseartTableInfos = new ArrayList<>();
        this.tableName = tableName;
        this.tableType = tableType;
        this.route = route;
        this.propertyName = propertyName;
        this.selectField = selectField;
    }


    /**
     * Joins with a comma and checks for no duplicates; e.g. fid,fname plus fdesc gives
     * fid,fname,fdesc.
     */
    public void appendSelectField(String field) {
        this.selectField = this.selectField + "," + field;
    }

    /**
     * Groups this entity's fields by table group. A leaf table is built the first time a group is
     * seen, and later fields of that group are appended to it.
     */
    private void generateGroupInsertTableInfo() {
        DataEntityPropertyCollection properties = mt.getProperties();
        // Each group table's column list starts with this primary key column.
        String fprimaryKey = mt.getPrimaryKey().getAlias();
        properties.forEach(iDataEntityProperty -> {
            String field = iDataEntityProperty.getAlias();
            String tableGroupKey = iDataEntityProperty.getTableGroup();
            // Fields without an alias are skipped. A multi-language field is grouped even when it
            // has no table group of its own.
            if (StringUtils.isNotEmpty(field) && (StringUtils.isNotEmpty(tableGroupKey) || (iDataEntityProperty instanceof MuliLangTextProp))) {
                if (iDataEntityProperty instanceof MuliLangTextProp) {
                    tableGroupKey = "l";//多语言字段组名一律为l
                }
                // The lookup key matches the group table's own name, since both are this entity's
                // alias plus '_' and the key.
                InsertTableInfo groupInsertTableInfo = this.groupTableMap.get(this.tableName + '_' + tableGroupKey);
                if (groupInsertTableInfo == null) {
                    if ("l".equals(tableGroupKey)) {//如果是多语言字段  需要主键加fpkid字段
                        // Example: with primary key fid, multi-language fields fname then fdesc
                        // give columns fpkid,fid,flocaleid,fname,fdesc. The prefix is added only
                        // for the group's first field.
                        field = "fpkid," + fprimaryKey + ",flocaleid," + field;
                    } else {
                        // Other groups start with just the primary key, e.g. fid,fx for a first
                        // field fx.
                        field = fprimaryKey + "," + field;
                    }
                    // Every group creates a table here; other groups share this table's type.
                    String groupTableType = "l".equals(tableGroupKey) ? TableTypeEnum.MULILANG_TABLE.getType() : this.tableType;
                    groupInsertTableInfo = new InsertTableInfo(mt, tableGroupKey, field, this.propertyName, groupTableType);
                    if (StringUtils.isNotEmpty(groupInsertTableInfo.getTableName())) {
                        this.groupTableMap.put(groupInsertTableInfo.getTableName(), groupInsertTableInfo);
                    }
                } else {
                    // Later fields of the same group add only their own column, since the key
                    // columns are already there.
                    groupInsertTableInfo.appendSelectField(field);
                }
            }
            // Checked apart from the grouping above. Each multi-basedata field gets its own table
            // listing fpkid, the primary key and fbasedataid, added straight to
            // allInseartTableInfos instead of groupTableMap.
            if (iDataEntityProperty instanceof MulBasedataProp) {
                this.allInseartTableInfos.add(new InsertTableInfo(this.route, iDataEntityProperty.getAlias(), "fpkid," + fprimaryKey + ",fbasedataid", this.propertyName, TableTypeEnum.MULBASDATA_TABLE.getType()));
            }
        });
    }

    /**
     * Builds a full table tree for each entry and sub-entry property by recursion and flattens it
     * into this groupTableMap.
     */
    private void generateEntryInsertTableInfo() {
        DataEntityPropertyCollection properties = mt.getProperties();
        String fprimaryKey = mt.getPrimaryKey().getAlias();
        properties.forEach(iDataEntityProperty -> {
            // Sub-entries are tested first and get DETAIL_TABLE with a dotted property name such
            // as parent.subentry. Other entries get ENTRY_TABLE with the bare property name.
            if (iDataEntityProperty instanceof SubEntryProp) {
                String propertyName = this.mt.getName() + "." + iDataEntityProperty.getName();
                InsertTableInfo entryInsertTableInfo = new InsertTableInfo(((SubEntryProp) iDataEntityProperty).getDynamicCollectionItemPropertyType(), propertyName, TableTypeEnum.DETAIL_TABLE.getType());
                // The parent's primary key column is added to the entry's own columns; e.g. an
                // entry reading fentryid,fqty under parent key fid reads fentryid,fqty,fid.
                entryInsertTableInfo.appendSelectField(fprimaryKey);
                this.groupTableMap.put(entryInsertTableInfo.getTableName(), entryInsertTableInfo);
                // Only the entry's groupTableMap is merged here. It already holds the entry's
                // group tables and its own nested entries, so deeper levels flatten into this one
                // map.
                this.groupTableMap.putAll(entryInsertTableInfo.getGroupTableMap());
            } else if (iDataEntityProperty instanceof EntryProp) {
                InsertTableInfo entryInsertTableInfo = new InsertTableInfo(((EntryProp) iDataEntityProperty).getDynamicCollectionItemPropertyType(), iDataEntityProperty.getName(), TableTypeEnum.ENTRY_TABLE.getType());
                entryInsertTableInfo.appendSelectField(fprimaryKey);
                this.groupTableMap.put(entryInsertTableInfo.getTableName(), entryInsertTableInfo);
                this.groupTableMap.putAll(entryInsertTableInfo.getGroupTableMap());
            }
        });
    }

    /**
     * Collects the aliases of fields stored in this entity's own table: those with an alias, no
     * table group and no multi-basedata type. A HashSet drops duplicates, so the order of the
     * joined columns is not fixed.
     */
    private String generateSelectField() {
        DataEntityPropertyCollection properties = mt.getProperties();
        Set<String> fieldSet = new HashSet<>(16);
        properties.forEach(iDataEntityProperty -> {
            String field = iDataEntityProperty.getAlias();
            if (StringUtils.isNotEmpty(field) && StringUtils.isEmpty(iDataEntityProperty.getTableGroup()) && !(iDataEntityProperty instanceof MulBasedataProp)) {
                fieldSet.add(field);
            }
        });
        // No matching fields give an empty string.
        return fieldSet.stream().collect(Collectors.joining(","));
    }

    /**
     * Shows only the name, route, columns and where clause, not the type or nested tables.
     */
    @Override
    public String toString() {
        return "InsertTableInfo{" +
                "tableName='" + tableName + '\'' +
                ", route='" + route + '\'' +
                ", selectField='" + selectField + '\'' +
                ", where='" + where + '\'' +
                '}';
    }
}
