/*
 * Answers custom data-source queries for two declaration entities by sending a JSON request to a
 * multi-dimensional query helper, which returns one summed amount. Any other entity falls back to
 * the parent's aggregate. queryBizData wraps that sum as a one-row, one-column DataSet named after
 * selectKey, so callers reading rows get the total and not detail lines. For the two helper-backed
 * entities, the org and period come from the CustomSource's state fields. The org and date
 * QFilters passed in reach only the parent fallback.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.MultiQueryDataSourceServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class MultiDataQueryServiceImpl extends AbstractDataQueryService{
    /**
     * These two entity names route the sum to the draft and declare helpers; any other entity name
     * goes to the parent implementation.
     */
    private static final String DRAFT_ENTITY = "tpo_declare_main_tsd";
    private static final String DECLARE_ENTITY= "tpo_declare_main_tsc";

    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
        // The filter text is resolved against the main entity name, not the sub-entity, and
        // customFilter is ignored here.
        return buildFilter(whereFilter,customSource.getEntityname());
    }

    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
        //从多维表取数应该只是汇总的结果
        BigDecimal bigDecimal = queryBizDataSum(customSource, selectKey, orgQFilter, dateQFilter,whereQFilter,null);
        // The sum is computed with a null customFilter. The single column is named after selectKey
        // and typed BigDecimal, so a caller selecting that field reads the total, and a zero
        // result still produces a row.
        RowMeta rowMeta = RowMetaFactory.createRowMeta(new String[] { selectKey },
                new DataType[] { DataType.BigDecimalType });
        Collection<Object[]> coll = new ArrayList<Object[]>(1);
        coll.add(new Object[] { bigDecimal});
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        // The entity name serves as the Algo context name, and the input holds exactly one row.
        return Algo.create(customSource.getEntityname()).createDataSet(new Input[] { inputs });
    }

    @Override
    protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter, Map<String, QFilter> customFilter) {
        String entityName = customSource.getEntityname();
        CustomSource.EntityField orgState = customSource.getOrgstate();
        Object value = orgState.getValue();
        List<Long> orgIds= new ArrayList<>();
        // The org state may hold a single Long or a collection of them; any other value leaves the
        // list empty and the request carries no org ids.
        if(value instanceof Long){
            orgIds.add((Long)value);
        }else if(value instanceof Collection){
            orgIds.addAll((Collection<Long>)value);
        }
        CustomSource.EntityField datastate = customSource.getDatastate();
        // The period must be a two-element Date array. A missing state, a null value or any other
        // length returns zero with no remote call, and a value that is not a Date array fails with
        // ClassCastException.
        if(datastate==null
                ||datastate.getValue()==null
                ||((Date[])datastate.getValue()).length != 2){
            return BigDecimal.ZERO;
        }
        Map<String,Object> requestParams = new HashMap<>(16);
        requestParams.put("orgId",orgIds);
        // Array element 0 is sent as skssqq and element 1 as skssqz, so the array order must match
        // those keys.
        requestParams.put("skssqq",((Date[])customSource.getDatastate().getValue())[0]);
        requestParams.put("skssqz",((Date[])customSource.getDatastate().getValue())[1]);
        requestParams.put("templatetype",customSource.getBblx());
        //处理标准表字段、自定义字段
        if(StringUtil.isNumeric(selectKey)){
            requestParams.put("selectColumnId",selectKey);
        }else{
            requestParams.put("cellNumber",selectKey);
        }
        // Filters travel inside the JSON in serialized string form, and a null where filter
        // becomes an empty string.
        requestParams.put("whereQFilter",whereQFilter!=null ? whereQFilter.toSerializedString():"");
        Map<String,String> serializedDataMap = new HashMap<>(16);
        if(customFilter!=null){
            // Each entry keeps its key and carries its filter serialized; with a null customFilter
            // an empty map is sent.
            customFilter.forEach((k,v)->{
                String s = serializedDataMap.put(k, v.toSerializedString());
            });
        }
        requestParams.put("customFilter",serializedDataMap);
        String requestJson = SerializationUtils.toJsonString(requestParams);
        // The helper result's getData() is returned directly as the sum.
        if(DRAFT_ENTITY.equals(entityName)){
            return MultiQueryDataSourceServiceHelper.queryDataSourceWithDraftSum(requestJson).getData();
        }else if(DECLARE_ENTITY.equals(entityName)){
            return MultiQueryDataSourceServiceHelper.queryDataSourceWithDeclareSum(requestJson).getData();
        }else{
            return super.queryBizDataSum(customSource,selectKey,orgQFilter,dateQFilter,whereQFilter,customFilter);
        }
    }

    /**
     * Looks up the column member whose number matches and returns its id, or 0 when no record is
     * found.
     */
    private Long getColumnId(String number){
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("tpo_col_member", "id", new QFilter[]{new QFilter("number", "=", number)});
        return dynamicObject!=null ? dynamicObject.getLong("id") : 0L;
    }

    /**
     * The table type's enum mapping takes precedence; only when no mapping exists are the template
     * types linked to the sub-entity queried.
     */
    private String getTemplateType(CustomSource customSource) {
        TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
        //根据tableType获取templateType
        if (null != typeEnum) {
            return typeEnum.getTemplateType();
        }
        //根据子表实体名称查询模板类型
        QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
        DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
        if (null == typeCollection) {
            throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = “%1$s”,查询 tctb_template_type 不存在。", "MultiDataQueryServiceImpl_3", "taxc-bdtaxr-base", new Object[0]), customSource.getSubname()));
        }
        // More than one linked template type is rejected. The first selected field (id) of the
        // single record is returned, cast to String.
        if (typeCollection.size() > 1) {
            throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = “%1$s”,查询 tctb_template_type 存在多条记录。", "MultiDataQueryServiceImpl_4", "taxc-bdtaxr-base", new Object[0]), customSource.getSubname()));
        }
        return (String) ((DynamicObject) typeCollection.get(0)).get(0);
    }
}
