/*
 * Turns a where-filter JSON into a QFilter and reads general-ledger balance rows for a
 * CustomSource, either as a DataSet or as a summed BigDecimal. When the JSON mentions "assgrp",
 * queryAssgrp rebuilds those rows: packageFilter resolves each "dimension:value" text to gl_assist
 * ids through upDateCacheByAssgrpIds, getQcp and packageQueryJson, and the row becomes an
 * IN/NOT_IN id list. buildWhereQfilter then ANDs the custom filters, and rebuildSubAccountFilter
 * swaps book-type numbers or names for ids and widens account numbers to every loaded sub-account.
 * queryBizData and queryBizDataSum choose a beginning, ending or year-to-date query from the
 * select key. The date conditions on period.begindate are rewritten in place, through the flat
 * lists that getFilterIndex builds, so the QFilters passed in are changed by these calls.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.dto.BdAccountDto;
import kd.taxc.bdtaxr.common.utils.QFilterUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class GlAssgrpSupportQueryServiceImpl extends AbstractDataQueryService {
	private static Log logger = LogFactory.getLog(GlAssgrpSupportQueryServiceImpl.class);
    /**
     * Compare-type codes matched against SimpleFilterRow.getCompareType(). getQcp and
     * packageQueryJson switch on them, so each value must equal the code the filter rows carry.
     */
    private static final String EQUEAL = "67";//等于
    private static final String NOT_EQUEAL = "83";//不等于
    private static final String IN = "17";//在列表中  匹配
    private static final String NOT_IN= "34";//不在列表中 空白
    private static final String START_WITH = "60";//开头为
    private static final String END_WITH = "211";//结尾为
    private static final String CONTAIN = "59";//包含
    private static final String NOT_CONTAIN = "58";//不包含
    /**
     * SQL LIKE wildcard that packageQueryJson adds to the ends of the JSON fragment.
     */
    private static final String PERCENT = "%";

    /**
     * Together with compareTypes_stay_same, this set is the whitelist checked at the start of
     * packageFilter; a row with any other compare type is left exactly as it came in.
     */
    private static final Set<String> compareTypes_need_merge=new HashSet<String>() {
         private static final long serialVersionUID = 1L;
		{
             add(EQUEAL);//等于
             add(NOT_EQUEAL);//不等于
             add(CONTAIN);// 包含
             add(NOT_CONTAIN);//不包含
             add(START_WITH);//开头为
         	 add(END_WITH);//结尾为
         }
    };
    
    /**
     * IN keeps its compare type in getQcp and NOT_IN is set back to NOT_IN, so these two types
     * still mean IN/NOT_IN after the row is rewritten.
     */
    private static final Set<String> compareTypes_stay_same=new HashSet<String>(){
		private static final long serialVersionUID = -8920696713364271813L;

	{
    	 add(IN);//在列表中  匹配
    	 add(NOT_IN);//不在列表中 空白
    }};
	/**
	 * Used by StringtransformSinglKey when earlier periods are read for a beginning balance. A
	 * begin field reads the matching end column, aliased back to the begin name, so rows from both
	 * queries share column names and the DataSet union works. The other entries map to themselves,
	 * and keys not in the map are left unchanged.
	 */
	private static final Map<String, String> beginToEndMap =new HashMap<String, String>();
	static {
		beginToEndMap.put("beginlocal", "endlocal as beginlocal");
		beginToEndMap.put("beginqty", "endqty as beginqty");
		beginToEndMap.put("endlocal", "endlocal");
		beginToEndMap.put("endqty", "endqty");
		beginToEndMap.put("yeardebitqty", "yeardebitqty");
		beginToEndMap.put("yeardebitfor", "yeardebitfor");
		beginToEndMap.put("yeardebitlocal", "yeardebitlocal");
		beginToEndMap.put("yearcreditqty", "yearcreditqty");
		beginToEndMap.put("yearcreditfor", "yearcreditfor");
		beginToEndMap.put("yearcreditlocal", "yearcreditlocal");
	}
    /**
     * 包装核算维度过滤条件 --核心入口
     * @param conditionjson
     */
    private String queryAssgrp(String conditionjson) {
        // The JSON is first parsed into a plain map, then bound into a FilterCondition by a
        // serializer that is told the FilterCondition and SimpleFilterRow types.
        Map<String, Object> filterConditionMap = (Map)SerializationUtils.fromJsonString(conditionjson, Map.class);
        List<IDataEntityType> dts = new ArrayList<>();
        dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
        dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
        DcJsonSerializer ser = new DcJsonSerializer(dts);
        FilterCondition filterCondition = (FilterCondition)ser.deserializeFromMap(filterConditionMap, (Object) null);
        List<SimpleFilterRow> filterRow = filterCondition.getFilterRow();
        // Only rows whose field name is exactly "assgrp" are rewritten. They are changed in place,
        // so the filterCondition serialized below already carries the new ids and compare types.
        filterRow.forEach(e->{
            if (null != e.getFieldName() && e.getFieldName().equals("assgrp")) {
                packageFilter(e,new ArrayList<>(1));
            }
        });
        String modelType = "DynamicFormModel";
        // The changed condition is written back to a JSON string through a DynamicFormModel
        // binder, with the inherit flag set before serializeToMap. buildWhereQfilter hands that
        // string to buildFilter.
        DomainModelBinder binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType, false));
        DcJsonSerializer ser1 = new DcJsonSerializer(binder);
        binder.setWriteInheritFlag(true);
        Map<String, Object> filterConditionMap1 = ser1.serializeToMap(filterCondition, (Object) null);
        return SerializationUtils.toJsonString(filterConditionMap1);
    }
    /**
     * 核心分取条件 -2
     * @param filterRow
     * @param errors
     */
    private void packageFilter(SimpleFilterRow filterRow,List<String> errors) {
        // The original compare type is read before any rewrite. getQcp, which is called inside
        // upDateCacheByAssgrpIds, changes the row's compare type, and the final getQcp call below
        // needs the value the user picked.
        String compareType = filterRow.getCompareType();
        //个性化现场，过滤类型不符合要求直接跳过
        if(!(compareTypes_need_merge.contains(compareType)||compareTypes_stay_same.contains(compareType))) {
        	return;
        }
        List<FilterValue> content = filterRow.getValue();
        List<FilterValue> cache = new ArrayList<>();
        Set<String> oldCaptionSet = new HashSet<>();
        StringBuilder values = new StringBuilder();
        // Each FilterValue holds text such as "Dept:Sales;Project:P01". Within one value, the
        // first part seeds valueIdSet and each later part intersects it. The sets from all values
        // are then merged into oldCaptionSet.
        for (FilterValue filter : content) {
            String inputValue = (String)filter.getValue();
            String[] subAssgrp = inputValue.split(";");
            // The items of one value are intersected in their own set, which is then added to the union.
            Set<String> valueIdSet = new HashSet<>();
            for(int index=0;index<subAssgrp.length;index++) {
                 values.append(subAssgrp[index]).append(";");
                if(subAssgrp[index].contains(":")) {
                    String[] assgrpAndDetail = subAssgrp[index].split(":");
                    // A part is used only when it has exactly one colon; "a:b:c" splits into three
                    // pieces and is skipped without an error.
                    if(assgrpAndDetail.length==2) {
                        String assgrpName = assgrpAndDetail[0];
                        String detailName = assgrpAndDetail[1];
                        // The dimension is found by its exact name. flexfield is the key searched
                        // for inside gl_assist.assvals, disprops chooses how the value text is
                        // matched, and valuetype chooses the branch in upDateCacheByAssgrpIds.
                        DynamicObject assgrp = QueryServiceHelper.queryOne("bd_asstacttype",
                                "flexfield,valuesource,disprops,valuetype",
                                new QFilter[] {new QFilter("name", "=", assgrpName)});
                        // cache is still empty at this point, because it is only filled after the
                        // loop. An unknown dimension therefore leaves the row with no values and
                        // ends all processing of the row.
                        if(null==assgrp) {
                        	filterRow.setValue(cache);
                        	errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空.",
                                "GlbalanceDataQueryServiceImpl_0", "taxc-bdtaxr-base"));
                        	return;
                        }
                        //为了核算值多表定义的时候不报错. BEGIN
                        DynamicObjectCollection detail = null;
                        // For valuetype "2", values are read from bos_assistantdata_detail; other
                        // types use the configured valuesource. When that is empty, detail stays
                        // null and the part goes straight to upDateCacheByAssgrpIds, which handles
                        // the text-type branch.
                        String valusSource = assgrp.getString("valuetype").equals("2")?"bos_assistantdata_detail":assgrp.getString("valuesource");
                        //为了核算值多表定义的时候不报错. END
                        if(!StringUtils.isEmpty(valusSource)) {
                            // The first lookup uses fullname or longnumber, depending on the
                            // dimension's display property.
                            QFilter qFilter = getFilterByDisplayproperty(assgrp.getString("disprops"),detailName);//按核算维度的显示属性构造核算值查询条件
                           
                            try {
                                detail=QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                                // If nothing is found, a fullname lookup is retried on name. A
                                // longnumber lookup is retried on number, using the text before
                                // the comma when there is exactly one comma, so "1001,Cash" is
                                // looked up as number "1001".
                                if(null==detail||detail.size()==0) {
                                	//按显示属性未查到时，改按名称或编码再查一次
                                	if(qFilter.getProperty().equals("fullname")) {
                                		qFilter = new QFilter("name", "=", detailName);
                                		detail=QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                                	}else if(qFilter.getProperty().equals("longnumber")) {
                                		String[] subs=detailName.split(",");
                                		if(subs.length==2) {
                                			qFilter = new QFilter("number", "=", subs[0]);
                                    		detail=QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                                		}else {
                                			qFilter = new QFilter("number", "=", detailName);
                                    		detail=QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                                		}
                                	}
                                }
                            } catch (Throwable e) {
                            	// A failed query takes the same fallback. If the filter was on
                            	// neither fullname nor longnumber, the row's values are emptied
                            	// and the method stops.
                            	logger.error(e);
                            	
                            	if(qFilter.getProperty().equals("fullname")) {
                            		qFilter = new QFilter("name", "=", detailName);
                            		detail=QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                            	}else if(qFilter.getProperty().equals("longnumber")) {
                            		String[] subs=detailName.split(",");
                            		if(subs.length==2) {
                            			qFilter = new QFilter("number", "=", subs[0]);
                                		detail=QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                            		}else {
                            			qFilter = new QFilter("number", "=", detailName);
                                		detail=QueryServiceHelper.query(valusSource, "id", new QFilter[] {qFilter});
                            		}
                            	}else {
                            		filterRow.setValue(cache);
                        		    errors.add(ResManager.loadKDString("输入的核算维度冒号左侧条件无匹配值，核算维度过滤条件已置空.",
                                            "GlbalanceDataQueryServiceImpl_0", "taxc-bdtaxr-base"));
                        		    return;
                            	}
                            }
                            // When no value record matches, the whole method returns. The row
                            // keeps its original values, and ids already collected for earlier
                            // parts or values are dropped.
                            if(null==detail||detail.size()==0) {
                                return;  
                            }
                        }
                        //更新 filtervalue 缓存
                        upDateCacheByAssgrpIds(detail, assgrp ,CONTAIN, filterRow, detailName,valueIdSet,cache,index);
                    }
                }
            }
            // Ids matched by the parts of this value are added to the union across all values of
            // the row.
            oldCaptionSet.addAll(valueIdSet);
        }
        // When no ids were found, the text values stay on the row, although upDateCacheByAssgrpIds
        // may already have switched its compare type to IN.
        if(oldCaptionSet.size()!=0) {
            for(String id:oldCaptionSet) {
                // Each matched gl_assist id becomes its own FilterValue, and that list replaces
                // the row's text values.
                FilterValue filterValue = new FilterValue();
                filterValue.setValue(id);
                cache.add(filterValue);
            }
            filterRow.setValue(cache);
            // The return value is ignored. NOT_CONTAIN, NOT_IN and NOT_EQUEAL become NOT_IN;
            // CONTAIN, START_WITH and END_WITH become IN; IN and EQUEAL keep the IN that the
            // earlier call set.
            getQcp(filterRow,compareType);
        }
    }
    /**
     * 获取核算值过滤条件 -1
     * @param displayproperty
     * @param value
     * @return
     */
    private QFilter getFilterByDisplayproperty(String displayproperty,String value) {
        // Falls back to an equality filter on fullname whenever disprops is empty or has no
        // disp.dispprop entry, for example when disprops is {"disp":{}}.
        QFilter qFilter = new QFilter("fullname", "=", value);
        if(StringUtils.isEmpty(displayproperty)) {
            return qFilter;
        }
        Map<String, Object> map = (Map)SerializationUtils.fromJsonString(displayproperty, Map.class);
        if(null!=map&&null!=map.get("disp")&&null!=((Map<String,Object>)map.get("disp")).get("dispprop")) {
            String disprop = (String)((Map<String,Object>)map.get("disp")).get("dispprop");
            // "1" filters on longnumber and "2" on fullname. "3" uses longnumber with the text
            // before the comma. Any other code keeps the fullname filter.
            switch (disprop) {
            case "1": // 编码
                qFilter = new QFilter("longnumber", "=", value);
                break;
            case "2": // 名称
                qFilter = new QFilter("fullname", "=", value);
                break;
            case "3": // 编码.名称
            	// With "1001,Cash" the filter becomes longnumber = "1001". A value without exactly
            	// one comma keeps the fullname filter on the whole text.
            	String[] subs=value.split(",");
            	if(subs.length==2) {
            		 qFilter = new QFilter("longnumber", "=", subs[0]);
            	}
                break;

            }
            return qFilter;
        }
        return qFilter;
    }
    
    /**
     * 更新查询条件缓存 -3
     * @param detail
     * @param assgrp
     * @param compareType
     * @param filterRow
     * @param detailName
     * @param oldCaptionSet
     * @param cache
     * @param index
     */
    private void upDateCacheByAssgrpIds(DynamicObjectCollection detail, DynamicObject assgrp ,String compareType
            ,SimpleFilterRow filterRow ,String detailName,Set<String> oldCaptionSet,List<FilterValue> cache,int index) {
        // The operator comes from the compareType argument, which packageFilter always sets to
        // CONTAIN, so it is "like". The call also sets the row's compare type to IN.
        String Qcp = getQcp(filterRow, compareType);
        DynamicObjectCollection assgrpAssists;
        // For valuetypes "1" and "2", ids are matched inside the assvals JSON of gl_assist. For
        // "3", text rows in gl_assist_txt are matched. Any other type returns and leaves the id
        // set as it was.
        switch (assgrp.getString("valuetype")) {
        case "1":
        case "2":
            // queryJson holds a single flexfield-to-id pair and is cleared after each row. Each OR
            // term therefore matches one pair, for example the pattern %"f1":42% for id 42.
            Map<String,Long> queryJson = new LinkedHashMap<>();
            QFilter qFilter = null;
            // detail is null when the dimension had no value source, and then nothing is queried.
            if(null == detail)
                return;
            for(DynamicObject dynamicObject:detail) {
                queryJson.put(assgrp.getString("flexfield"), dynamicObject.getLong("id"));
                String tempJson = packageQueryJson(queryJson, compareType);
                if(null==qFilter) {
                    qFilter= new QFilter("assvals",Qcp,tempJson);
                }else {
                    qFilter.or(new QFilter("assvals",Qcp,tempJson));
                }
                queryJson.clear();
            }
            String propertyName= "id,assvals";
            assgrpAssists = QueryServiceHelper.query("gl_assist", propertyName,
                    new QFilter[] {qFilter});
            
            //此处针对核算值的Longnumber查询要做特殊调整. BEGIN
            List<String> idList = detail.stream().map(d -> d.getString("id")).collect(Collectors.toList());
            // A LIKE pattern also matches longer ids that begin with the same digits; %"f1":42%
            // matches "f1":421. To drop those rows, this step keeps only rows whose assvals holds
            // one of the detail ids exactly as a value.
            assgrpAssists = assgrpAssists.parallelStream().filter(a -> {
                String assvals = a.getString("assvals");
                // The outer characters are cut off and the text is split on commas. Each key:value
                // piece then gives the text after its colon; for {"a":11,"b":22} that is 11 and
                // 22, compared as strings with the ids.
                String[] kvArray = assvals.substring(1, assvals.length() - 1).split(",");
                for(int i = 0; i < kvArray.length; i++) {
                    String s = kvArray[i].split(":")[1];
                    if(idList.contains(s))
                        return true;
                }
                return false;
            }).collect(Collectors.toCollection(DynamicObjectCollection::new));
            //此处针对核算值的Longnumber查询要做特殊调整. END
            
            break;
        case "3":
            // Text dimensions are matched by dimension key and value text, using the same
            // operator. The value is passed as given, without % wildcards. hg is aliased to id so
            // that the shared loop below can read it.
            QFilter nameFilter = new QFilter("asstype", Qcp, assgrp.getString("flexfield"));//核算维度名称
            QFilter valFilter = new QFilter("assval", Qcp, detailName);//核算值名称
            propertyName=  "hg as id";
            assgrpAssists =QueryServiceHelper.query("gl_assist_txt", propertyName,
                    new QFilter[] {nameFilter, valFilter});
            break;
        default:
            return;
        }
        // Ids are stored as strings to match FilterValue text. The first part of a value seeds the
        // set and later parts narrow it: {1,2,3} then {2,5} gives {2}. A later part that returns
        // no rows does not narrow the set.
        if(!(null==assgrpAssists||assgrpAssists.size()==0)) {
            Set<String> currentIds = new HashSet<>();
            for(DynamicObject dynamicObject : assgrpAssists) {
                currentIds.add(String.valueOf(dynamicObject.getLong("id")));
            }
            if(index>0) {//去交集
                oldCaptionSet.retainAll(currentIds);
            }else {//并集 
                oldCaptionSet.addAll(currentIds);
            }
        }
    }
    /**
     * 拼装Qfilter比较符号 -4
     * @param filterRow
     * @param compareType
     * @return
     */
    private String getQcp(SimpleFilterRow filterRow,String compareType) {
        
        // Returns the operator used to match gl_assist rows and, as a side effect, rewrites the
        // row's compare type. NOT_IN, NOT_EQUEAL and NOT_CONTAIN become NOT_IN, and CONTAIN,
        // START_WITH and END_WITH become IN. An unknown type returns null.
        switch (compareType) {
        case IN:
            return "=";
        case NOT_IN:
            filterRow.setCompareType(NOT_IN);
            return "=";
        case EQUEAL:
            return  "=";
        case NOT_EQUEAL:
            filterRow.setCompareType(NOT_IN);
            return "=";
        case NOT_CONTAIN:
            filterRow.setCompareType(NOT_IN);
            return "not like";
        case CONTAIN:
            filterRow.setCompareType(IN);
            return "like";
        case START_WITH:
            filterRow.setCompareType(IN);
            return "like";
        case END_WITH:
            filterRow.setCompareType(IN);
            return "like";
        default:
            return null;
        }
    }

    /**
     * 拼装核心Json -5
     * @param map
     * @return
     */
    private String packageQueryJson(Map<String, Long> map,String compareType) {
        // For a map whose JSON is {"f":42}: START_WITH drops the last character, giving {"f":42%.
        // END_WITH drops the first, giving %"f":42}. CONTAIN and NOT_CONTAIN drop both, giving
        // %"f":42%. Any other type returns the exact JSON.
        String json = JsonUtil.toJson(map);
        if(START_WITH.equals(compareType)) {
            json = json.substring(0,json.length()-1);
            return json+PERCENT;
        }else if(END_WITH.equals(compareType)) {
            json =json.substring(1);
            return PERCENT+json;
        }else if(CONTAIN.equals(compareType)||NOT_CONTAIN.equals(compareType)) {
            json =json.substring(1, json.length()-1);
            return PERCENT+json+PERCENT;
        }else {
            return JsonUtil.toJson(map);
        }
    }

    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
        QFilter qFilters;
        // An empty where filter yields an always-true condition (with the custom filters), and the
        // account and booktype rewrite is skipped.
        if (StringUtils.isEmpty(whereFilter)) {
            qFilters = new QFilter("1", "=", 1);
            if (customFilter != null) {
                customFilter.values().forEach(qFilters::and);
            }
            return qFilters;
        }
        // The text check is a plain substring search over the whole JSON, so any mention of
        // "assgrp" sends it through queryAssgrp. That method only rewrites rows whose field is
        // exactly "assgrp".
        if(whereFilter.contains("assgrp")) {
            qFilters = this.buildFilter(this.queryAssgrp(whereFilter), customSource.getEntityname());
        } else {
            qFilters = this.buildFilter(whereFilter, customSource.getEntityname());
        }
        if (customFilter != null) {
            customFilter.values().forEach(qFilters::and);
        }
        // The book-type and account rewrite runs on the filter after the custom filters have been
        // joined to it.
        qFilters = rebuildSubAccountFilter(customSource, qFilters);
        return qFilters;
    }
    
    /**
     * 将QFilter中的账簿类型编码/名称转换为账簿类型id，
     * 并把QFilter中包含的科目编码扩展为该科目及其所有下级科目的编码
     * @param q 待重构的QFilter
     * @return 重构完成的QFilter
     */
    public QFilter rebuildSubAccountFilter(CustomSource customSource,QFilter q) {
    	// Logs the filter before and after the rewrite, so what the rewrite changed can be seen in
    	// the log.
    	logger.info("rebuildSubAccountFilter 前：{}", q.toString());
    	// 查到组织
    	Object orgObject = customSource.getOrgstate().getValue();
    	// The orgstate value can be a list of org ids or a single Long. Any other value leaves the
    	// list empty, and accounts are then loaded for no orgs.
    	List<Long> orgIds = new ArrayList<>(10);
    	
    	// A List value is used as the org id list directly, without copying it.
    	if(orgObject instanceof List) {
    		orgIds = (List<Long>)orgObject;
    	}else if(orgObject instanceof Long) {
    		orgIds.add((Long)orgObject);
    	}
        // 读取这些组织下的科目信息
        Map<Long, Map<String,List<BdAccountDto>>> accountMapInfo = getAccountGroupByNumber(orgIds);
        // 做递归，添加下级科目
        reBuildAccountAndBooktypeQFilter(q, accountMapInfo);
        logger.info("rebuildSubAccountFilter 后：{}", q.toString());
        return q;
    }
    
    /**
     * 重写基类查询逻辑，启用Dataset方式进行查询
     */
    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey,
					            QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        // The date state holds [start, end]. Beginning queries use the start date, and ending and
        // year-to-date queries use the end date.
        Date[] dates = (Date[])customSource.getDatastate().getValue();
        String selectField = customSource.getSelectKey();
        // "begin" is checked first, unless its only occurrence is inside begindate. For example,
        // "endlocal,period.begindate" goes to the end branch rather than the beginning branch.
        if(selectKey.contains("begin") && !selectKeyOnlyContansTime(selectKey)) {//追加排除只有begindate时间的字段翻译场景，此处等同于上下文的||
            // 年初数据
            return this.getBeginAccountingDataSetByDate(customSource.getEntityname(), selectKey, selectField, dates[0], orgQFilter, dateQFilter, whereQFilter);
        } else if(selectKey.contains("end")) {
            // 期末数据
            return this.getEndAccountingDataSetByDate(customSource.getEntityname(), selectKey, selectField, dates[1], orgQFilter, dateQFilter, whereQFilter);
        } else {
            // A select key with neither begin nor end but with year is read as year-to-date.
            // Anything else is a plain query on the three filters.
            if(selectKey.contains("year")) {
                return this.getYearDataByDateset(customSource.getEntityname(), selectKey, selectField, dates[1], orgQFilter, dateQFilter, whereQFilter);
            }
            //查询的是表头字段
            return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getEntityname(), selectKey, new QFilter[] {orgQFilter,dateQFilter,whereQFilter}, null);
        }
    }
    
	/**
	 * @Description  此处兼容引擎字段保护机制，判断查询字段中的begin是否只来自begindate
	 * @param selectKey
	 * @return
	 */
	public boolean selectKeyOnlyContansTime(String selectKey) {
		// This is true only when "begin" occurs exactly once and begindate is present, so that
		// occurrence must be part of begindate. "beginlocal,period.begindate" has two occurrences
		// and returns false.
		if(selectKey.contains("begin") 
       	&& selectKey.indexOf("begin") == selectKey.lastIndexOf("begin") 
       	&& selectKey.contains("begindate")) {
			return true;
		}
		return false;
	}
    
    /**
     * 取段连续区间的开始和结束如果跨年，则把begindate改成跟结束时间同一个年度
     * @param filter
     */
    public static void modifyDateRamgeIfCrossYear(QFilter filter) {
        // If the range runs from November of one year to February of the next, every lower bound
        // is moved to January 1 of the end year. The upper bound stays the same.
        if(checkDateFilterCrossYear(filter)) {
        	logger.info("查找时间范围跨年,开始改写时间。改写前qfilter-{}", filter);
            // The rewrite changes entries of the flattened list. It relies on those entries being
            // the same objects as the sub-filters inside the filter, so that the changes take
            // effect in filter.
            List<QFilter> filterPlainIndex = QFilterUtils.plainQfilter(filter);
            Date[] dateRange = getDateRangeFromQFilter(filter);
            Date end = dateRange[1];
            // Without an upper bound on period.begindate, the range cannot be moved. The filter
            // stays as it was and an error is logged.
            if(end!=null) {
                //将开始日期设置为结束日期所在年的1月1日
                Date firstYearDateOfEnd = DateUtils.getFirstDateOfYear(end);
                List<QFilter> beginFilterFromPlainList = QFilterUtils.getQfilterByProperty(filterPlainIndex, "period.begindate");
                for(QFilter q:beginFilterFromPlainList) {
                    // Only lower-bound comparisons (">=" and ">") on period.begindate receive the
                    // new start date.
                    if(">=".equals(q.getCP())||">".equals(q.getCP())) {
                        q.__setValue(firstYearDateOfEnd);
                    }
                }
                logger.info("改写时间完成。改写后qfilter-{}", filter);
            }else {
            	logger.error("改写时间失败，未找到有效的结束时间。qfilter-{}", filter);
            }
        }
    }
    /**
     * 判断时间范围是否跨年
     * @param filter
     * @return
     */
    public static boolean checkDateFilterCrossYear(QFilter filter) {
        // If either bound is missing, the range does not count as crossing a year, so such filters
        // are never rewritten.
        Date[] dateRange = getDateRangeFromQFilter(filter);
        Date begin = dateRange[0];
        Date end = dateRange[1];
        // Date.getYear returns the year minus 1900 for both dates, so comparing the two values
        // still tells whether the years differ.
        if(begin!=null&&end!=null) {
            return begin.getYear() != end.getYear();
        }
        return false;
    }
    /**
     * 从QFilter中取出begindate的上起止日期
     * @param filter
     * @return
     */
    public static Date[] getDateRangeFromQFilter(QFilter filter) {
        //取第一个大于等于/大于作为开始，第一个小于等于/小于作为结束
        List<QFilter> filterList = QFilterUtils.plainQfilter(filter);
        // Only the first lower bound and the first upper bound in flattened order are used, and
        // later ones are ignored. Values are cast to Date, so these conditions must hold Date
        // values.
        List<QFilter> list1 = QFilterUtils.getQfilterByProperty(filterList, "period.begindate");
        Date begin = null;
        Date end = null;
        for(QFilter beginQ:list1) {
            if((">=".equals(beginQ.getCP())||">".equals(beginQ.getCP())) && begin==null) {
                begin = (Date)beginQ.getValue();
            }
            if(("<=".equals(beginQ.getCP())||"<".equals(beginQ.getCP())) && end==null) {
                end = (Date)beginQ.getValue();
            }
        }
        Date[] array = new Date[2];
        array[0] = begin;
        array[1] = end;
        return array;
    }
    
    /**
     * 重写基类查询条目总数代码。queryBizData改成Dataset后需要重写本方法对应
     */
    @Override
    protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey,
                                         QFilter orgQFilter, QFilter dateQFilter,
            QFilter whereQFilter, Map<String,QFilter> customFilter) {
        customSource.getDatastate().getValue();
        // Only the first comma-separated field is read and summed; "endlocal,endqty" sums endlocal
        // only.
        Date[] dates = (Date[])customSource.getDatastate().getValue();
        String selectField = customSource.getSelectKey();
        if( kd.bos.util.StringUtils.isNotEmpty( selectField )
                && selectField.contains(",") ){

            selectField=selectField.split(",")[0];
        }
        BigDecimal fetchAmount = BigDecimal.ZERO;
        // Unlike queryBizData, this has no begindate-only check, so any select key containing
        // "begin" takes the beginning branch.
        if(selectKey.contains("begin")) {
            // 年初数据
            DynamicObjectCollection col = getBeginAccountingByDate(customSource.getEntityname(), selectField, selectField, dates[0], orgQFilter, dateQFilter, whereQFilter);
            // The requested field is added up over all returned rows. In the beginning branch
            // these are the query-month rows plus the earlier-period rows.
            if (ObjectUtils.isNotEmpty(col)) {
                for (DynamicObject row : col) {
                    fetchAmount=fetchAmount.add(row.getBigDecimal(selectField));
                }
            }
            return fetchAmount;
        } else if(selectKey.contains("end")) {
            // 期末数据
            DynamicObjectCollection col = getEndAccountingByDate(customSource.getEntityname(), selectField, selectField, dates[1], orgQFilter, dateQFilter, whereQFilter);
            if (ObjectUtils.isNotEmpty(col)) {
                for (DynamicObject row : col) {
                    fetchAmount=fetchAmount.add(row.getBigDecimal(selectField));
                }
            }
            return fetchAmount;
        } else {
            if(selectKey.contains("year")) {
                DynamicObjectCollection col = getYearData(customSource.getEntityname(), selectField, selectField, dates[1], orgQFilter, dateQFilter, whereQFilter);
                if (ObjectUtils.isNotEmpty(col)) {
                    for (DynamicObject row : col) {
                        fetchAmount=fetchAmount.add(row.getBigDecimal(selectField));
                    }
                }
                return fetchAmount;
            }
            
            //查询的是表头字段
            return super.queryBizDataSum( customSource,  selectKey,
                    orgQFilter,  dateQFilter,
                     whereQFilter,  customFilter) ;
        }
    }
    
    /**
     * 按时间来取年初数据规则
     * @param entryName 实体
     * @param selectFieldwithid 取的字段
     * @param amountField 核查字段，其中begin开头的字段会转换为对应的期末字段
     * @param queryDate 查找时间
     * @param orgQFilter 组织条件
     * @param dateQFilter 时间
     * @param whereQFilter where条件
     * @return
     */
    private DynamicObjectCollection getBeginAccountingByDate(String entryName, String selectFieldwithid, String amountField, Date queryDate, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        // resultFilter gets the flattened conditions, which are rewritten, and finalFilter gets
        // the top-level filters, which are passed to the query. Changes to resultFilter entries
        // therefore show up in the query.
        List<QFilter> resultFilter = new ArrayList<>(10);
        List<QFilter> finalFilter = new ArrayList<>(10);
        getFilterIndex(resultFilter, finalFilter, whereQFilter, orgQFilter, dateQFilter);
        //先取查询日期所在月的数据
        for (QFilter filter : resultFilter) {
            // The upper bound on period.begindate becomes endperiod.begindate > the last day of
            // the query month, OR endperiod.begindate is null. The property change stops the
            // second check below from matching the same filter.
            if ("period.begindate".equals(filter.getProperty()) && "<=".equals(filter.getCP())) {
                filter.__setProperty("endperiod.begindate");
                filter.__setCP(">");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
                filter.or("endperiod.begindate", "is null", null);
            }

            // The lower bound becomes period.enddate = the last day of the query month, so the
            // first query reads only the query month's rows.
            if ("period.begindate".equals(filter.getProperty()) && ">=".equals(filter.getCP())) {
                filter.__setProperty("period.enddate");
                filter.__setCP("=");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
        }

        // The first query uses the requested fields unchanged, so begin columns come from the
        // query month's own rows.
        DynamicObjectCollection currentAccountingList = QueryServiceHelper.query(entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]));
        //再取查询月之前账期的期末数作为期初数据
        for (QFilter filter : resultFilter) {
            // The equality set above becomes period.enddate < the month end, which selects earlier
            // periods. If there was no lower bound, no filter matches, and the second query uses
            // the same conditions as the first.
            if ("period.enddate".equals(filter.getProperty()) && "=".equals(filter.getCP())) {
                filter.__setProperty("period.enddate");
                filter.__setCP("<");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
        }
        // For earlier periods, begin fields are read from their end columns: "beginlocal" becomes
        // "endlocal as beginlocal".
        selectFieldwithid = transformKey(amountField);
        DynamicObjectCollection preAccountingList = QueryServiceHelper.query(entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]));
        // Rows from both queries are returned in one collection, and queryBizDataSum adds them all
        // up.
        currentAccountingList.addAll(preAccountingList);
        return currentAccountingList;

    }

    /**
     * 按照时间来取值末数据的规则
     * @param entryName
     * @param selectFieldwithid
     * @param amountField 核查字段
     * @param queryDate
     * @param orgQFilter
     * @param dateQFilter
     * @param whereQFilter
     * @return
     */
    private static DynamicObjectCollection getEndAccountingByDate(String entryName, String selectFieldwithid, String amountField, Date queryDate, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        List<QFilter> resultFilter = new ArrayList<>(10);
        List<QFilter> finalFilter = new ArrayList<>(10);
        getFilterIndex(resultFilter, finalFilter, whereQFilter, orgQFilter, dateQFilter);
        // For year fields, a cross-year range is first moved to start in the end year, before the
        // date conditions are rewritten.
        if (selectFieldwithid.contains("year")) {
            for (QFilter q : finalFilter) {
                //查找时间范围跨年，开始改写时间。由于计算时取的是结束时间所在年度的开始，所以这里先改年度
                modifyDateRamgeIfCrossYear(q);
            }
        }
        //把Begindate改为enddate
        for (QFilter filter : resultFilter) {
            // The lower bound becomes period.enddate <= the last day of the query month. Because
            // the property changes here, the second check below leaves this filter alone.
            if ("period.begindate".equals(filter.getProperty()) && ">=".equals(filter.getCP())) {
                filter.__setCP("<=");
                filter.__setProperty("period.enddate");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
            // The upper bound becomes endperiod.begindate > the month end OR endperiod.begindate
            // is null, the same rule used for beginning balances.
            if ("period.begindate".equals(filter.getProperty()) && "<=".equals(filter.getCP())) {
                filter.__setProperty("endperiod.begindate");
                filter.__setCP(">");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
                filter.or("endperiod.begindate", "is null", null);
            }
        }
        //按账期倒排，确保先查询到queryDate当月的科目数据值
        selectFieldwithid = selectFieldwithid+",period.begindate";
        // period.begindate is added so that rows can be sorted newest first. All matching rows are
        // returned; the sort only orders them.
        DynamicObjectCollection accountingList = QueryServiceHelper.query(entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]), "period.begindate desc");
        if (accountingList.size() > 0) {
            return accountingList;
        } else {
            return new DynamicObjectCollection();
        }
    }
    
    /**
     * Builds the year-to-date filters: they run from January 1 of the end date's year up to
     * periods ending on or before the end date.
     */
    private List<QFilter> getYearFilter(String selectFieldwithid, Date endDate, QFilter orgQFilter, QFilter dateQFilter,
		QFilter whereQFilter) {
		List<QFilter> resultFilter = new ArrayList<>(10);
		List<QFilter> finalFilter = new ArrayList<>(10);
		getFilterIndex(resultFilter, finalFilter, whereQFilter, orgQFilter, dateQFilter);
		if (selectFieldwithid.contains("year")) {
		    for (QFilter q : finalFilter) {
		        //查找时间范围跨年，开始改写时间
		        modifyDateRamgeIfCrossYear(q);
		    }
		}
		//开始时间改为结束日期所在年的1月1日，并限制账期结束日期不超过结束日期
		for (QFilter filter : resultFilter) {
		    // The lower bound is set to January 1 of the end date's year and ANDed with
		    // period.enddate <= endDate, which is the given date itself, not its month end.
		    if ("period.begindate".equals(filter.getProperty()) && ">=".equals(filter.getCP())) {
		        Date firstDayOfYear = DateUtils.getFirstDateOfYear(endDate);
		        filter.__setValue(firstDayOfYear);
		        filter.and("period.enddate", "<=", endDate);
		    }
		    // The upper bound keeps its original date but moves to endperiod.begindate with ">",
		    // OR endperiod.begindate is null.
		    if ("period.begindate".equals(filter.getProperty()) && "<=".equals(filter.getCP())) {
		        filter.__setProperty("endperiod.begindate");
		        filter.__setCP(">");
		        filter.or("endperiod.begindate", "is null", null);
		    }
		}
		return finalFilter;
	}
    
    /**
     * 按照时间来取本年累计数据
     * @param entryName
     * @param selectFieldwithid
     * @param amountField
     * @param endDate
     * @param orgQFilter
     * @param dateQFilter
     * @param whereQFilter
     * @return
     */
    private DynamicObjectCollection getYearData(String entryName, String selectFieldwithid, String amountField, Date endDate,QFilter orgQFilter, QFilter dateQFilter,
			QFilter whereQFilter) {
    	// The same filters are used by the DataSet version, so the collection sum and the DataSet
    	// query select the same periods.
    	List<QFilter> finalFilter = getYearFilter(selectFieldwithid, endDate, orgQFilter, dateQFilter, whereQFilter);
        selectFieldwithid = selectFieldwithid + ",period.begindate";
        DynamicObjectCollection accountingList = QueryServiceHelper.query(entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]), "period.begindate desc");
        if (accountingList.size() > 0) {
            return accountingList;
        } else {
            return new DynamicObjectCollection();
        }
    }
    /**
     * 按照时间来取本年累计数据 - DataSet版本
     * @param entryName
     * @param selectFieldwithid
     * @param amountField
     * @param endDate
     * @param orgQFilter
     * @param dateQFilter
     * @param whereQFilter
     * @return
     */
    private DataSet getYearDataByDateset(String entryName, String selectFieldwithid, String amountField, Date endDate,QFilter orgQFilter, QFilter dateQFilter,
			QFilter whereQFilter) {
    	List<QFilter> finalFilter = getYearFilter(selectFieldwithid, endDate, orgQFilter, dateQFilter, whereQFilter);
        selectFieldwithid = selectFieldwithid + ",period.begindate";
        DataSet accountingDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]), null);
        // An empty result is returned as null, not as an empty DataSet.
        if (!accountingDataSet.isEmpty()) {
            return accountingDataSet;
        } else {
            return null;
        }
    }

    /**
     * 按照时间来取值末数据的规则 - 重载版本
     *
     * @param entryName
     * @param selectFieldwithid
     * @param amountField 核查字段
     * @param queryDate
     * @param orgQFilter
     * @param dateQFilter
     * @param whereQFilter
     * @return DataSet
     */
    private DataSet getEndAccountingDataSetByDate(String entryName, String selectFieldwithid, String amountField, Date queryDate, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        // This matches getEndAccountingByDate, except that it adds no period.begindate column and
        // no sort, and it returns null when the result is empty.
        List<QFilter> resultFilter = new ArrayList<>(10);
        List<QFilter> finalFilter = new ArrayList<>(10);
        getFilterIndex(resultFilter, finalFilter, whereQFilter, orgQFilter, dateQFilter);
        if (selectFieldwithid.contains("year")) {
            for (QFilter q : finalFilter) {
                //查找时间范围跨年，开始改写时间
                modifyDateRamgeIfCrossYear(q);
            }
        }
        //把Begindate改为enddate
        for (QFilter filter : resultFilter) {
            // The rewrite order matters here: after this change the second check no longer matches
            // the same filter.
            if ("period.begindate".equals(filter.getProperty()) && ">=".equals(filter.getCP())) {
                filter.__setCP("<=");
                filter.__setProperty("period.enddate");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
            if ("period.begindate".equals(filter.getProperty()) && "<=".equals(filter.getCP())) {
                filter.__setProperty("endperiod.begindate");
                filter.__setCP(">");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
                filter.or("endperiod.begindate", "is null", null);
            }
        }
        // The select fields are used as given, so begin-to-end aliasing does not happen in this
        // path.
        DataSet accountingDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]), null);
        if (!accountingDataSet.isEmpty()) {
            return accountingDataSet;
        } else {
            return null;
        }
    }

    /**
     * 按照时间来取年初数据的规则 - 重载版本
     *
     * @param entryName
     * @param selectFieldwithid
     * @param amountField 核查字段，其中begin开头的字段会转换为对应的期末字段
     * @param queryDate
     * @param orgQFilter
     * @param dateQFilter
     * @param whereQFilter
     * @return DataSet
     */
    private DataSet getBeginAccountingDataSetByDate(String entryName, String selectFieldwithid, String amountField, Date queryDate, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        // Same two-step read as getBeginAccountingByDate: first the query month's own rows, then
        // earlier periods with begin fields taken from end columns.
        List<QFilter> resultFilter = new ArrayList<>(10);
        List<QFilter> finalFilter = new ArrayList<>(10);
        getFilterIndex(resultFilter, finalFilter, whereQFilter, orgQFilter, dateQFilter);
        //先取查询日期所在月的数据
        for (QFilter filter : resultFilter) {
            if ("period.begindate".equals(filter.getProperty()) && "<=".equals(filter.getCP())) {
                filter.__setProperty("endperiod.begindate");
                filter.__setCP(">");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
                filter.or("endperiod.begindate", "is null", null);
            }

            if ("period.begindate".equals(filter.getProperty()) && ">=".equals(filter.getCP())) {
                filter.__setProperty("period.enddate");
                filter.__setCP("=");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
        }
        // This query reads the query month's rows, using the conditions rewritten above.
        DataSet currentAccountingList = QueryServiceHelper.queryDataSet(this.getClass().getName(), entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]), null);
        //再取查询月之前账期的期末数作为期初数据
        for (QFilter filter : resultFilter) {
            if ("period.enddate".equals(filter.getProperty()) && "=".equals(filter.getCP())) {
                filter.__setProperty("period.enddate");
                filter.__setCP("<");
                filter.__setValue(DateUtils.getLastDateOfMonth(queryDate));
            }
        }
        // transformKey keeps begin names as aliases, so both DataSets have the same column names,
        // which union needs.
        selectFieldwithid = transformKey(amountField);
        DataSet preAccountingList = QueryServiceHelper.queryDataSet(this.getClass().getName(), entryName, selectFieldwithid, finalFilter.toArray(new QFilter[0]), null);
        // When the query month has no rows, only the earlier-period rows are returned; otherwise
        // the two DataSets are unioned.
        if (currentAccountingList.isEmpty()) {
            return preAccountingList;
        } else {
            return currentAccountingList.union(preAccountingList);
        }
    }
    /**
     * 获取组织下的所有科目数据
     * @param orgids
     * @return
     */
    private static List<BdAccountDto> loadAccountByOrg(List<Long> orgids) {
        // Loads bd_accountview rows visible to the given orgs as base data, sorted by number, and
        // copies the needed fields into BdAccountDto.
        QFilter dataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgids, true);
        QFilter[] filters = new QFilter[] { dataFilter };
        DynamicObject[] load = BusinessDataServiceHelper.load("bd_accountview", "id,number,longnumber,parent,accounttable", filters, "number asc");
        List<BdAccountDto> list = Arrays.stream(load).map(s->{
            BdAccountDto vo=new BdAccountDto();
            vo.setAccountTableId(s.getLong("accounttable.id"));
            vo.setId(s.getLong("id"));
            vo.setNumber(s.getString("number"));
            vo.setLongNumber(s.getString("longnumber"));
            // An account without a parent gets parent id 0. setAccountChild finds no parent for
            // it, so it stays a root.
            vo.setParentId( Optional.ofNullable(s.getDynamicObject("parent"))
                    .map(p->p.getLong("id"))
                    .orElseGet(()->0L)
            );
            return vo;
        }).collect(Collectors.toList());
        return list;
    }

    /**
     * 内存运算，构造科目父子节点
     * @param accountList
     */
    public static void setAccountChild(List<BdAccountDto> accountList){
        // First every account is indexed by id, then each one is added to its parent's child list.
        // Accounts whose parent was not loaded stay roots.
        Map<Long,BdAccountDto> idWithDto=new HashMap<>(1024);
        for (BdAccountDto item:accountList){
            idWithDto.put(item.getId(),item);
        }
        for (BdAccountDto item:accountList) {
            Long parentId=item.getParentId();
            BdAccountDto parent= idWithDto.get(parentId);
            if (parent==null){
                continue;
            }
            parent.getChildNodes().add(item);
        }
    }

    /**
     * 获取组织下的所有科目数据，按accounttable分组，再按number分组
     * @param orgids
     * @return
     */
    public static Map<Long,Map<String,List<BdAccountDto>>> getAccountGroupByNumber(List<Long> orgids) {
        logger.info("getAccountGroupByNumber开始 " + new Date());
        List<BdAccountDto> list = loadAccountByOrg(orgids);
        logger.info("getAccountGroupByNumber数据加载完成" + new Date());
        setAccountChild(list);
        logger.info("getAccountGroupByNumber内存科目树构造完成" + new Date());
        // Accounts are grouped by account table and then by number. One number can map to several
        // DTOs, which is why the inner value is a list.
        Map<Long, List<BdAccountDto>> groupByTable = list.stream()
                .collect(Collectors.groupingBy(item->item.getAccountTableId()));
        Map<Long, Map<String,List<BdAccountDto>>> accountMap=new HashMap<>(64);
        groupByTable
        .forEach((tableId,tableAccountList)->{
            Map<String, List<BdAccountDto>> groupByNumberInTable =
                    tableAccountList.stream().collect(Collectors.groupingBy(item->item.getNumber()));
            accountMap.put(tableId,groupByNumberInTable);
        });
        return accountMap;
    }
    /**
     * Rewrites book-type and account-number conditions inside the filter in place. The flattened
     * list holds the same condition objects.
     */
    private void reBuildAccountAndBooktypeQFilter(QFilter result, Map<Long, Map<String,List<BdAccountDto>>> accountMapInfo){
    	// Only "=", "in" and "IN" conditions are rewritten; any other operator is left as it is.
    	ArrayList<String> cps = 
    			Lists.newArrayList(new String[] {"=", "in", "IN"});
        List<QFilter> plainQList = QFilterUtils.plainQfilter(result);
        // 账簿类型的过滤，底表只存储了id，所以这里要做一个转换
        for (QFilter qFilter : plainQList) {
            String property = qFilter.getProperty();
            String cp = qFilter.getCP();
            // Book type by number is matched case-sensitively, and book type by name ignores case.
            // Both become booktype.id in the ids found, which is an empty list when nothing
            // matches.
            if ("booktype.number".equals(property)&&cps.contains(cp)) {
                List<String> bookNumbers = getValue(qFilter.getValue());
                qFilter.__setProperty("booktype.id");
                qFilter.__setCP("in");
                qFilter.__setValue(getBookType(bookNumbers, new ArrayList<>(0)));
            } else if ("booktype.name".equalsIgnoreCase(property)&&cps.contains(cp)) {
                List<String> bookNames = getValue(qFilter.getValue());
                qFilter.__setProperty("booktype.id");
                qFilter.__setCP("in");
                qFilter.__setValue(getBookType(new ArrayList<>(0), bookNames));
            }
        }
        // 默认所有的科目过滤条件都做下级科目过滤
        for (QFilter qFilter : plainQList) {
            if (cps.contains(qFilter.getCP())&&"account.number".equals(qFilter.getProperty())) {
                // 首先要把value处理为一个字符串数组
                Set<String> accountNumbersInQfilter=new HashSet<>();
                // For each account number, descendants are collected from every account table that
                // has that number. With 1001 → 100101 → 10010101, the collected numbers are 100101
                // and 10010101.
                for (String number : getValue(qFilter.getValue())) {
                	List<BdAccountDto> allSubList=new ArrayList<>(20);
                	accountMapInfo.values().forEach(tableGroup->{
                		List<BdAccountDto> accountDtoList = tableGroup.get(number);
                		if(accountDtoList==null) {
                			return;
                		}
                		for(BdAccountDto item:accountDtoList) {
                			Set<BdAccountDto> subList=getAllSubAccountToPlain(item);
                    		allSubList.addAll(subList);
                		}
                	});
                	allSubList.forEach(item->accountNumbersInQfilter.add(item.getNumber()));
                }
                // 组合科目
                // 以本Qfilter为基础，关联多个科目下级科目列表
                if(accountNumbersInQfilter.size()>0) {
                	// When no descendants exist, because the account is a leaf or unknown, the
                	// condition stays as it was.
                	combimAccountNumber(qFilter, accountNumbersInQfilter);
                }
            }
        }
    }

    /**
     * Adds the condition's own number or numbers to the descendant set and turns the condition
     * into "in" over that set. The caller's set object becomes the filter value.
     */
    private void combimAccountNumber(QFilter accountNumberQ,Set<String> subAccountNumser){
    	
        //如果list为空，则不需要处理
        //处理顺序，将原条件中的科目编码与下级科目编码合并后放到value中
        if (subAccountNumser==null||subAccountNumser.size()==0) {
            return;
        }
        // "=" adds its single value. "in" accepts a Collection, a String[] or a single String.
        if (accountNumberQ.getCP().equals("=")) {
            subAccountNumser.add((String) accountNumberQ.getValue());
        } else if (accountNumberQ.getCP().equalsIgnoreCase("in")) {
            Object inV = accountNumberQ.getValue();
            if (inV instanceof Collection) {subAccountNumser.addAll((Collection<? extends String>)
                    accountNumberQ.getValue());
            } else if (inV instanceof String[]) {
                subAccountNumser.addAll(Arrays.asList((String[])inV));
            } else if(inV instanceof String){
                subAccountNumser.add((String) accountNumberQ.getValue());
            }
        }
        accountNumberQ.__setCP("in");
        accountNumberQ.__setValue(subAccountNumser);
    }
    
    /**
     * 取一个科目的所有下级科目转成扁平集合
     * @param parent
     * @return
     */
    private Set<BdAccountDto> getAllSubAccountToPlain(BdAccountDto parent){
    	// Collects all descendants recursively, not including the parent itself. This assumes the
    	// parent links form a tree; a cycle would recurse without end.
    	Set<BdAccountDto> subNodes=new HashSet<>(8);
    	subNodes.addAll(parent.getChildNodes());
    	for(BdAccountDto subNode:parent.getChildNodes()) {
    		subNodes.addAll(getAllSubAccountToPlain(subNode));
    	}
    	return subNodes;
    }

    /**
     * A String becomes a one-element list, and a List is returned as the same object. Any other
     * type, such as a Set or an array, gives an empty list, so no rewrite happens for that
     * condition.
     */
    private List<String> getValue(Object value){
        List<String> numbers = new ArrayList<>();
        if (value instanceof String) {
            numbers.add(value.toString());
        } else if (value instanceof List) {
            numbers = (List<String>) value;
        }
        return numbers;
    }

    /**
     * Each list that is not empty adds an "in" filter, and the filters are combined with AND. The
     * callers pass only numbers or only names.
     */
    private List<Long> getBookType(List<String> numbers,List<String> names){
        // 首先过滤出账簿类型id
        List<QFilter> list = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(numbers)) {
            list.add(new QFilter("number", "in", numbers));
        }
        if (ObjectUtils.isNotEmpty(names)) {
            list.add(new QFilter("name", "in", names));
        }
        // When both lists are empty, no query runs and an empty list is returned.
        if (ObjectUtils.isEmpty(list)) {
            return new ArrayList<>();
        }

        DynamicObjectCollection query
                = QueryServiceHelper.query("bd_accountbookstype", "id", list.toArray(new QFilter[list.size()]));
        if (query != null && query.size() > 0) {
            return query.stream().map(s->s.getLong("id")).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 逗号分隔的多个字段逐个转换字段名
     *
     * @param fieldKey
     *            例如 beginlocal as beginlocal
     * @return 转换后的字段
     */
    private String transformKey(String fieldKey) {
        // Maps each comma-separated field on its own: "beginlocal,endqty" becomes "endlocal as
        // beginlocal,endqty".
        String[] fieldKeys = fieldKey.split(",");
        StringBuilder targetKey = new StringBuilder();
        for (String k : fieldKeys) {
            if (targetKey.length() > 0) {
                targetKey.append(",");
            }
            targetKey.append(this.StringtransformSinglKey(k));
        }
        return targetKey.toString();
    }
    /**
     *  单个字段名称信息修改 begin 转为 end
     * @param fieldKey
     * @return
     */
    private String StringtransformSinglKey(String fieldKey) {
        String alias = null;
        String realKey = fieldKey;
        // Splits on the letters "as", not on a whole word. A field name containing those letters
        // yields a fragment that is not in beginToEndMap, and the field is returned unchanged.
        String[] arrays = fieldKey.split("as");
        if (arrays.length > 1) {
            alias = arrays[1].trim();
            realKey = arrays[0].trim();
        }

        if (!beginToEndMap.containsKey(realKey)) {
            return fieldKey;
        }

        String targetKey = beginToEndMap.get(realKey);
        String[] targetArrays = targetKey.split("as");
        // An existing alias is kept: "beginlocal as bl" becomes "endlocal as bl".
        if (alias != null) {
            targetKey = (targetArrays[0] + " as " + alias);
        }
        return targetKey;
    }
    
    /**
     * 规则分类 
     * 先取扁平qfilter,用户过滤判断 
     * 再原始qfilter，配合Qfilter.Or用户
     * @param plainFilterIndex 扁平化规则
     * @param finalFilterIndex 原始的规则，只要顶级
     * @param filters 所有圈子条件
     */
    private static void getFilterIndex(List<QFilter> plainFilterIndex, List<QFilter> finalFilterIndex,QFilter...filters) {
    	// Null filters are skipped. Each remaining filter adds its flattened conditions to the
    	// first list and itself to the second list.
    	if(filters!=null) {
    		for(QFilter item:filters) {
            	if(item!=null) {
            		plainFilterIndex.addAll(QFilterUtils.plainQfilter(item));
                	finalFilterIndex.add(item);
            	}
            }
    	}
    }
    
}
