/*
 * Builds a data-export package for a data-export model. The public entry method loads the model's
 * business rows for each data source, loading parent sources first so that child filters can use
 * their values. It then generates an INSERT script for each enabled table row, concatenates those
 * scripts, zips them with any longtext files, optionally encrypts the archive and returns a
 * temp-file URL. Protected and overridden hooks (filters, where clauses, before/after SQL, file
 * name) let subclasses change single steps. The only shared state is the map of loaded rows keyed
 * by data source id; it is built once per export and passed along.
 */
package kd.taxc.bdtaxr.business.dataexportmodel.service.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;
import kd.bos.sqlscript.PreInsDataScriptBuilder;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelDao;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelService;
import kd.taxc.bdtaxr.business.dataexportmodel.service.ExportDataSourceService;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.common.enums.dataexportmodel.TableTypeEnum;
import kd.taxc.bdtaxr.common.pojo.dataexportmodel.InsertTableInfo;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * Holds no instance state, so every export call works only on its arguments and the maps it
 * creates.
 */
public class DefaultExportDataSourceServiceImpl implements ExportDataSourceService {
    /**
     * Log entries from this class go under the DataExportModelService logger category.
     */
    private static final Log logger = LogFactory.getLog(DataExportModelService.class);

    private static final String NEWLINE = "\n";

    @Override
    public String exportDataSource(DynamicObject dataExportModel, List<Object> pks, Map<String, Object> exportParams){

        List<Object> sqlList = new ArrayList<>(16);
        List<Object> xmlList = new ArrayList<>(16);

        DynamicObject maintable = dataExportModel.getDynamicObject("maintable");
        String maintablename = maintable.getString("number");
        // Always empty here; it is passed to the script builder as the longtext field list.
        String textfield = "";
        StringBuilder sqlScript = new StringBuilder();
        //组织导出数据
        Map<String, List<DynamicObject>> bizObjectsMap = loadBizObjectsData(dataExportModel,pks);

        //组织sql脚本内容
        DynamicObjectCollection entryentity = dataExportModel.getDynamicObjectCollection("entryentity");
        // Entries whose data source is unset, or whose source loaded no rows, are skipped, so they
        // add nothing to the script.
        for (DynamicObject entry : entryentity) {

            DynamicObject dataSource = entry.getDynamicObject("datasource");
            if(dataSource == null){
                continue;
            }

            List<DynamicObject> bizObjects = bizObjectsMap.get(dataSource.getString("id"));
            if(bizObjects == null){
                continue;
            }

            // Metadata wrapper for the data source entity; its group table map supplies a full
            // select list when a table row asks for all fields.
            InsertTableInfo insertTableInfo = new InsertTableInfo(EntityMetadataCache.getDataEntityType(dataSource.getString("number")));

            DynamicObjectCollection subentryentity = entry.getDynamicObjectCollection("subentryentity");
            for (DynamicObject subentry : subentryentity) {

                // Each table row under the entry yields one generated INSERT block, in configured
                // order.
                boolean enableTable = subentry.getBoolean("enabletable");//是否启用,启用才导出
                if(!enableTable){
                    continue;
                }

                String routefield = subentry.getString("routefield");//源库标识
                String fromfield = subentry.getString("fromfield");//要查询元数据名称
                String selectField = subentry.getString("selectfield");//选择的字段
                // When "all fields" is set and the entity has a table matching the configured
                // source table, the configured select field is replaced by that table's full
                // select list; otherwise the configured value is kept.
                if(subentry.getBoolean("allfield")&&insertTableInfo.getGroupTableMap().get(fromfield)!=null){
                    selectField = insertTableInfo.getGroupTableMap().get(fromfield).getSelectField();
                }



                // The where clause limits the table to keys of the rows already loaded for this
                // data source, so the script covers only the exported records.
                String wherefield = getWhereSql(entry, subentry, bizObjects);//过滤条件
                String orderfield = subentry.getString("orderfield");//排序

                //执行SQL脚本生成元数据sql脚本
                Map<String, Object> sqlMap = getSqlMap(routefield, fromfield, selectField, wherefield, orderfield, textfield);
                String sql = (String)sqlMap.get("sql");

				// The before/after hooks return empty strings by default, so a plain export writes
				// just a newline around each generated statement block.
				sqlScript.append(beforeInsertSql(entry, subentry, bizObjects)).append(NEWLINE);
				sqlScript.append(sql);
				sqlScript.append(afterInsertSql(entry, subentry, bizObjects)).append(NEWLINE);
				// A non-null xml result holds longtext file contents and is later written as
				// separate files in the zip.
				Object xml = sqlMap.get("xml");
                if(xml != null){
                    xmlList.add(xml);
                }
            }
        }//for entry end

        Map<String,Object> sqlMap = new HashMap<>(16);
        //用<表编码,内容>
        sqlMap.put(maintable.getString("number"),sqlScript.toString());
        sqlList.add(sqlMap);

        String exportfileName = getExportfileName(dataExportModel);
        boolean isEncryption = isEncryption(exportParams);

		// Returns the temp-file URL of the zipped (and maybe encrypted) package.
		return uploadSqlFile(exportfileName,sqlList, xmlList, isEncryption);
    }

    /**
     * 加载业务对象数据,返回的map中key为数据源id,value为业务对象数据
     * @param dataExportModel
     * @param pks 导出数据id
     * @return Map<String, List<DynamicObject>> 返回的map中key为数据源id,value为业务对象数据
     */
    protected Map<String, List<DynamicObject>> loadBizObjectsData(DynamicObject dataExportModel,List<Object> pks) {

        Map<String, List<DynamicObject>> bizObjectsMap = new HashMap<>(16);

        DynamicObjectCollection entryentity = dataExportModel.getDynamicObjectCollection("entryentity");

        // Maps data source id to its entry; when two entries share a data source, the first one is
        // kept, so parent lookups use that entry's configuration.
        Map<String, DynamicObject> datasourceEntryMap = entryentity.stream().collect(Collectors.toMap(k -> k.getString("datasource.id"),v->v,(v1,v2)->v1));

        // Entries are visited in configured order, but each call loads the parents first, so load
        // order follows the parent chain rather than entry order.
        for(DynamicObject entry : entryentity){
            loadOrderBizObjectsData(dataExportModel,pks,entry, datasourceEntryMap,bizObjectsMap);
        }
        return bizObjectsMap;
    }

    /**
     * Loads one entry's data after recursively loading its parent data source, because the child's
     * filter reads values from the parent's loaded rows. For a chain A ← B ← C, visiting C first
     * loads A, then B, then C.
     */
    protected void loadOrderBizObjectsData(DynamicObject dataExportModel, List<Object> pks, DynamicObject entry, Map<String, DynamicObject> datasourceEntryMap, Map<String, List<DynamicObject>> bizObjectsMap) {

        DynamicObject datasource = entry.getDynamicObject("datasource");
        if(datasource == null){
            return;
        }
        DynamicObject parentdatasource = entry.getDynamicObject("parentdatasource");

        // An entry whose parent equals its own data source does not recurse, which avoids looping
        // on itself.
        if(parentdatasource != null && !parentdatasource.getString("id").equals(datasource.getString("id"))){

            loadOrderBizObjectsData(dataExportModel, pks, datasourceEntryMap.get(parentdatasource.getString("id")), datasourceEntryMap, bizObjectsMap);
        }

        // Already-loaded sources are not queried again. loadData stores only non-empty results, so
        // a source that returned no rows can be queried again when reached a second time.
        if(bizObjectsMap.containsKey(datasource.getString("id"))){
            return;
        }
        loadData(dataExportModel, pks, datasource, entry, bizObjectsMap);
    }

    /**
     * A null parameter map or a missing key means no encryption; a present value must be a Boolean
     * for the cast to succeed.
     */
    protected boolean isEncryption(Map<String, Object> exportParams) {
        if (exportParams == null){
            return false;
        }
        return (boolean) exportParams.getOrDefault("isEncryption", false);
    }

    /**
     * 加载业务对象数据
     * @param dataExportModel       业务配置模型
     * @param pks                   主表id
     * @param dataSource            匹配数据源
     * @param entry                 匹配表配置
     * @param bizObjectsMap         数据
     * @return List<DynamicObject>  业务数据
     */
    protected List<DynamicObject> loadData(DynamicObject dataExportModel, List<Object> pks,
                                           DynamicObject dataSource, DynamicObject entry,
                                           Map<String, List<DynamicObject>> bizObjectsMap) {



        String entityName = dataSource.getString("number");

        QFilter qFilter = buildFilter(dataExportModel, pks, entry, bizObjectsMap);

        // Runs one query for the whole data source using the combined filter built below.
        List<DynamicObject> bizObjects = DataExportModelDao.loadData(entityName, qFilter);

        // Empty results are not stored, so exportDataSource later skips this data source entirely.
        if (EmptyCheckUtils.isNotEmpty(bizObjects)){
            bizObjectsMap.put(dataSource.getString("id"), bizObjects);
        }
        return bizObjects;
    }

    /**
     * 拼装过滤条件
     * @param dataExportModel       业务配置模型
     * @param pks                   主表id
     * @param entry                 匹配表配置
     * @param bizObjectsMap         业务数据
     * @return QFilter
     */
    @Override
    public QFilter buildFilter(DynamicObject dataExportModel, List<Object> pks, DynamicObject entry,
                               Map<String, List<DynamicObject>> bizObjectsMap) {

        // The result is the query filter used by loadData; main-table entries filter by the
        // exported ids, and other entries filter by values taken from the parent's loaded rows.
        DynamicObject dataSource = entry.getDynamicObject("datasource");
        String entityName = dataSource.getString("number");

        boolean isMainTable = entry.getBoolean("ismaintable");
        QFilter qFilter;
        //主表:过滤条件 id in pks and 其他过滤
        if(isMainTable){
            // Only rows whose primary key is one of the requested pks; any extra filter condition
            // narrows this further.
            qFilter = new QFilter("id", "in", pks);
            String filtercondition = entry.getString("filtercondition_tag");
            if(StringUtil.isNotBlank(filtercondition)){
                QFilter filter = buildFilter(filtercondition, dataSource.getString("number"));
                if(filter != null){
                    qFilter.and(filter);
                }
            }
        }
        else{
            //非主表:过滤条件 业务表字段 in 父数据源中主表字段的值
            String maintablefield = entry.getString("maintablefield");//主表字段
            String relatetablefield = entry.getString("relatetablefield");//业务表字段
            //关联字段数据

            DynamicObject parentDataSource = entry.getDynamicObject("parentdatasource");
            // Collects the linking values from the parent data source's loaded rows, using the
            // path forms that getMainTableFieldValues supports.
            List<Object> mainTableFieldValues = getMainTableFieldValues(bizObjectsMap, parentDataSource, maintablefield);
            if(EmptyCheckUtils.isEmpty(mainTableFieldValues)){
                // The filter 1 != 1 matches nothing, so a child with no parent values loads no
                // rows instead of the whole table.
                return new QFilter("1", "!=", 1);
            }

            //根据业务表字段和主表字段类型转换不同的值
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);
            // An "entry.field" path is resolved inside that entry, as getMainTableFieldValues does.
            String[] relatePath = relatetablefield.split("\\.");
            // A plain field name is looked up on the entity; an "entry.field" path is resolved on
            // the entry's row type.
            DynamicProperty property = dataEntityType.getProperty(relatePath[0]);
            if (relatePath.length == 2 && property instanceof EntryProp) {
                property = ((EntryProp) property).getDynamicCollectionItemPropertyType().getProperty(relatePath[1]);
            }
            // When the relating field is a String, values are turned into strings, so numeric
            // parent ids such as 101 become "101" and match in the IN comparison.
            if(property.getPropertyType().equals(String.class)){
                mainTableFieldValues = mainTableFieldValues.stream().map(v -> v.toString()).collect(Collectors.toList());
            }

            // The relating field must hold one of the parent values; for example, parent values
            // [101, 102] give relatetablefield in (101, 102).
            qFilter = new QFilter(relatetablefield, "in", mainTableFieldValues);
            String filtercondition = entry.getString("filtercondition_tag");
            if(StringUtil.isNotBlank(filtercondition)){
                QFilter filter = buildFilter(filtercondition, dataSource.getString("number"));
                qFilter.and(filter);
            }

        }

        return qFilter;
    }

    /**
     * Default hook that adds no SQL before each table's INSERT script; subclasses may return
     * cleanup or setup statements.
     */
    @Override
    public String beforeInsertSql(DynamicObject entry, DynamicObject subentry, List<DynamicObject> bizObjects) {
        return "";
    }
    /**
     * Builds a raw SQL where clause on a primary key column alias. The column used depends on
     * whether the configured property name points to the main table, an entry, or a sub-entry
     * under an entry.
     */
    @Override
    public String getWhereSql(DynamicObject entry, DynamicObject subentry, List<DynamicObject> bizObjects){
        DynamicObject dataSource = entry.getDynamicObject("datasource");
        String entityName = dataSource.getString("number");
        MainEntityType dynamicObjectType = EntityMetadataCache.getDataEntityType(entityName);

        //过滤条件 业务表pk in 已加载数据id 或者 业务表分录pk in 业务表分录数据id(若为业务表分录)
        String propertyName = subentry.getString("propertyname");//业务表分录字段(若为业务表分录)

        IDataEntityProperty dataEntityType = null;
        IDataEntityProperty parentDataEntityType = null;
        // A blank property name leaves both properties null, which falls through to the main table
        // primary key branch.
        if (StringUtil.isNotBlank(propertyName)){
            String[] split = propertyName.split("\\.");
            // A two-part name is resolved only when its first part is an entry; otherwise no
            // property is set and the main key branch is used.
            if (split.length == 2){
                DynamicProperty property = dynamicObjectType.getProperty(split[0]);
                if(property instanceof EntryProp){
                    parentDataEntityType = property;
                    DynamicProperty property1 = ((EntryProp) parentDataEntityType).getDynamicCollectionItemPropertyType().getProperty(split[1]);
                    dataEntityType = property1;
                }

            }else {
                DynamicProperty property = dynamicObjectType.getProperty(propertyName);
                dataEntityType = property;
            }
        }

        String where = null;
        // Sub-entry case: collects the ids of every sub-entry row under every entry row of the
        // loaded objects and filters on the sub-entry key alias.
        if(dataEntityType instanceof SubEntryProp){
            //属性为业务表子分录
            SubEntryProp subEntryProp = (SubEntryProp) dataEntityType;
            String fdetailId = subEntryProp.getDynamicCollectionItemPropertyType().getPrimaryKey().getAlias();
            if (parentDataEntityType == null){
                return "";
            }
            String parengPropertyName = parentDataEntityType.getName();
            // String ids are wrapped in single quotes and other ids use toString; for example, ids
            // 7 and 8 give "7,8", and ids "a" and "b" give "'a','b'".
            String fdetailIds = bizObjects.stream().flatMap(a -> a.getDynamicObjectCollection(parengPropertyName).stream().flatMap(sub -> sub.getDynamicObjectCollection(subEntryProp.getName()).stream())).map(a -> {
                return a.get("id") instanceof String ? "'" + a.get("id") + "'" : a.get("id").toString();
            }).collect(Collectors.joining(","));
            // No ids gives a "key<>key" condition, which matches no row with a non-null key, so
            // the table exports nothing.
            if(StringUtil.isBlank(fdetailIds)){
                where = fdetailId + "<>" + fdetailId;
            }else{
                where =  String.format( fdetailId + " in (%s)", fdetailIds);
            }
            // This branch returns early, so the multilingual locale condition below is never added
            // to sub-entry tables.
            return where;
        }else if(dataEntityType instanceof EntryProp){
            //属性为业务表主表分录
            String fentryId = ((EntryProp) dataEntityType).getDynamicCollectionItemPropertyType().getPrimaryKey().getAlias();

            // Entry case: ids of all entry rows across the loaded objects, filtered on the entry
            // row key alias; a key alias K with ids 5 and 6 gives K in (5,6).
            String fentryIds = bizObjects.stream().flatMap(a -> a.getDynamicObjectCollection(propertyName).stream()).map(a -> {
                return a.get("id") instanceof String ? "'" + a.get("id") + "'" : a.get("id").toString();
            }).collect(Collectors.joining(","));
            if(StringUtil.isBlank(fentryIds)){
                where = fentryId + "<>" + fentryId;
            }else{
                where =  String.format(fentryId + " in (%s)", fentryIds);
            }

        }else{
            //属性为主表字段
            String fid = dynamicObjectType.getPrimaryKey().getAlias();
            // Main table case: ids of the loaded objects themselves, filtered on the entity's
            // primary key alias.
            String fids = bizObjects.stream().map(a -> {
                return a.get("id") instanceof String ? "'" + a.get("id") + "'" : a.get("id").toString();
            }).collect(Collectors.joining(","));
            if(StringUtil.isBlank(fids)){
                where = fid + "<>" + fid;
            }else{
                where =  String.format( fid + " in (%s)", fids);
            }
        }

        //多语言表只导出中文
        String tableType = subentry.getString("tabletype");
        // Multilingual tables are limited to the zh_CN locale rows, so other language rows are not
        // exported.
        if(TableTypeEnum.MULILANG_TABLE.getType().equalsIgnoreCase(tableType)){
            where = where + " and FLOCALEID = 'zh_CN'";
        }

        return where;
    }

    /**
     * Default hook that adds no SQL after each table's INSERT script.
     */
    @Override
    public String afterInsertSql(DynamicObject entry, DynamicObject subentry, List<DynamicObject> bizObjects) {
        return "";
    }

    /**
     * 获取主表字段值
     * @param bizObjectsMap  导出数据
     * @param parentDataSource 导出模型中的父数据实体
     * @param maintablefield    主表字段
     * @return List<Object> 关联字段值
     */
    protected List<Object> getMainTableFieldValues(Map<String, List<DynamicObject>> bizObjectsMap,
                                                   DynamicObject parentDataSource,
                                                   String maintablefield) {

        // Returns null when the parent has no loaded rows; buildFilter treats that as "no values"
        // and returns a filter that matches nothing.
        String entityName = parentDataSource.getString("number");
        List<DynamicObject> mainTableObjects = bizObjectsMap.get(parentDataSource.getString("id"));

        if(EmptyCheckUtils.isEmpty(mainTableObjects)){
            return null;
        }

        //主表数据直接获取,分录及子分录数据逐层展开获取
        DynamicObjectType dynamicObjectType = EntityMetadataCache.getDataEntityType(entityName);

        IDataEntityProperty curProperty = null;
        // Supported paths: "field" on the main row, "entry.field" inside an entry, and
        // "entry.subentry.field" inside a sub-entry. Other lengths return null.
        String[] split = maintablefield.split("\\.");
        if(split.length == 1){
            curProperty = dynamicObjectType.getProperty(maintablefield);
        }else if(split.length == 2){
            DynamicProperty property = dynamicObjectType.getProperty(split[0]);
            if(property instanceof EntryProp){
                IDataEntityProperty property1 = ((EntryProp) property).getDynamicCollectionItemPropertyType().getProperty(split[1]);
                curProperty = property1;
            }

        }else if(split.length == 3){
            DynamicProperty property = dynamicObjectType.getProperty(split[0]);
            if(property instanceof EntryProp){
                DynamicProperty entryProperty = ((EntryProp) property).getDynamicCollectionItemPropertyType().getProperty(split[1]);
                if(entryProperty instanceof SubEntryProp){
                    curProperty = ((SubEntryProp) entryProperty).getDynamicCollectionItemPropertyType().getProperty(split[2]);
                }
            }
        }

        // The value taken depends on the field kind: a multi-select base data collection yields
        // each row's fbasedataid_id, a base data field yields its ".id", and any other field
        // yields its raw value.
        if(split.length == 1){
            if(curProperty instanceof MulBasedataProp){
                // Multi-select rows are flattened, so two objects with 2 and 3 selections give 5
                // values.
                return mainTableObjects.stream().flatMap(a -> a.getDynamicObjectCollection(maintablefield).stream()).map(v -> v.get("fbasedataid_id")).collect(Collectors.toList());
            }else if(curProperty instanceof BasedataProp){
                return    mainTableObjects.stream().map(a -> a.get( maintablefield + ".id")).collect(Collectors.toList());
            }else{
                return mainTableObjects.stream().map(a -> a.get( maintablefield)).collect(Collectors.toList());
            }
        }else if(split.length == 2){
            if(curProperty instanceof MulBasedataProp){
                return mainTableObjects.stream().flatMap(a -> a.getDynamicObjectCollection(split[0]).stream()).flatMap(a -> a.getDynamicObjectCollection( split[1]).stream()).map(v -> v.get("fbasedataid_id")).collect(Collectors.toList());
            }else if(curProperty instanceof BasedataProp){
                String fieldName = split[1] + ".id";
                // One value per entry row across all parent objects; duplicates are kept.
                return mainTableObjects.stream().flatMap(a -> a.getDynamicObjectCollection(split[0]).stream()).map(a -> a.get(fieldName)).collect(Collectors.toList());
            }else{
                return    mainTableObjects.stream().flatMap(a -> a.getDynamicObjectCollection(split[0]).stream()).map(a -> a.get( split[1])).collect(Collectors.toList());
            }
        }else if(split.length == 3){
            if(curProperty instanceof MulBasedataProp){
                // For three-part paths, every row of every sub-entry of every entry is visited
                // before the field is read.
                return mainTableObjects.stream().flatMap(a -> a.getDynamicObjectCollection(split[0]).stream()).flatMap(a -> a.getDynamicObjectCollection( split[1]).stream()).flatMap(a ->a.getDynamicObjectCollection( split[2]).stream() ).map(v -> v.get("fbasedataid_id")).collect(Collectors.toList());
            }else if(curProperty instanceof BasedataProp){
                String fieldName = split[2] + ".id";
                return mainTableObjects.stream().flatMap(a -> a.getDynamicObjectCollection(split[0]).stream()).flatMap(a -> a.getDynamicObjectCollection( split[1]).stream()).map(a -> a.get(fieldName)).collect(Collectors.toList());
            }else{
                return    mainTableObjects.stream().flatMap(a -> a.getDynamicObjectCollection(split[0]).stream()).flatMap(a -> a.getDynamicObjectCollection( split[1]).stream()).map(a -> a.get( split[2])).collect(Collectors.toList());
            }
        }
        // Reached for paths with more than three parts.
        return null;
    }

    /**
     * Turns a stored JSON filter condition into a QFilter against the named entity's metadata;
     * null or empty input gives 1 = 1, which matches every row.
     */
    protected QFilter buildFilter(String conditionjson,  String entryName){

        if (null == conditionjson || "".equals(conditionjson))
            return new QFilter("1", "=", 1);
        FilterCondition filterCondition = SerializationUtils.fromJsonString(conditionjson, FilterCondition.class);
        MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);
        FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
        filterBuilder.setUserService(new UserService());
        // The filter must be built before getQFilter is called.
        filterBuilder.buildFilter(false);
        return filterBuilder.getQFilter();
    }


    /**
     * Defaults to the model number; it names both the zip and the encryption call.
     */
    protected String getExportfileName(DynamicObject dataExportModel){
        return dataExportModel.getString("number");
    }

    /**
     * 上传脚本文件
     * @param fileName 导出文件名
     * @param sqlList sql脚本,每项为<表编码,sql内容>
     * @param listTxtFiles longtext字段文件,每项为<文件名,内容>
     * @param isEncryption 是否加密
     * @return url
     */
    protected String uploadSqlFile(String fileName, List<Object> sqlList, List<Object> listTxtFiles, boolean isEncryption) {
        // Zip name is "<fileName>_yyyyMMddHHmmss.zip"; each .sql name below takes its own
        // timestamp, which may differ by a second.
        String zipFileName = String.format("%s_%s.zip", fileName, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        Map<String, byte[]> allStream = new HashMap<String, byte[]>(16);
        for (Object sql:sqlList) {
            // Each sqlList item must be a HashMap of table number to script text; each entry
            // becomes "<key>_timestamp.sql" in UTF-8.
            HashMap<String,Object> sqlMap = (HashMap)sql;
            for(Map.Entry<String,Object> entry : sqlMap.entrySet()) {
                byte[] barray = entry.getValue().toString().getBytes(StandardCharsets.UTF_8);
                String sqlFileName = String.format("%s_%s.sql", entry.getKey(), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                allStream.put(sqlFileName, barray);
            }
        }
        for (Object xml:listTxtFiles) {
            HashMap<String,Object> longTextDataFile = (HashMap)xml;
            for (Map.Entry<String,Object> entry : longTextDataFile.entrySet()) {
                // Values of xml items must be StringWriters; their keys are used as zip entry
                // names as given, so equal names overwrite earlier content.
                StringWriter sw = (StringWriter) entry.getValue();
                byte[] barray = sw.toString().getBytes(StandardCharsets.UTF_8);
                allStream.put(entry.getKey(), barray);
            }
        }

        byte[] bytes = zipFiles(allStream);
        // Encryption, when requested, is applied to the finished zip bytes, using the file name as
        // its second argument.
        bytes = isEncryption ? PreScriptedFileBusiness.encryptDecryptFile(bytes, fileName) : bytes;
        // Stores the bytes in the common temp-file cache under the zip name and returns the URL it
        // gives back.
        String sqlurl = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(zipFileName, bytes, 5000);
        return sqlurl;
    }
    /**
     * 使用PreInsDataScriptBuilder生成插入脚本,
     * 返回结果中sql为sql脚本字符串,xml为longtext字段文件
     *
     * @param routefield      数据源
     * @param fromfield       当前数据表
     * @param selectFieldStr  查询字段
     * @param wherefield      条件
     * @param orderfield      排序
     * @param textfield       longtext字段列表
     * @return 脚本生成结果
     */
    protected Map<String, Object> getSqlMap(String routefield,
                          String fromfield,
                          String selectFieldStr,
                          String wherefield,
                          String orderfield,
                          String textfield) {

        // The builder reads rows from the routed database and returns the SQL text under "sql" and
        // longtext files under "xml", as exportDataSource expects.
        PreInsDataScriptBuilder builder = new PreInsDataScriptBuilder();
        try{
            Map<String, Object> map = builder.genInsertSQLScript(DBRoute.of(routefield), fromfield, selectFieldStr, wherefield, orderfield, textfield);
            return map;
        }catch(Exception e){
            // Any failure is rethrown as a business exception naming the source table, so the
            // export stops at the first failing table.
            throw new KDBizException(e, BosErrorCode.bOS, String.format("Table %s,KSQLExpPlugin Error:%s.", fromfield, e.getMessage()));
        }
    }

    /**
     * Packs each name-to-bytes pair as one zip entry. On an IOException it logs and returns null
     * rather than throwing.
     */
    protected byte[] zipFiles(Map<String, byte[]> param) {
        byte[] bytes = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ZipOutputStream out = new ZipOutputStream(bos)) {
            for (Map.Entry<String, byte[]> one : param.entrySet()) {
                ZipEntry entry = new ZipEntry(one.getKey());
                // Each entry is compressed with DEFLATE, which needs no sizes or CRC set up front.
                entry.setMethod(ZipEntry.DEFLATED);
                out.putNextEntry(entry);
                out.write(one.getValue());
                out.closeEntry();
                out.flush();
            }
            // Closing the zip stream writes the central directory; reading the bytes before this
            // would give an incomplete archive.
            out.close();
            bytes = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            logger.error("file zipFiles exception:",e);
        }
        return bytes;
    }
}
